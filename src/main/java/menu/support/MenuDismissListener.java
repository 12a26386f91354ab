/*
 * A callback for when a menu has been dismissed.
 */
package menu.support;

import androidx.appcompat.view.menu.MenuBuilder;

public interface MenuDismissListener {
    void onMenuDismissed(MenuBuilder menu);
}
