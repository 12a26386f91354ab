/*
 * Builds a ParsedEntity from a server JSON response, deserialising its "data" object into a
 * TgpInfo that is stored as the entity's tag.
 */
package com.vivo.game.tgp.biz.tgp.model;

import com.vivo.libnetwork.ParsedEntity;

import com.vivo.libnetwork.GameParser;
import util.JsonUtils;
import app.util.vlog.AppLog;

import org.json.JSONObject;

public final class TgpInfoParser extends GameParser {
   @Override
   public final ParsedEntity parseData(JSONObject json) {
      ParsedEntity entity = new ParsedEntity();
      JSONObject data = json.optJSONObject("data");
      // A missing or empty "data" object gives an entity whose message is "notShowCache" and which
      // has no tag. A deserialisation error is logged, and the entity is returned without a tag or
      // a completion mark.
      if (data != null && data.length() != 0) {
         try {
            entity.setTag(JsonUtils.instance.fromJson(TgpInfo.class, data.toString()));
            entity.setLoadCompleted(true);
         } catch (Throwable e) {
            AppLog.errorWithThrowable("TgpInfoParser", "Parse err:", e);
         }

         return entity;
      } else {
         entity.setMessage("notShowCache");
         return entity;
      }
   }
}
