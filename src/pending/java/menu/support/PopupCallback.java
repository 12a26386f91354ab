package menu.support;

/**
 * Supplies the popup that touch forwarding opens and checks.
 */
public abstract class PopupCallback
{
    public abstract MenuPopup getPopup();
}
