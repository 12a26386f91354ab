package com.evmerel.widget.common.util.detector;

import android.os.Bundle;

/**
 * Stand-in for the widget SDK's detector parameters (com.evmerel.widget.common.util.detector.
 * DetectParamBuilder), which no registry serves: collects what a widget tells the performance
 * detector about itself; build() hands them over as a Bundle.
 */
public final class DetectParamBuilder {
    private final Bundle params = new Bundle();

    public DetectParamBuilder setBasePackage(String basePackage) {
        params.putString("basePackage", basePackage);
        return this;
    }

    public DetectParamBuilder setBaseDetectorId(int detectorId) {
        params.putInt("baseDetectorId", detectorId);
        return this;
    }

    public DetectParamBuilder setVersionCode(int versionCode) {
        params.putInt("versionCode", versionCode);
        return this;
    }

    public DetectParamBuilder setVersionName(String versionName) {
        params.putString("versionName", versionName);
        return this;
    }

    public DetectParamBuilder setFFPMType(int ffpmType) {
        params.putInt("ffpmType", ffpmType);
        return this;
    }

    public Bundle build() {
        return new Bundle(params);
    }
}
