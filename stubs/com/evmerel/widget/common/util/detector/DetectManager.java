package com.evmerel.widget.common.util.detector;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.evmerel.widget.common.util.VivoLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the widget SDK's performance detector (com.evmerel.widget.common.util.detector.
 * DetectManager), a device monitoring service that is not rebuilt: it keeps the widgets that asked
 * for detection with their parameters, times frame detection per tag and logs what it is told.
 */
public final class DetectManager {
    private static final String TAG = "DetectManager";
    private static final DetectManager INSTANCE = new DetectManager();

    public final Map<Object, Bundle> detectors = new ConcurrentHashMap<>();
    public final Map<String, Long> frameStarts = new ConcurrentHashMap<>();

    public static DetectManager getInstance() {
        return INSTANCE;
    }

    public void initDetector(Context context, Bundle params, Object widget) {
        detectors.put(widget, params);
    }

    public void removeDetector(Context context, Object widget) {
        detectors.remove(widget);
    }

    public void notifyWidgetColorChange(String colorType, Bundle colors) {
        VivoLog.d(TAG, "color change " + colorType);
    }

    public void notifyCommandToWidgetExtra(int command, Bundle extra) {
        VivoLog.d(TAG, "command " + command);
    }

    public void notifyWidgetStateChange(int state, Bundle extra) {
        VivoLog.d(TAG, "state " + state);
    }

    public void resetFrameState(String tag) {
        frameStarts.remove(tag);
    }

    public void frameDetectBegin(String tag, boolean begin) {
        if (begin) {
            frameStarts.put(tag, SystemClock.uptimeMillis());
        }
    }

    public void frameDetectEnd(String tag) {
        Long start = frameStarts.remove(tag);
        if (start != null) {
            VivoLog.d(TAG, tag + " frames took " + (SystemClock.uptimeMillis() - start) + " ms");
        }
    }
}
