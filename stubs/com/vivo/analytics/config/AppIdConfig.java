/*
 * Build copies the builder's values into an immutable config; only the two upload URLs have
 * getters, the identifier flags none.
 */
package com.vivo.analytics.config;

/** Stand-in for the vendor analytics SDK's per-app-id settings: where its events are uploaded. */
public final class AppIdConfig {
    private final String singleImdUrl;
    private final String singleDelayUrl;
    /** Which device identifiers the reports may carry; the stand-in sends none. */
    private final int identifiers;
    private final int overseaIdentifiers;

    private AppIdConfig(Builder builder) {
        singleImdUrl = builder.singleImdUrl;
        singleDelayUrl = builder.singleDelayUrl;
        identifiers = builder.identifiers;
        overseaIdentifiers = builder.overseaIdentifiers;
    }

    public String getSingleImdUrl() {
        return singleImdUrl;
    }

    public String getSingleDelayUrl() {
        return singleDelayUrl;
    }

    public static final class Builder {
        private String singleImdUrl;
        private String singleDelayUrl;
        private int identifiers;
        private int overseaIdentifiers;

        public Builder setSingleImdUrl(String url) {
            singleImdUrl = url;
            return this;
        }

        public Builder setSingleDelayUrl(String url) {
            singleDelayUrl = url;
            return this;
        }

        public Builder setIdentifiers(int flags) {
            identifiers = flags;
            return this;
        }

        public Builder setOverseaIdentifiers(int flags) {
            overseaIdentifiers = flags;
            return this;
        }

        public AppIdConfig build() {
            return new AppIdConfig(this);
        }
    }
}
