/*
 * Holds one installed package's version code, install and launch times, and seven-day play time as
 * an immutable value that Gson reads and writes by the annotated keys. Equality, hashing and text
 * form all cover the same five fields, so two instances are interchangeable in sets and maps
 * exactly when every field matches.
 */
package com.vivo.game.card.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * Immutable value type. Each SerializedName name equals its field name, so renaming a field alone keeps
 * the serialized key.
 */
public final class InstallGameInfo {
    @SerializedName("packageName")
    private final String packageName;
    @SerializedName("versionCode")
    private final long versionCode;
    @SerializedName("installedTime")
    private final long installedTime;
    @SerializedName("launchedTime")
    private final long launchedTime;
    @SerializedName("playTimeIn7Days")
    private final long playTimeIn7Days;

    public InstallGameInfo(String packageName, long versionCode, long installedTime, long launchedTime, long playTimeIn7Days) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.installedTime = installedTime;
        this.launchedTime = launchedTime;
        this.playTimeIn7Days = playTimeIn7Days;
    }

    /**
     * Compares packageName through a null-safe equality helper and the four longs with ==.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof InstallGameInfo)) {
            return false;
        }
        InstallGameInfo installGameInfo = (InstallGameInfo) obj;
        return kotlin.jvm.internal.Intrinsics.areEqual(this.packageName, installGameInfo.packageName) && this.versionCode == installGameInfo.versionCode && this.installedTime == installGameInfo.installedTime && this.launchedTime == installGameInfo.launchedTime && this.playTimeIn7Days == installGameInfo.playTimeIn7Days;
    }

    /**
     * Folds each field into the running result with multiplier 31: with field hashes p, v, i, l, t
     * the result is (((p*31+v)*31+i)*31+l)*31+t, wrapping on int overflow.
     */
    public int hashCode() {
        int result = this.packageName.hashCode() * 31;
        result = (Long.hashCode(this.versionCode) + result) * 31;
        result = (Long.hashCode(this.installedTime) + result) * 31;
        result = (Long.hashCode(this.launchedTime) + result) * 31;
        return Long.hashCode(this.playTimeIn7Days) + result;
    }

    /**
     * Lists the fields in declaration order, formatted like a Kotlin data class.
     */
    public String toString() {
        return "InstallGameInfo(packageName=" + this.packageName
                + ", versionCode=" + this.versionCode
                + ", installedTime=" + this.installedTime
                + ", launchedTime=" + this.launchedTime
                + ", playTimeIn7Days=" + this.playTimeIn7Days + ")";
    }
}
