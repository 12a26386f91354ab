/*
 * A view that is bound to one menu item and can return it.
 */
package menu.support;

import androidx.appcompat.view.menu.MenuItemImpl;

public interface MenuItemView
{
    void initialize(MenuItemImpl itemData);
    MenuItemImpl getItemData();
}
