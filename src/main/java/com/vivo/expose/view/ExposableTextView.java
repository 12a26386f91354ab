/*
 * Gives a TextView the same exposure state as the other exposable views: a bound report type, a
 * bound item array and a one-way deep-expose flag, all read back through the getters. Before any
 * binding, the report type is null and the item array is empty.
 */
package com.vivo.expose.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vivo.expose.model.ExposeItemInterface;
import com.vivo.expose.model.PromptlyOption;
import com.vivo.expose.model.ReportType;

public class ExposableTextView extends TextView implements ExposableViewInterface, ExposableLayoutInterface {

    public ExposableTextView(final Context context) {
        super(context);
    }

    public ExposableTextView(final Context context, final AttributeSet attrs) {

        super(context, attrs);
    }

    public ExposableTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {

        super(context, attrs, defStyleAttr);
    }

    private ReportType mReportType;

    private ExposeItemInterface[] mItemDatas = new ExposeItemInterface[0];

    private boolean mCanDeepExpose = false;

    /**
     * Calling with no items yields an empty varargs array, and a null array becomes a new empty
     * one, so the stored list is never null. reportType is not checked, so null can be stored.
     */
    @Override
    public void bindExposeItemList(final ReportType reportType,
                                   final ExposeItemInterface... exposeItemList) {
        this.mReportType = reportType;
        this.mItemDatas = (null == exposeItemList) ? (new ExposeItemInterface[0]) : (exposeItemList);
    }

    @Override
    public boolean canDeepExpose() {
        return mCanDeepExpose;
    }

    @Override
    public ExposeItemInterface[] getItemsToDoExpose() {
        // Hands back the same array that was bound, not a copy, so a caller's edits to it are
        // visible here.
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
