/*
 * Drag-to-open touch forwarding for two appcompat sources: an action menu item and an activity
 * chooser. Both the start and stop handlers branch on mSourceType, which the constructor sets. The
 * popup is looked up through reflection, because appcompat keeps the item's invoker, its popup
 * callback and the chooser's list window private. A start counts as successful only when a popup
 * ends up showing.
 */
package menu.support;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.ShowableListMenu;
import androidx.appcompat.widget.ActivityChooserView;
import androidx.appcompat.widget.ForwardingListener;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class ViewForwardingListener extends ForwardingListener
{
    public final View mSource;
    // 0: the source is an ActionMenuItemView, 1: an ActivityChooserView
    public final int mSourceType;

    public ViewForwardingListener(ActionMenuItemView view)
    {
        // The item view itself receives the forwarded touches.
        super(view);
        mSourceType = 0;
        mSource = view;
    }

    @Override
    public final boolean onForwardingStarted() {
        switch (mSourceType) {
            case 1:
                ActivityChooserView activityChooserView = (ActivityChooserView) mSource;
                activityChooserView.showPopup();
                return true;
            default:
                ActionMenuItemView itemView = (ActionMenuItemView) mSource;
                // The field is read reflectively. A null invoker, or an invoke that returns false,
                // means forwarding does not start.
                MenuBuilder.ItemInvoker invoker = (MenuBuilder.ItemInvoker) appcompatMember(ActionMenuItemView.class, "mItemInvoker", itemView);
                if (invoker == null || !invoker.invokeItem(itemView.getItemData())) {
                    return false;
                }
                // For a submenu item, invoking it opens the popup. Forwarding begins only if that
                // popup is actually showing.
                ShowableListMenu popup = getPopup();
                if (popup == null || !popup.isShowing()) {
                    return false;
                }
                return true;
        }
    }

    @Override
    public final boolean onForwardingStopped() {
        switch (mSourceType) {
            case 1:
                ((ActivityChooserView) mSource).dismissPopup();
                return true;
            default:
                // Dismisses the popup only if it is showing. Either way, the method reports that
                // forwarding has stopped.
                ShowableListMenu popup = getPopup();
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
                return true;
        }
    }

    @Override
    public final ShowableListMenu getPopup() {
        switch (mSourceType) {
            case 0:
                // Without a popup callback there is no popup, so this returns null.
                ActionMenuItemView.PopupCallback callback = (ActionMenuItemView.PopupCallback) appcompatMember(ActionMenuItemView.class, "mPopupCallback", mSource);
                return callback != null ? callback.getPopup() : null;
            default:
                // No field has this name, so appcompatMember falls through to calling the
                // no-argument method.
                return (ShowableListMenu) appcompatMember(ActivityChooserView.class, "getListPopupWindow", mSource);
        }
    }

    public ViewForwardingListener(ActivityChooserView activityChooserView, FrameLayout frameLayout) {
        // Touches are forwarded from the frame layout, while the popup is shown and dismissed on
        // the chooser.
        super(frameLayout);
        this.mSourceType = 1;
        this.mSource = activityChooserView;
    }

    /**
     * Reads a field, or calls a method without arguments, that appcompat keeps to its own package.
     */
    private static Object appcompatMember(Class owner, String name, View view) {
        try {
            // Only fields declared directly on the owner class are searched, not inherited ones. A
            // matching field is preferred over a method of the same name.
            for (Field field : owner.getDeclaredFields()) {
                if (field.getName().equals(name)) {
                    field.setAccessible(true);
                    return field.get(view);
                }
            }
            // If neither a field nor a method matches, NoSuchMethodException is thrown. Like any
            // other reflective failure, it becomes an unchecked IllegalStateException.
            Method method = owner.getDeclaredMethod(name);
            method.setAccessible(true);
            return method.invoke(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
