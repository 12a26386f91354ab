package com.vivo.network.okhttp3.vivo.impl;

import com.vivo.network.okhttp3.OkHttpClient;

/** Stand-in for the vendor's OkHttp 3 fork (see README): the fork's builder extensions. */
public final class OkhttpClientExtensionImpl {
    private OkhttpClientExtensionImpl() {
    }

    public static final class BuilderExtension {
        private final OkHttpClient.Builder builder;

        public BuilderExtension(OkHttpClient.Builder builder) {
            this.builder = builder;
        }

        /** Whether the network monitor data may carry the request URL. */
        public OkHttpClient.Builder capturePrivateInfoEnable(boolean enable) {
            builder.capturePrivateInfo = enable;
            return builder;
        }
    }
}
