/*
 * Callback that receives the MenuItemType id of the tapped navigation row.
 */
package app.ui.navigation;

public interface NavigationListener {

    void onItemSelected(int i);
}
