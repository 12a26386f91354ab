package com.evmerel.launcher2.event;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the launcher's colour-change parcel (com.evmerel.launcher2.event.WidgetColorParams),
 * which is the launcher's own class: colorTypes maps widget ids to their colour type, colors
 * holds the colours. Written as the entry count, each id and type, then the bundle.
 */
public final class WidgetColorParams implements Parcelable {
    public final Map<Integer, String> colorTypes;
    public final Bundle colors;

    public WidgetColorParams(Map<Integer, String> colorTypes, Bundle colors) {
        this.colorTypes = colorTypes;
        this.colors = colors;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(colorTypes.size());
        for (Map.Entry<Integer, String> entry : colorTypes.entrySet()) {
            dest.writeInt(entry.getKey());
            dest.writeString(entry.getValue());
        }
        dest.writeBundle(colors);
    }

    public static final Creator<WidgetColorParams> CREATOR = new Creator<WidgetColorParams>() {
        @Override
        public WidgetColorParams createFromParcel(Parcel source) {
            Map<Integer, String> map = new HashMap<>();
            for (int n = source.readInt(); n > 0; n--) {
                map.put(source.readInt(), source.readString());
            }
            return new WidgetColorParams(map, source.readBundle(WidgetColorParams.class.getClassLoader()));
        }

        @Override
        public WidgetColorParams[] newArray(int size) {
            return new WidgetColorParams[size];
        }
    };
}
