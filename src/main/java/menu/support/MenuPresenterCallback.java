/*
 * Receives menu close and submenu open events from a presenter.
 */
package menu.support;

import androidx.appcompat.view.menu.MenuBuilder;

public interface MenuPresenterCallback
{
    void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing);
    boolean onOpenSubMenu(MenuBuilder subMenu);
}
