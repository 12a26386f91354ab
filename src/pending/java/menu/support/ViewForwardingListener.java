package menu.support;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActivityChooserView;
import androidx.appcompat.widget.ForwardingListener;

/**
 * One forwarding listener for two view kinds. mSourceType chooses which casts and paths apply.
 */
public final class ViewForwardingListener extends ForwardingListener
{
    public final View mSource;
    // 0: the source is an ActionMenuItemView, 1: an ActivityChooserView
    public final int mSourceType;

    public ViewForwardingListener(ActionMenuItemView view)
    {
        super(view);
        mSourceType = 0;
        mSource = view;
    }

    /**
     * Forwarding starts for an item view only if its item is invoked and a popup is then showing.
     * The chooser path always returns true.
     */
    @Override
    public final boolean onForwardingStarted() {
        switch (mSourceType) {
            case 1:
                ActivityChooserView activityChooserView = (ActivityChooserView) mSource;
                if (!activityChooserView.b() && activityChooserView.A) {
                    activityChooserView.y = false;
                    activityChooserView.c(activityChooserView.z);
                }
                return true;
            default:
                ActionMenuItemView itemView = (ActionMenuItemView) mSource;
                if (itemView.o == null || !itemView.o.invokeItem(itemView.l)) {
                    return false;
                }
                ShowablePopup popup = getPopup();
                if (popup == null || !popup.isShowing()) {
                    return false;
                }
                return true;
        }
    }

    /**
     * Always returns true. For item views, it dismisses the popup only if one is showing.
     */
    @Override
    public final boolean onForwardingStopped() {
        switch (mSourceType) {
            case 1:
                ((ActivityChooserView) mSource).a();
                return true;
            default:
                ShowablePopup popup = getPopup();
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
                return true;
        }
    }

    /**
     * Any type other than 0 is treated as a chooser view. An item view with no callback yields
     * null, which stops forwarding.
     */
    @Override
    public final ShowablePopup getPopup() {
        switch (mSourceType) {
            case 0:
                PopupCallback callback = ((ActionMenuItemView) mSource).q;
                return callback != null ? callback.getPopup() : null;
            default:
                return ((ActivityChooserView) mSource).getListPopupWindow();
        }
    }

    /**
     * Touches are read from frameLayout, while the chooser is the view acted on.
     */
    public ViewForwardingListener(ActivityChooserView activityChooserView, FrameLayout frameLayout) {
        super(frameLayout);
        this.mSourceType = 1;
        this.mSource = activityChooserView;
    }
}
