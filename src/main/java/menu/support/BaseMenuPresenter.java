/*
 * Shared base for menu presenters. It holds the inflater, contexts, menu, callback, dismiss
 * listener and layout resources that subclasses fill and use. It does not support action views.
 */
package menu.support;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;

public abstract class BaseMenuPresenter implements MenuPresenter {
    public LayoutInflater mInflater;

    public Context mSystemContext;

    public Context mContext;

    public MenuBuilder mMenu;

    public MenuPresenterCallback mCallback;

    public MenuDismissListener mSubMenuDismissListener;

    public int mMenuLayoutRes;
    public int mItemLayoutRes;

    @Override
    public final void setCallback(MenuPresenterCallback cb) {
        this.mCallback = cb;
    }

    /**
     * Always declines, so the item's action view is never expanded by this presenter.
     */
    @Override
    public final boolean expandItemActionView(MenuItemImpl item) {
        return false;
    }

    @Override
    public final boolean collapseItemActionView(MenuItemImpl item) {
        return false;
    }
}
