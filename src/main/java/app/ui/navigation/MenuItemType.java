/*
 * Fixed set of drawer entries, each pairing a numeric type id with an icon, a divider flag and a
 * title string resource. NavigationMenu builds one row per constant in declaration order, so
 * reordering the constants reorders the menu.
 */
package app.ui.navigation;

import ir.bradenex.winka.MainApplication;
import ir.bradenex.winka.R;

import kotlin.jvm.internal.Intrinsics;

public enum  MenuItemType {
    HOME_TYPE(100, R.drawable.baseline_home_24, false, R.string.menu_home),
    PROFILE_TYPE(102, R.drawable.ic_person_black_24dp, true, R.string.menu_profile),
    MY_CARD_TYPE(111, R.drawable.ic_credit_card_black_24dp, true, R.string.my_card),
    WALLET_TYPE(103, R.drawable.ic_wallet_black_24dp, true, R.string.menu_wallet),
    WINNER_LIST_TYPE(105, R.drawable.ic_group_24dp, true, R.string.menu_winner_list),
    SHOP_TYPE(106, R.drawable.baseline_apps_24, true, R.string.menu_shop),
    MESSAGE_TYPE(107, R.drawable.icon_notification, true, R.string.menu_message),
    ABOUT_TYPE(110, R.drawable.baseline_info_24, true, R.string.about);


    /**
     * Id handed to NavigationListener and compared by the adapter and view holder to find the
     * wallet and message rows. Ids are not in declaration order (111 comes before 103), so nothing
     * should rely on their sorting.
     */
    public final int type;
    public final int icon;
    public final boolean withDivider;
    public final int titleResId;

    public final int getType() {
        return this.type;
    }

    public final int getIcon() {
        return this.icon;
    }

    public final boolean getWithDivider() {
        return this.withDivider;
    }

    public final String getText() {
        // The title is resolved on every call, so the application instance must already exist.
        String string = MainApplication.instance.getString(this.titleResId);
        Intrinsics.checkExpressionValueIsNotNull(string, "MainApplication.instance\u2026etString(this.titleResId)");
        return string;
    }

    MenuItemType(int type, int icon, boolean withDivider, int titleResId) {
        this.type = type;
        this.icon = icon;
        this.withDivider = withDivider;
        this.titleResId = titleResId;
    }
}
