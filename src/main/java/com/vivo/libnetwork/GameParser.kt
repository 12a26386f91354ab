/*
 * Turns a raw JSON response into a ParsedEntity, leaving the payload itself to subclasses through
 * parseData. parseResponse first decides success from whichever status field the response carries.
 * A failure is thrown as a GameParseError whose DataLoadError holds the server's toast, redirect,
 * messages and code. On success, the root object is passed to NetworkHolder.addCommonJson, and so
 * is the data object when it is one. The entity may then be cached and is stamped with requestKey.
 * requestInfo and requestKey are read while building errors, so they should be set before
 * parseResponse is called.
 */
package com.vivo.libnetwork

import android.content.Context
import android.text.TextUtils
import appcontext.AppContextHolder
import com.vivo.ic.jsonparser.JsonParserUtil
import org.json.JSONException
import org.json.JSONObject

/**
 * Describe: 数据的解析器
 */
abstract class GameParser {
    @Deprecated(
        "这种获取的上下文不一定是前台的Application，很多情况下无法正确启动Activity，请使用 {@link GameParser()}",
        ReplaceWith("GameParser()")
    )
    constructor(context: Context) {
        mAppContext = context.applicationContext
    }

    constructor() {
        mAppContext = AppContextHolder.appContext
    }

    fun parseResponse(response: String?): ParsedEntity<*>? {
        var entity: ParsedEntity<*>? = null
        if (TextUtils.isEmpty(response)) {
            // 解析返回为空
            throw GameParseError(
                DataLoadError(requestInfo, DataLoadError.ERROR_SERVER_EXCEPTION, requestKey, null),
                "Request json is null!"
            )
        }

        // Malformed JSON is not caught here; the JSONException from the constructor reaches the
        // caller.
        val rootJson = JSONObject(response)
        val result: Boolean
        val code: Int
        // Fields are checked in the order result, retcode/code, stat. For example
        // {"retcode":5,"code":0} gives code 5 and a failure, and {"stat":200} succeeds. A body
        // with none of them fails with code 0.
        if (rootJson.has("result")) {
            result = try {
                // A null or non-boolean result counts as failure.
                !rootJson.isNull("result") && rootJson.getBoolean("result")
            } catch (e: JSONException) {
                false
            }
            code = if (result) 0 else -1
        } else if (rootJson.has("retcode") || rootJson.has("code")) {
            code = if (rootJson.has("retcode")) JsonParserUtil.getInt("retcode", rootJson)
            else JsonParserUtil.getInt("code", rootJson)
            result = code == 0
        } else if (rootJson.has("stat")) {
            code = JsonParserUtil.getInt("stat", rootJson)
            result = code == 200
        } else {
            code = 0
            result = false
        }
        // This is checked before the failure branch, so release runs even though the error is then
        // thrown.
        if (code == 20001) {
            NetworkHolder.getInstance().release()
        }
        if (!result) {
            val errorToast = JsonParserUtil.getString("toast", rootJson)
            var errorRedirectUrl = JsonParserUtil.getString("htmlUrl", rootJson)
            // htmlUrl is preferred; redirect is used only when htmlUrl is absent or empty.
            if (TextUtils.isEmpty(errorRedirectUrl)) {
                errorRedirectUrl = JsonParserUtil.getString("redirect", rootJson)
            }
            val errorLoadMessage = JsonParserUtil.getString("errMsg", rootJson)
            val loadError = DataLoadError(
                requestInfo,
                DataLoadError.ERROR_SERVER_EXCEPTION,
                requestKey,
                null
            )
            val error = GameParseError(loadError, "Request result is false!")
            loadError.errorToast = errorToast
            loadError.errorHfiveUrl = errorRedirectUrl
            loadError.errorLoadMessage = errorLoadMessage
            loadError.resultCode = code
            loadError.resultMessage = JsonParserUtil.getString("message", rootJson)
            loadError.errorUpgrade = try {
                !rootJson.isNull("needUpgrade") && rootJson.getBoolean("needUpgrade")
            } catch (ex: JSONException) {
                false
            }
            loadError.errorData = JsonParserUtil.getString("data", rootJson)

            // msg, when present, replaces the value taken from message.
            if (rootJson.has("msg")) {
                loadError.resultMessage = JsonParserUtil.getString("msg", rootJson)
            }
            if (rootJson.has("type")) {
                loadError.errorType = JsonParserUtil.getString("type", rootJson)
            }
            throw error
        }
        val config = NetworkHolder.getInstance()
        config.addCommonJson(rootJson)
        var dataJson: JSONObject? = null
        if (rootJson.has("data")) {
            // A null value, or one that is not a JSON object such as an array, yields null and is
            // not merged.
            dataJson = try {
                if (rootJson.isNull("data")) {
                    null
                } else {
                    rootJson["data"] as JSONObject
                }
            } catch (e: Throwable) {
                null
            }
            if (dataJson != null) {
                config.addCommonJson(dataJson)
            }
        }
        // parseData gets the root object, not the data object.
        entity = parseData(rootJson)
        if (entity != null && entity.enableCache()) {
            // The raw response text is what gets cached.
            config.saveCache(mAppContext, entity, response)
        }
        if (entity != null) {
            entity.requestKey = requestKey
            entity.isCacheData = false
        }
        return entity
    }

    abstract fun parseData(rootJson: JSONObject): ParsedEntity<*>?
    @JvmField var requestInfo: BaseRequest? = null
    @JvmField var requestKey: String? = null
    val mAppContext: Context
}
