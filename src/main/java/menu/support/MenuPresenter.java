/*
 * The contract between a menu and the object that builds its views. It covers initialisation,
 * refreshing, action items, submenu selection and menu closing.
 */
package menu.support;

import android.content.Context;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.SubMenuBuilder;

public interface MenuPresenter
{
    boolean collapseItemActionView(MenuItemImpl item);
    boolean expandItemActionView(MenuItemImpl item);
    boolean flagActionItems();
    void initForMenu(Context context, MenuBuilder menu);
    void setCallback(MenuPresenterCallback cb);
    void updateMenuView();
    void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing);
    boolean onSubMenuSelected(SubMenuBuilder subMenu);
}
