/*
 * Gson-backed parser: parseData turns the data field back into text with toString and hands that
 * text to Gson. A class given to the constructor wins over the type, which is used only when the
 * class is null.
 */
package com.vivo.libnetwork;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.vlog.AppLog;
import vivo.util.VLog;

/**
 * 将返回结果中的 data 字段（jsonObject 或 jsonArray）解析为指定的 Class 或 Type，结果放在 ParsedEntity 的 tag 中
 */
public final class JsonDataParser extends GameParser {
    public final Class clazz;
    public final Type type;

    public JsonDataParser(Type type, Class clazz) {
        this.clazz = clazz;
        this.type = type;
    }

    @Override
    public final ParsedEntity<Object> parseData(JSONObject data) {
        boolean isJsonDataArray = data.optJSONArray("data") != null ? true : false;
        boolean isJsonDataObject = data.optJSONObject("data") != null ? true : false;
        ParsedEntity<Object> parsedEntity = new ParsedEntity<>();
        com.google.gson.Gson gson = new com.google.gson.Gson();
        try {
            Object dataObject = null;
            // An absent or JSON-null data field leaves the tag null; a string or number is stored
            // as is, so {"data":"ok"} gives the tag "ok".
            if (!data.isNull("data")) {
                if (isJsonDataArray) {
                    JSONArray tmpJsonArray = data.optJSONArray("data");
                    if (this.clazz != null) {
                        dataObject = gson.fromJson(tmpJsonArray.toString(), this.clazz);
                    } else {
                        dataObject = gson.fromJson(tmpJsonArray.toString(), this.type);
                    }
                } else if (isJsonDataObject) {
                    JSONObject tmpJsonObject = data.optJSONObject("data");
                    if (this.clazz != null) {
                        dataObject = gson.fromJson(tmpJsonObject.toString(), this.clazz);
                    } else {
                        dataObject = gson.fromJson(tmpJsonObject.toString(), this.type);
                    }
                } else {
                    dataObject = data.opt("data");
                }
            }
            parsedEntity.setTag(dataObject);
        } catch (Exception e) {
            if (AppLog.enabled) {
                VLog.d(AppLog.buildTag("CommonJsonParser"), "CommonJsonParser err:", e);
            }
        }
        return parsedEntity;
    }
}
