/*
 * Wires the navigation RecyclerView inside an activity and keeps its adapter in a static field so
 * other code, such as ItemClickListener, can reach it. setupRecyclerView creates and attaches the
 * adapter, then fills it and writes in the wallet balance. loadMenuItems and getNavigationAdapter
 * depend on that field having been set and throw UninitializedPropertyAccessException when it has
 * not.
 */
package app.ui.navigation;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.widget.RecyclerItemClickListener;

import app.ui.navigation.model.NavigationItem;

import ir.bradenex.winka.R;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class NavigationMenu {

    public static final NavigationMenu instance = new NavigationMenu();

    /**
     * Shared across all activities; each setupRecyclerView call replaces it with an adapter bound
     * to the new activity.
     */
    public static NavigationAdapter navigationAdapter;

    public static NavigationAdapter getNavigationAdapter(NavigationMenu nm) {
        NavigationAdapter navigationAdapter = NavigationMenu.navigationAdapter;
        if (navigationAdapter != null) {
            return navigationAdapter;
        }
        Intrinsics.throwUninitializedPropertyAccessException("navigationAdapter");
        throw null;
    }

    public final void loadMenuItems() {
        ArrayList<NavigationItem> items = new ArrayList<>();
        int idx = 0;
        for (MenuItemType menu : MenuItemType.values()) {
            // One row per MenuItemType in declaration order, each with empty extra text; idx gives
            // list positions 0 through 7.
            items.add(new NavigationItem(menu.getType(), menu.getText(), menu.getIcon(), menu.getWithDivider(), "",  idx++));
        }
        NavigationAdapter navigationAdapter = NavigationMenu.navigationAdapter;
        if (navigationAdapter != null)
            navigationAdapter.setItems(items);
        else
            Intrinsics.throwUninitializedPropertyAccessException("navigationAdapter");
    }

    public final void setupRecyclerView(Activity activity, NavigationListener listener) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(listener, "e");
        View findViewById = activity.findViewById(R.id.navigationRecyclerView);
        RecyclerView recyclerView = (RecyclerView) findViewById;
        // Must be assigned before loadMenuItems runs, because that method reads this field rather
        // than taking the adapter as an argument.
        NavigationMenu.navigationAdapter = new NavigationAdapter(activity);
        recyclerView.setHasFixedSize(true);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "recyclerView");
        NavigationAdapter navigationAdapter = NavigationMenu.navigationAdapter;
        if (navigationAdapter != null) {
            recyclerView.setAdapter(navigationAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(activity, recyclerView, new ItemClickListener(listener)));
            loadMenuItems();
            NavigationAdapter navigationAdapter1 = NavigationMenu.navigationAdapter;
            // Runs after loading, because it searches the loaded rows for the wallet entry and
            // does nothing if none is there.
            if (navigationAdapter1 != null) navigationAdapter1.updateWalletBalance();
            else Intrinsics.throwUninitializedPropertyAccessException("navigationAdapter");
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("navigationAdapter");
            throw null;
        }
    }
}
