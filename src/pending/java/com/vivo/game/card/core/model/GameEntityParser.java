package com.vivo.game.card.core.model;

import com.google.gson.Gson;
import com.vivo.libnetwork.ParsedEntity;

import app.tgp.dispatch.ResponseParser;

import java.util.List;

import org.json.JSONObject;

import app.util.vlog.AppLog;

public final class GameEntityParser extends ResponseParser {

    @Override
    public final ParsedEntity parse(JSONObject json) {
        ParsedEntity parsedEntity = new ParsedEntity(null, 1, null);
        try {
            String msg = json.optString("msg");
            // Gson decodes msg as a JSON-encoded list held in a string field.
            if (msg == null) {
                return parsedEntity;
            }
            parsedEntity.setItemList((List) new Gson().fromJson(msg, new GameFilter$GameEntityParser$parseData$list$1().type));
        } catch (Throwable e) {
            AppLog.errorWithThrowable("GameEntityParser", "parser", e);
        }
        return parsedEntity;
    }
}
