/*
 * Text view for RemoteViews layouts that reads a font_max level from XML attributes. When the
 * level lies in 1..7, it has JumpUtils.resetFontSizeIfNeeded adjust the text size for that level.
 * The default level 5 is used when the attribute is absent.
 */
package com.vivo.game.card.widget.variable;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RemoteViews;

import androidx.appcompat.widget.AppCompatTextView;

import com.vivo.game.card.R;
import com.vivo.game.card.utils.JumpUtils;
import kotlin.jvm.internal.Intrinsics;

@RemoteViews.RemoteView
public final class FontLimitTextView extends AppCompatTextView {
    public FontLimitTextView(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        // This constructor has no attributes and never calls initAttr, so no level is applied.
        defaultFontLevel = 5;
    }

    public FontLimitTextView(Context context, AttributeSet attr) {
        super(context, attr);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attr, "attrs");
        defaultFontLevel = 5;
        initAttr(context, attr);
    }

    public FontLimitTextView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attr, "attrs");
        defaultFontLevel = 5;
        initAttr(context, attr);
    }

    private void initAttr(Context context, AttributeSet attr) {
        TypedArray typedArray = context.obtainStyledAttributes(attr, R.styleable.FontLimitTextView);
        int maxFontLevel = typedArray.getInteger(R.styleable.FontLimitTextView_font_max, defaultFontLevel);
        // Example: a font_max of 8 or 0 skips the reset and 7 is passed on; with no attribute, the
        // default 5 is passed.
        if (1 <= maxFontLevel && maxFontLevel < 8) {
            JumpUtils.resetFontSizeIfNeeded(context, this, maxFontLevel);
        }
        typedArray.recycle();
    }

    private final int defaultFontLevel;
}
