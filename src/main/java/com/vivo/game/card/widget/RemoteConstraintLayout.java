package com.vivo.game.card.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RemoteViews;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.d_2;

/**
 * ConstraintLayout marked so RemoteViews can inflate it. It adds no behaviour of its own.
 */
@RemoteViews.RemoteView
public class RemoteConstraintLayout extends ConstraintLayout {
    public RemoteConstraintLayout(Context context) {
        super(context);
        d_2.h(context, "context");
    }

    public RemoteConstraintLayout(Context context, AttributeSet attr) {
        super(context, attr);
        d_2.h(context, "context");
    }

    public RemoteConstraintLayout(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        d_2.h(context, "context");
    }
}
