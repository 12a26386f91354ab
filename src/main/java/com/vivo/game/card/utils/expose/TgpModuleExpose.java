package com.vivo.game.card.utils.expose;

import android.content.Context;

import com.bumptech.glide.d_2;

import expose.ExposeModule;

/**
 * Expose module that keeps the context passed to its constructor.
 */
public final class TgpModuleExpose extends ExposeModule {
    public final Context context;

    public TgpModuleExpose(Context context) {
        super();
        d_2.h(context, "context");
        this.context = context;
    }
}
