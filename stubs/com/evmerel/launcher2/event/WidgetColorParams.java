package com.evmerel.launcher2.event;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the launcher's colour-change parcel (com.evmerel.launcher2.event.WidgetColorParams),
 * which is the launcher's own class: l maps widget ids to their colour type, m holds the colours.
 * Written as the entry count, each id and type, then the bundle.
 */
public final class WidgetColorParams implements Parcelable {
    public final Map<Integer, String> l;
    public final Bundle m;

    public WidgetColorParams(Map<Integer, String> l, Bundle m) {
        this.l = l;
        this.m = m;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(l.size());
        for (Map.Entry<Integer, String> entry : l.entrySet()) {
            dest.writeInt(entry.getKey());
            dest.writeString(entry.getValue());
        }
        dest.writeBundle(m);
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
