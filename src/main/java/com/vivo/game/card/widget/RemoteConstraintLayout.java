/*
 * ConstraintLayout marked with RemoteViews.RemoteView so it can appear in layouts inflated through
 * RemoteViews. Its three constructors only forward to the superclass and check that the context is
 * not null.
 */
package com.vivo.game.card.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RemoteViews;

import androidx.constraintlayout.widget.ConstraintLayout;
import kotlin.jvm.internal.Intrinsics;

@RemoteViews.RemoteView
public class RemoteConstraintLayout extends ConstraintLayout {
    public RemoteConstraintLayout(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    /**
     * The attribute set is passed on without a null check.
     */
    public RemoteConstraintLayout(Context context, AttributeSet attr) {
        super(context, attr);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public RemoteConstraintLayout(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
    }
}
