/*
 * Inflates and fills one navigation row: a title, an icon, an optional subtitle, an optional count
 * badge and a divider. bind chooses what to show by the item's type id. It shows the wallet row's
 * extra text as a subtitle and the message row's extra text as a number in the badge. RecyclerView
 * reuses holders, so bind hides both optional views first and always sets the divider, and nothing
 * carries over from the row shown before.
 */
package app.ui.navigation.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.navigation.MenuItemType;
import app.ui.navigation.model.NavigationItem;

import app.model.CommonUtilsKt;

import ir.bradenex.winka.R;

import kotlin.jvm.internal.Intrinsics;

public final class MenuItemViewHolder extends RecyclerView.ViewHolder {

    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView countView;
    public final ImageView iconView;
    public final View dividerView;


    /**
     * A null item, which getItem returns for an invalid position, leaves every view as it was.
     */
    public final void bind(NavigationItem  navigationItem) {
        if(navigationItem != null) {
            this.titleView.setText(navigationItem.getTitle());
            this.iconView.setImageResource(navigationItem.getIconResId());
            // Resets recycled holders; rows of any other type keep both views hidden.
            CommonUtilsKt.hideAll(this.countView, this.subtitleView);
            int i = navigationItem.getType();
            // 103: wallet item, 107: message item
            if (i != MenuItemType.WALLET_TYPE.getType()) {
                if (i == MenuItemType.MESSAGE_TYPE.getType()) {
                    CharSequence extraString = navigationItem.getExtraString();
                    boolean isEmpty = true;
                    if (!(extraString == null || extraString.length() == 0)) {
                        isEmpty = false;
                    }
                    if (!isEmpty) {
                        try {
                            // Example: extra text "3" shows a badge of 3, while "0" or a negative
                            // number keeps the badge hidden. Text that is not an integer throws
                            // NumberFormatException, which is caught and logged, and the badge
                            // also stays hidden.
                            int count = -1;
                            String extraString2 = navigationItem.getExtraString();
                            if (extraString2 != null) {
                                count = Integer.parseInt(extraString2);
                            }
                            if (count > 0) {
                                this.countView.setText(String.valueOf(count));
                                CommonUtilsKt.show(this.countView);
                            }
                        } catch (Exception e) {
                            CommonUtilsKt.logDebug(e, "Exception in  NavigationSimpleLineItemViewHolder  ");
                        }
                    }
                }
            } else {
                CharSequence extraString3 = navigationItem.getExtraString();
                boolean isExtraEmpty = true;
                if (!(extraString3 == null || extraString3.length() == 0)) {
                    isExtraEmpty = false;
                }
                if (!isExtraEmpty) {
                    // The wallet row shows whatever updateWalletBalance wrote, namely the
                    // formatted balance and currency text.
                    this.subtitleView.setText(navigationItem.getExtraString());
                    CommonUtilsKt.show(this.subtitleView);
                }
            }
            View view = this.dividerView;
            boolean showDivider = navigationItem.getShowDivider();
            // GONE rather than INVISIBLE, so a row without a divider takes up no space for it.
            int visibility = View.GONE;
            if (showDivider) {
                visibility = View.VISIBLE;
            }
            view.setVisibility(visibility);
        }
    }

    public MenuItemViewHolder(ViewGroup parent) {
        // Inflated with attachToRoot false so the parent's layout parameters apply while
        // RecyclerView adds the view itself.
        super(LayoutInflater.from(parent != null ?parent.getContext() : null).inflate(R.layout.navigation_simpe_line_item_view, parent, false));
        View findViewById = this.itemView.findViewById(R.id.textView1);
        // Each lookup fails at once with an exception if the layout lacks the id, instead of
        // failing later on a null view.
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "itemView.findViewById(R.id.textView1)");
        this.titleView = (TextView) findViewById;
        View findViewById2 = this.itemView.findViewById(R.id.textView2);
        Intrinsics.checkExpressionValueIsNotNull(findViewById2, "itemView.findViewById(R.id.textView2)");
        this.subtitleView = (TextView) findViewById2;
        View findViewById3 = this.itemView.findViewById(R.id.countTextView);
        Intrinsics.checkExpressionValueIsNotNull(findViewById3, "itemView.findViewById(R.id.countTextView)");
        this.countView = (TextView) findViewById3;
        View findViewById4 = this.itemView.findViewById(R.id.imageView);
        Intrinsics.checkExpressionValueIsNotNull(findViewById4, "itemView.findViewById(R.id.imageView)");
        this.iconView = (ImageView) findViewById4;
        View findViewById5 = this.itemView.findViewById(R.id.divider_line);
        Intrinsics.checkExpressionValueIsNotNull(findViewById5, "itemView.findViewById(R.id.divider_line)");
        this.dividerView = findViewById5;
    }
}
