/*
 * Turns a JSON response into a ParsedEntity whose tag depends on the mode fixed at construction.
 * Mode 0 stores the top-level "data" string as the tag. Any other mode reads "data" as an object
 * and tags the entity with a StoreDownloadParam. Parse errors are logged, and the entity is still
 * returned, possibly without a tag.
 */
package com.vivo.game.card.core.model;

import com.vivo.libnetwork.ParsedEntity;

import com.vivo.libnetwork.GameParser;

import org.json.JSONObject;

import app.util.vlog.AppLog;

public final class DownloadTokenParser extends GameParser {

    // 0 parses the download token, anything else the store download parameters
    public final int mode;

    public DownloadTokenParser(int mode) {
        this.mode = mode;
    }

    @Override
    public final ParsedEntity parseData(JSONObject json) {
        switch (this.mode) {
            case 0:
                ParsedEntity parsedEntity = new ParsedEntity();
                try {
                    parsedEntity.setTag(json.optString("data"));
                } catch (Throwable e) {
                    AppLog.errorWithThrowable("DownloadTokenRequest", "DownloadTokenParser", e);
                }
                return parsedEntity;
            default:
                ParsedEntity paramEntity = new ParsedEntity();
                try {
                    JSONObject data = json.optJSONObject("data");
                    // A missing "data" object gives id 0 and a null third param, not an exception;
                    // "third_param" is kept as re-serialized JSON text.
                    long gameCenterAppId = data != null ? data.optLong("gameCenterAppId") : 0L;
                    JSONObject thirdParam = data != null ? data.optJSONObject("third_param") : null;
                    paramEntity.setTag(new StoreDownloadParam(thirdParam != null ? thirdParam.toString() : null, gameCenterAppId));
                } catch (Throwable e) {
                    // The log tag names the store-parameter path, so failures in the two modes can
                    // be told apart.
                    AppLog.errorWithThrowable("StoreDownloadParamRequest", "DownloadTokenParser", e);
                }
                return paramEntity;
        }
    }
}
