/*
 * Abstract ViewGroup base that holds a report type, an item array and a deep-expose flag, set
 * through bindExposeItemList and setCanDeepExpose and read back through the getters. Subclasses
 * still have to supply onLayout, which ViewGroup leaves abstract. This class does not override
 * onExposeVisibleChangeCallback.
 */
package com.vivo.expose.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.vivo.expose.model.ExposeItemInterface;
import com.vivo.expose.model.PromptlyOption;
import com.vivo.expose.model.ReportType;

public abstract class ExposableViewGroup extends ViewGroup implements ExposableViewInterface, ExposableLayoutInterface {

    public ExposableViewGroup(final Context context) {
        super(context);
    }

    public ExposableViewGroup(final Context context, final AttributeSet attrs) {

        super(context, attrs);
    }

    public ExposableViewGroup(final Context context, final AttributeSet attrs, final int defStyleAttr) {

        super(context, attrs, defStyleAttr);
    }

    private ReportType mReportType;

    private ExposeItemInterface[] mItemDatas = new ExposeItemInterface[0];

    private boolean mCanDeepExpose = false;

    @Override
    public void bindExposeItemList(final ReportType reportType,
                                   final ExposeItemInterface... exposeItemList) {
        this.mReportType = reportType;
        // A null array becomes a new empty one, so getItemsToDoExpose never returns null. A
        // non-null array is kept by reference, not copied.
        this.mItemDatas = (null == exposeItemList) ? (new ExposeItemInterface[0]) : (exposeItemList);
    }

    @Override
    public boolean canDeepExpose() {
        return mCanDeepExpose;
    }

    @Override
    public ExposeItemInterface[] getItemsToDoExpose() {
        return mItemDatas;
    }

    @Override
    public ReportType getReportType() {
        return mReportType;
    }

    @Override
    public PromptlyOption getPromptlyOption() {
        return null;
    }

    // 标记为可深度曝光
    @Override
    public void setCanDeepExpose() {
        // Sets the flag to true. Nothing in this class sets it back to false.
        mCanDeepExpose = true;
    }
}
