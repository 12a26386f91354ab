/*
 * Build copies the builder's values, so later builder calls leave a built config unchanged; an
 * untouched builder yields all three switches true and the H5 standard 0.
 */
package com.vivo.analytics.config;

/**
 * Stand-in for the vendor analytics SDK's global settings. Only reportEnable changes what the
 * stand-in does: while it is false nothing is stored or sent.
 */
public final class GlobalConfig {
    private final boolean reportEnable;
    private final boolean defaultIdentifiersEnable;
    private final boolean reportEnableWhenNetworkUnavailable;
    private final int h5IdentifiersStandard;

    private GlobalConfig(Builder builder) {
        reportEnable = builder.reportEnable;
        defaultIdentifiersEnable = builder.defaultIdentifiersEnable;
        reportEnableWhenNetworkUnavailable = builder.reportEnableWhenNetworkUnavailable;
        h5IdentifiersStandard = builder.h5IdentifiersStandard;
    }

    public boolean isReportEnable() {
        return reportEnable;
    }

    public static final class Builder {
        private boolean reportEnable = true;
        private boolean defaultIdentifiersEnable = true;
        private boolean reportEnableWhenNetworkUnavailable = true;
        private int h5IdentifiersStandard;

        public Builder setReportEnable(boolean enable) {
            reportEnable = enable;
            return this;
        }

        public Builder setDefaultIdentifiersEnable(boolean enable) {
            defaultIdentifiersEnable = enable;
            return this;
        }

        public Builder setReportEnableWhenNetworkUnavailable(boolean enable) {
            reportEnableWhenNetworkUnavailable = enable;
            return this;
        }

        public Builder setH5IdentifiersStandardByMainAppId(int standard) {
            h5IdentifiersStandard = standard;
            return this;
        }

        public GlobalConfig build() {
            return new GlobalConfig(this);
        }
    }
}
