/*
 * Expose module that stores the non-null Context passed to its constructor and adds nothing else
 * to ExposeModule.
 */
package com.vivo.game.card.utils.expose;

import android.content.Context;

import expose.ExposeModule;
import kotlin.jvm.internal.Intrinsics;

public final class TgpModuleExpose extends ExposeModule {
    public final Context context;

    public TgpModuleExpose(Context context) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }
}
