package com.vivo.game.card;

import android.content.Context;

import com.bumptech.glide.d_2;
import com.bumptech.glide.f_2;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator$Builder;

import kotlin.reflect.v_2;

import memory.MemorySizes;
import app.util.vlog.AppLog;

public final class AppGlide extends v_2 {
    public final String TAG;

    public AppGlide() {
        TAG = "AppGlide";
    }

    @Override
    public final void i(Context context, f_2 builder) {
        d_2.h(context, "context");
        MemorySizeCalculator$Builder memorySizeCalculator$Builder = new MemorySizeCalculator$Builder(context);
        memorySizeCalculator$Builder.d = 0.0f;
        memorySizeCalculator$Builder.e = 0.0f;
        memorySizeCalculator$Builder.h = 0;
        MemorySizes calculator = new MemorySizes(memorySizeCalculator$Builder);
        builder.j = calculator;
        AppLog.infoTagged(TAG, "memoryCacheSize:" + calculator.memoryCacheSize + "|bitmapPoolSize:" + calculator.bitmapPoolSize);
    }
}
