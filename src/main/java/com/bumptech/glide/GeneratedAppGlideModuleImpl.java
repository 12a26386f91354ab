package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.vivo.game.card.AppGlide;

import app.glide.AppRequestManager;

/**
 * Glide finds the app's AppGlideModule through this class, which Glide's annotation processor
 * writes; no annotation processor runs in this build, so it is written here and hands on to AppGlide
 * and the app's typed request API (app.glide).
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final AppGlide appGlide = new AppGlide();

    public GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlide.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlide.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlide.isManifestParsingEnabled();
    }

    /** Glide.with(...) hands out the app's typed request manager, as the processor's module does. */
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return AppRequestManager::new;
    }
}
