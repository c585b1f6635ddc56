/*
 * Value object for one navigation row, built by NavigationMenu from a MenuItemType and read by the
 * adapter and view holder. Every field is fixed except extraString, which carries the wallet
 * balance text or a message count as a string. equals and hashCode cover all six fields, so two
 * rows are equal only when their extra text also matches.
 */
package app.ui.navigation.model;

import kotlin.jvm.internal.Intrinsics;

public final class NavigationItem {
    public final int type;
    public final String title;
    public final int iconResId;
    public final boolean showDivider;
    /**
     * Mutable and part of equals and hashCode, so changing it changes the item's hash. Don't
     * change it while the item is a key in a hash-based collection.
     */
    public String extraString;
    /**
     * Index in the list at load time; NavigationMenu assigns it from declaration order.
     */
    public final int listPosition;

    public final int getType() {
        return this.type;
    }

    public final String getTitle() {
        return this.title;
    }

    public final int getIconResId() {
        return this.iconResId;
    }

    public final boolean getShowDivider() {
        return this.showDivider;
    }

    public final String getExtraString() {
        return this.extraString;
    }

    public final void setExtraString(String str) {
        this.extraString = str;
    }


    @Override
    public boolean equals(Object obj) {
        if (!(this == obj)) {
            if (obj instanceof NavigationItem) {
                NavigationItem navigationSimpleLineItemViewModel = (NavigationItem) obj;
                if ((this.type == navigationSimpleLineItemViewModel.type) && Intrinsics.areEqual(this.title, navigationSimpleLineItemViewModel.title)) {
                    if (this.iconResId == navigationSimpleLineItemViewModel.iconResId) {
                        if (this.showDivider == navigationSimpleLineItemViewModel.showDivider && Intrinsics.areEqual(this.extraString, navigationSimpleLineItemViewModel.extraString)) {
                            if (this.listPosition == navigationSimpleLineItemViewModel.listPosition) {
                                return true;
                            }
                            return false;
                        }
                        return false;
                    }
                    return false;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "NavigationSimpleLineItemViewModel(viewType=" + this.type + ", title=" + this.title + ", resource=" + this.iconResId + ", showDividerLine=" + this.showDivider + ", extraString=" + this.extraString + ", listPosition=" + this.listPosition + ")";
    }

    @Override
    public int hashCode() {
        int titleHash;
        int iconHash;
        int extraHash;
        int positionHash;
        // Follows the usual multiply-by-31 pattern: ((((type*31 + titleHash)*31 + icon)*31 +
        // divider)*31 + extraHash)*31 + position. Null strings count as 0 and the divider flag as
        // 1 or 0, and overflow simply wraps.
        int typePart = this.type * 31;
        String str = this.title;
        if (str != null) {
            titleHash = str.hashCode();
        } else {
            titleHash = 0;
        }
        int titlePart = (typePart + titleHash) * 31;
        iconHash = this.iconResId;
        int dividerPart = ((titlePart + iconHash) * 31) + (this.showDivider ? 1 : 0);
        String str2 = this.extraString;
        if (str2 != null) {
            extraHash = str2.hashCode();
        } else {
            extraHash = 0;
        }
        int extraPart = (((dividerPart * 31) + extraHash) * 31);
        positionHash = this.listPosition;
        return extraPart + positionHash;
    }

    public NavigationItem(int type, String title, int iconResId, boolean showDivider, String extraString, int listPosition) {
        // The title must be non-null, while extraString may be null; NavigationMenu passes an
        // empty string.
        Intrinsics.checkParameterIsNotNull(title, "title");
        this.type = type;
        this.title = title;
        this.iconResId = iconResId;
        this.showDivider = showDivider;
        this.extraString = extraString;
        this.listPosition = listPosition;
    }
}
