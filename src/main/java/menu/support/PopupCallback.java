/*
 * Popup callback that also exposes this code's own MenuPopup type.
 */
package menu.support;

import androidx.appcompat.view.menu.ActionMenuItemView;

public abstract class PopupCallback extends ActionMenuItemView.PopupCallback
{
    public abstract MenuPopup getPopup();
}
