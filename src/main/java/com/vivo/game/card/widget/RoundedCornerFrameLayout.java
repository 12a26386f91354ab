/*
 * FrameLayout for RemoteViews layouts that clips its own drawing and its children to a rounded
 * rectangle. The radius comes from the cornerRadius attribute or from setCornerRadius. The radius
 * and the last measured size feed createRoundPath, which rebuilds the shared path, and draw and
 * dispatchDraw clip to it only while the radius is positive.
 */
package com.vivo.game.card.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import com.vivo.game.card.R;
import kotlin.jvm.internal.Intrinsics;

@RemoteViews.RemoteView
public final class RoundedCornerFrameLayout extends FrameLayout {
    public RoundedCornerFrameLayout(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public RoundedCornerFrameLayout(Context context, AttributeSet attr) {
        super(context, attr);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attr, "attrs");
        // A missing cornerRadius attribute gives 0, which leaves the path empty and turns clipping
        // off; the TypedArray is recycled once the value is read.
        TypedArray ta = context.obtainStyledAttributes(attr, R.styleable.RoundedCornerFrameLayout);
        setCornerRadius(ta.getDimension(R.styleable.RoundedCornerFrameLayout_cornerRadius, 0.0F));
        ta.recycle();
    }

    public RoundedCornerFrameLayout(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attr, "attrs");
        TypedArray ta = context.obtainStyledAttributes(attr, R.styleable.RoundedCornerFrameLayout);
        this.setCornerRadius(ta.getDimension(R.styleable.RoundedCornerFrameLayout_cornerRadius, 0.0F));
        ta.recycle();
    }

    private float cornerRadius;
    private final Path path = new Path();
    private int lastWidth;
    private int lastHeight;

    public final float getCornerRadius() {
        return cornerRadius;
    }

    public final void setCornerRadius(float value) {
        // Setting the radius rebuilds the path at once and asks for a redraw. In the constructors
        // lastWidth and lastHeight are still 0, so the path built then is for an empty rect until
        // onMeasure rebuilds it.
        cornerRadius = value;
        createRoundPath();
        invalidate();
    }

    private void createRoundPath() {
        path.reset();
        if (cornerRadius <= 0.0F) return;
        RectF rect = new RectF(0.0F, 0.0F, lastWidth, lastHeight);
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CCW);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: a first measure of 200 by 120 differs from the initial 0 by 0, so the path
        // becomes a 200x120 rounded rect; the same size again keeps it.
        if (getMeasuredWidth() != lastWidth || getMeasuredHeight() != lastHeight) {
            lastWidth = getMeasuredWidth();
            lastHeight = getMeasuredHeight();
            createRoundPath();
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (canvas != null && cornerRadius > 0.0F) {
            canvas.clipPath(path);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas != null && cornerRadius > 0.0F) {
            canvas.clipPath(path);
        }
        super.draw(canvas);
    }
}
