package menu.support;

import androidx.appcompat.view.menu.ShowableListMenu;

/**
 * A menu shown as a popup list, as a PopupCallback hands it to touch forwarding.
 */
public abstract class MenuPopup implements ShowableListMenu
{
}
