package com.bumptech.glide.load.engine;

import com.vivo.security.Configuration;

/**
 * The security SDK's init object (not part of Glide):
 * SecuritySupport makes it from the configuration, and SecuritySdkManager holds it once the SDK
 * is up.
 */
public final class SecurityInit {
    public final Configuration.Builder configuration;

    public SecurityInit(Configuration.Builder configuration) {
        this.configuration = configuration;
    }
}
