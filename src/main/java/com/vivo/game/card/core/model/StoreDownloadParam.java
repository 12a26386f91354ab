/*
 * Pairs a game-center app id with raw third-party parameter JSON text, as built by the download
 * parser. Equality is null-safe on the text, and a null text hashes as 0, so the hash is 31 *
 * hash(id) + hash(text).
 */
package com.vivo.game.card.core.model;

public final class StoreDownloadParam {
    public final long gameCenterAppId;
    public final String thirdParam;

    /**
     * The text comes first here, the reverse of the field order.
     */
    public StoreDownloadParam(String thirdParam, long gameCenterAppId) {
        this.gameCenterAppId = gameCenterAppId;
        this.thirdParam = thirdParam;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StoreDownloadParam)) {
            return false;
        }
        StoreDownloadParam storeDownloadParam = (StoreDownloadParam) obj;
        return this.gameCenterAppId == storeDownloadParam.gameCenterAppId && kotlin.jvm.internal.Intrinsics.areEqual(this.thirdParam, storeDownloadParam.thirdParam);
    }

    public int hashCode() {
        int hashCode = Long.hashCode(this.gameCenterAppId) * 31;
        String str = this.thirdParam;
        return hashCode + (str == null ? 0 : str.hashCode());
    }

    public String toString() {
        return "StoreDownloadParam(gameCenterAppId=" + this.gameCenterAppId + ", third_param=" + this.thirdParam + ")";
    }
}
