/*
 * Backs the navigation list with a mutable list of NavigationItem rows and builds a
 * MenuItemViewHolder for each row. NavigationMenu fills it through setItems. updateWalletBalance
 * then writes the formatted balance into the wallet row's extra text and asks for only that row to
 * be rebound. getItem and refreshItem treat -1 and indexes past the end as no row, so a failed
 * search result can be passed to them directly.
 */
package app.ui.navigation;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.model.AppUtils;
import app.model.UserInfo;

import app.ui.navigation.holder.MenuItemViewHolder;
import app.ui.navigation.model.NavigationItem;

import ir.bradenex.winka.R;
import ir.bradenex.winka.activity.SplashActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class NavigationAdapter extends RecyclerView.Adapter<MenuItemViewHolder> {

    public ArrayList<NavigationItem> items;
    public final Context context;

    @Override
    public MenuItemViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        return new  MenuItemViewHolder(parent);
    }

    /**
     * A null list empties the adapter. Otherwise the entries are copied into the adapter's own
     * list and every row is redrawn.
     */
    public final void setItems(List<NavigationItem> navigationItems) {
        if(navigationItems == null) {
            clear();
        }else {
            items.clear();
            items.addAll(navigationItems);
            notifyDataSetChanged();
        }
    }

    public final void updateWalletBalance() {
        Iterator<NavigationItem> iterator = items.iterator();
        int position = 0;
        // find the position of the first wallet item, -1 if there is none
        while (true) {
            if (!iterator.hasNext()) {
                position = -1;
                break;
            }
            if (iterator.next().getType() == MenuItemType.WALLET_TYPE.getType()) {
                break;
            }
            position++;
        }
        // Example: a balance of 1234567 is formatted as 1,234,567 and passed through
        // normalizeDigits, then followed by two spaces, the rial string and two more spaces. With
        // no current user the balance shown is 0.
        if (position != -1) {
            DecimalFormat decimalFormat = new DecimalFormat("#,###,###");
            UserInfo userInfo = SplashActivity.currentUser;
            long  balance = userInfo != null ? userInfo.getBalance() : 0L;
            NavigationItem navigationItem = items.get(position);
            StringBuilder sb = new StringBuilder();
            sb.append(AppUtils.normalizeDigits(decimalFormat.format(balance))).append("  ");
            Context context = this.context;
            sb.append(context != null ? context.getString(R.string.rial) : null).append("  ");
            navigationItem.setExtraString(sb.toString());
            // Only the wallet row is rebound, so the subtitle appears without redrawing the rest.
            refreshItem(position);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public final void clear() {
        this.items.clear();
        notifyDataSetChanged();
    }

    public final NavigationItem getItem(int i) {
        if (i == -1 || i >= getItemCount()) {
            return null;
        }
        return this.items.get(i);
    }

    public final void refreshItem(int i) {
        if (i != -1 && i < getItemCount()) {
            super.notifyItemChanged(i);
        }
    }

    @Override
    public void onBindViewHolder(MenuItemViewHolder viewHolder, int i) {
        Intrinsics.checkParameterIsNotNull(viewHolder, "holder");
        viewHolder.bind(getItem(i));
    }

    public NavigationAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }
}
