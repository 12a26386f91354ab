/*
 * Parses the "msg" string of a JSON response as a JSON list of GameEntity using Gson, and stores
 * the result as the entity's item list. Any parse failure is logged, and the entity is returned
 * without an item list.
 */
package com.vivo.game.card.core.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vivo.libnetwork.ParsedEntity;

import com.vivo.libnetwork.GameParser;

import java.util.List;

import org.json.JSONObject;

import app.util.vlog.AppLog;

public final class GameEntityParser extends GameParser {

    @Override
    public final ParsedEntity parseData(JSONObject json) {
        ParsedEntity parsedEntity = new ParsedEntity();
        try {
            String msg = json.optString("msg");
            if (msg == null) {
                return parsedEntity;
            }
            // The anonymous TypeToken subclass keeps the generic List<GameEntity> type, so Gson
            // builds GameEntity elements and not untyped maps.
            parsedEntity.setItemList(new Gson().fromJson(msg, new TypeToken<List<GameEntity>>() { }.getType()));
        } catch (Throwable e) {
            AppLog.errorWithThrowable("GameEntityParser", "parser", e);
        }
        return parsedEntity;
    }
}
