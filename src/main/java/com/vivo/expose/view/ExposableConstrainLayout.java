/*
 * Lets a ConstraintLayout carry exposure data: a caller binds a report type and an item array, the
 * getters hand them back, and setCanDeepExpose turns on a flag that nothing here turns off.
 * Binding has to come before reading, because the report type stays null and the item list stays
 * empty until then. The promptly option is always null, and the visibility callback does nothing.
 */
package com.vivo.expose.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.vivo.expose.model.ExposeItemInterface;
import com.vivo.expose.model.PromptlyOption;
import com.vivo.expose.model.ReportType;
import kotlin.jvm.internal.Intrinsics;

public final class ExposableConstrainLayout extends ConstraintLayout implements ExposableViewInterface, ExposableLayoutInterface {

    public ExposableConstrainLayout(final Context context) {
        super(checkContext(context));
    }

    public ExposableConstrainLayout(final Context context, final AttributeSet attrs) {

        super(checkContext(context), attrs);
    }

    public ExposableConstrainLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {

        super(checkContext(context), attrs, defStyleAttr);
    }

    // 在调用父类构造之前校验 context
    private static Context checkContext(final Context context) {
        // Java allows no statement before super, so the null check runs here while the constructor
        // argument is evaluated. A null context therefore throws before the parent constructor
        // ever sees it.
        Intrinsics.checkNotNull(context);
        return context;
    }

    private boolean mCanDeepExpose;

    private ReportType mReportType;

    private ExposeItemInterface[] mItemData = new ExposeItemInterface[0];

    @Override
    public void bindExposeItemList(final ReportType reportType, final ExposeItemInterface[] exposeItemList) {
        Intrinsics.checkNotNullParameter(reportType, "reportType");
        this.mReportType = reportType;
        // A null list is stored as a new empty array, so readers never get null. A non-null array
        // is kept as given, not copied.
        this.mItemData = (null == exposeItemList) ? (new ExposeItemInterface[0]) : (exposeItemList);
    }

    @Override
    public boolean canDeepExpose() {
        return mCanDeepExpose;
    }

    @Override
    public ExposeItemInterface[] getItemsToDoExpose() {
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
