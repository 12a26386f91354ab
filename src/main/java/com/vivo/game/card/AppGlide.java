/*
 * Configures Glide at startup so that its in-memory stores get no size. The memory cache and
 * bitmap pool are set to zero screens and the array pool to zero bytes, then the calculator is
 * given to the builder. The sizes it actually computed are logged.
 */
package com.vivo.game.card;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;

import com.bumptech.glide.module.AppGlideModule;

import app.util.vlog.AppLog;
import kotlin.jvm.internal.Intrinsics;

public final class AppGlide extends AppGlideModule {
    public final String TAG;

    public AppGlide() {
        TAG = "AppGlide";
    }

    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        Intrinsics.checkNotNullParameter(context, "context");
        MemorySizeCalculator.Builder calculatorBuilder = new MemorySizeCalculator.Builder(context);
        // Zero screens gives the memory cache no share of the screen-based budget, and the log
        // line below shows what size results.
        calculatorBuilder.setMemoryCacheScreens(0.0f);
        calculatorBuilder.setBitmapPoolScreens(0.0f);
        calculatorBuilder.setArrayPoolSize(0);
        MemorySizeCalculator calculator = calculatorBuilder.build();
        builder.setMemorySizeCalculator(calculator);
        AppLog.infoTagged(TAG, "memoryCacheSize:" + calculator.getMemoryCacheSize() + "|bitmapPoolSize:" + calculator.getBitmapPoolSize());
    }
}
