/*
 * Base card layout that tracks exposure by starting and stopping an ExposeRecord as the card is
 * selected, unselected or detached, and can clip itself and its children to a rounded rectangle.
 * Subclasses supply the record through initExposeRecord, which getExposeRecord calls lazily the
 * first time a record is needed. isSelect guards the transitions so each start is paired with one
 * stop. onMeasure rebuilds the clip path whenever the measured size changes, and draw and
 * dispatchDraw use that path while roundCorner is set.
 */
package com.vivo.game.card.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RemoteViews;

import androidx.constraintlayout.widget.ConstraintLayout;

import expose.ExposeRecord;
import image.BitmapCallback;
import layout.ExposableCardLayoutCompanion;
import app.util.vlog.AppLog;
import kotlin.jvm.internal.Intrinsics;

@RemoteViews.RemoteView
public abstract class ExposableCardLayout extends ConstraintLayout {
    private static final ExposableCardLayoutCompanion Companion = new ExposableCardLayoutCompanion();
    /**
     * Built on first access by getExposeRecord; a null result from initExposeRecord makes exposure
     * start and end do nothing, and the call is repeated on the next access.
     */
    private ExposeRecord exposeRecord;
    /**
     * Only stored, cleared by reset and logged in onUnSelect; nothing here reads it to change
     * behavior.
     */
    private boolean render;
    private boolean isSelect;
    private float cornerRadius;
    private final Path path = new Path();
    private int lastWidth;
    private int lastHeight;
    private boolean roundCorner;

    public ExposableCardLayout(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public ExposableCardLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attributeSet, "attrs");
    }

    public ExposableCardLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attributeSet, "attrs");
    }

    public abstract ExposeRecord initExposeRecord();

    public abstract void updateBitmap(String url, BitmapCallback callback);

    public abstract void updateBitmap(String url, BitmapCallback callback, Integer foreground);

    public abstract void clearBitmap();

    public abstract void refresh();

    public void onAccFocusInChild(boolean isAccFocus) {
    }

    public final boolean isSelect() {
        return isSelect;
    }

    /**
     * Leaving the window ends exposure whether or not the card is selected, and unselects it, so
     * the next onSelect starts exposure again.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onExposeEnd();
        isSelect = false;
    }

    /**
     * Repeated calls while already selected do not restart exposure; only the false-to-true change
     * calls onExposeStart.
     */
    public void onSelect() {
        AppLog.d(TAG, "onSelect " + isSelect);
        if (!isSelect) {
            isSelect = true;
            onExposeStart();
        }
    }

    public void onUnSelect() {
        AppLog.d(TAG, "onUnSelect " + isSelect + " " + render);
        if (isSelect) {
            isSelect = false;
            onExposeEnd();
        }
    }

    public final void onExposeStart() {
        AppLog.d(TAG, "onExposeStart");
        ExposeRecord record = getExposeRecord();
        if (record != null) record.onExposeStart();
    }

    public final void onExposeEnd() {
        AppLog.d(TAG, "onExposeEnd");
        ExposeRecord record = getExposeRecord();
        if (record != null) record.onExposeStop();
    }

    /**
     * Clears both flags without calling onExposeEnd, so a record that was started stays started
     * unless the caller stops it.
     */
    public void reset() {
        isSelect = false;
        render = false;
    }

    public final boolean getRoundCorner() {
        return roundCorner;
    }

    public final float getCornerRadius() {
        return cornerRadius;
    }

    /**
     * The clip path is rebuilt only in onMeasure when the size changes, so a radius set later
     * takes effect at the next size change.
     */
    public final void setCornerRadius(float value) {
        cornerRadius = value;
    }

    private void createRoundPath() {
        path.reset();
        RectF rect = new RectF(0.0F, 0.0F, lastWidth, lastHeight);
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CCW);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // lastWidth and lastHeight start at 0, so a first measure of 300 by 200 builds the path
        // for a 300x200 rect; a later measure of the same size skips the rebuild.
        if (getMeasuredWidth() != lastWidth || getMeasuredHeight() != lastHeight) {
            lastWidth = getMeasuredWidth();
            lastHeight = getMeasuredHeight();
            createRoundPath();
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Clipping in dispatchDraw limits the children; draw also clips, so the layout's own
        // background is rounded too.
        if (roundCorner && canvas != null) {
            canvas.clipPath(this.path);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        if (roundCorner && canvas != null) {
            canvas.clipPath(path);
        }
        super.draw(canvas);
    }

    public final ExposeRecord getExposeRecord() {
        if (exposeRecord == null) exposeRecord = initExposeRecord();
        return exposeRecord;
    }

    public final void setExposeRecord(ExposeRecord record) {
        exposeRecord = record;
    }

    public final boolean getRender() {
        return render;
    }

    public final void setRender(boolean isRender) {
        render = isRender;
    }

    public final void setRoundCorner(boolean isRoundCornerLayout) {
        roundCorner = isRoundCornerLayout;
    }

    public final void setSelect(boolean value) {
        isSelect = value;
    }


    @Deprecated
    public static final String TAG = "ExposableCardLayout";
}
