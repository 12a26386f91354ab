/*
 * Adds to ExposeFrameLayout the same exposure state as the other exposable views.
 * bindExposeItemList stores a report type and an item array, the getters return them, and
 * setCanDeepExpose raises a flag that this class never lowers. Until binding, getReportType
 * returns null and getItemsToDoExpose returns an empty array.
 */
package com.vivo.expose.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.vivo.expose.model.ExposeItemInterface;
import com.vivo.expose.model.PromptlyOption;
import com.vivo.expose.model.ReportType;
import com.vivo.expose.root.ExposeFrameLayout;
import kotlin.jvm.internal.Intrinsics;

public final class ExposableFrameLayout extends ExposeFrameLayout implements ExposableViewInterface, ExposableLayoutInterface {

    public ExposableFrameLayout(final Context context) {
        super(context);
    }

    public ExposableFrameLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ExposableFrameLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean mCanDeepExpose;

    private ReportType mReportType;

    private ExposeItemInterface[] mItemData = new ExposeItemInterface[0];

    @Override
    public void bindExposeItemList(final ReportType reportType, final ExposeItemInterface[] exposeItemList) {
        // A null report type throws here before any field changes, so a failed call leaves the
        // earlier binding in place. The image, text and plain view variants do not check this.
        Intrinsics.checkNotNullParameter(reportType, "reportType");
        this.mReportType = reportType;
        this.mItemData = (null == exposeItemList) ? (new ExposeItemInterface[0]) : (exposeItemList);
    }

    @Override
    public boolean canDeepExpose() {
        return mCanDeepExpose;
    }

    @Override
    public ExposeItemInterface[] getItemsToDoExpose() {
        // Returns the bound array itself, so changes a caller makes to it show up in later reads.
        return mItemData;
    }

    @Override
    public ReportType getReportType() {
        return mReportType;
    }

    @Override
    public PromptlyOption getPromptlyOption() {
        return null;
    }

    // 暴露曝光可见性改变回调
    @Override
    public void onExposeVisibleChangeCallback(final boolean isBecomeVisible,
                                              final Rect adjustRect, final int top, final int bottom) {

    }

    // 标记为可深度曝光
    @Override
    public void setCanDeepExpose() {
        mCanDeepExpose = true;
    }
}
