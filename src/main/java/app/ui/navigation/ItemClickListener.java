/*
 * Turns a tap on a navigation row into that row's menu type for a NavigationListener. It looks the
 * row up in the shared adapter held by NavigationMenu, so it works only after setupRecyclerView
 * has stored one.
 */
package app.ui.navigation;

import android.view.View;

import app.ui.navigation.model.NavigationItem;

import app.widget.RecyclerItemClickListener;

import kotlin.jvm.internal.Intrinsics;

public final class ItemClickListener implements RecyclerItemClickListener.OnItemClickListener {

    public final NavigationListener listener;


    @Override /* app.widget.RecyclerItemClickListener.OnItemClickListener */
    public void onItemClick(View view, int position) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        // A position outside the list yields null, so the tap is dropped.
        NavigationItem it = NavigationMenu.getNavigationAdapter(NavigationMenu.instance).getItem(position);
        if (it != null) {
            this.listener.onItemSelected(it.getType());
        }
    }

    @Override /* app.widget.RecyclerItemClickListener.OnItemClickListener */
    public void onItemLongClick(View view, int position) {
        Intrinsics.checkParameterIsNotNull(view, "view");
    }

    public ItemClickListener(NavigationListener listener) {
        this.listener = listener;
    }
}
