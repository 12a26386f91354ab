/*
 * Holds four long values about privacy agreement: the current and newest privacy and user times.
 * Gson serializes them under the short keys cpt, cut, npt and nut.
 */
package com.vivo.game.card.utils;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public final class PrivacyDTO implements Serializable {
    /**
     * PrivacyDispatchRunnable fills these fields from the provider's JSON with optLong, so an
     * absent key yields 0. The current privacy time and current user time must both be nonzero for
     * the result to count as agreed.
     */
    @SerializedName("cpt")
    private long currentPrivacyTime;
    @SerializedName("cut")
    private long currentUserTime;
    @SerializedName("npt")
    private long newestPrivacyTime;
    @SerializedName("nut")
    private long newestUserTime;

    public final long getCurrentPrivacyTime() {
        return this.currentPrivacyTime;
    }

    public final long getCurrentUserTime() {
        return this.currentUserTime;
    }

    public final long getNewestPrivacyTime() {
        return this.newestPrivacyTime;
    }

    public final long getNewestUserTime() {
        return this.newestUserTime;
    }

    public final void setCurrentPrivacyTime(long currentPrivacyTime) {
        this.currentPrivacyTime = currentPrivacyTime;
    }

    public final void setCurrentUserTime(long currentUserTime) {
        this.currentUserTime = currentUserTime;
    }

    public final void setNewestPrivacyTime(long newestPrivacyTime) {
        this.newestPrivacyTime = newestPrivacyTime;
    }

    public final void setNewestUserTime(long newestUserTime) {
        this.newestUserTime = newestUserTime;
    }
}
