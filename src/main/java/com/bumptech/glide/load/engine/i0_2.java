package com.bumptech.glide.load.engine;

import com.vivo.security.Configuration;

/**
 * The security SDK's init object that the optimizer moved under this name (not part of Glide):
 * SecuritySupport makes it from the configuration, and SecuritySdkManager holds it once the SDK
 * is up.
 */
public final class i0_2 {
    public final Configuration.Builder configuration;

    public i0_2(Configuration.Builder configuration) {
        this.configuration = configuration;
    }
}
