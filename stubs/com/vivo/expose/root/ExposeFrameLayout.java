package com.vivo.expose.root;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the exposure SDK's root layout (com.vivo.expose.root.ExposeFrameLayout), which no
 * registry serves: a plain FrameLayout here.
 */
public class ExposeFrameLayout extends FrameLayout {
    public ExposeFrameLayout(Context context) {
        super(context);
    }

    public ExposeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExposeFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
