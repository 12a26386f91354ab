/*
 * Appends query parameters and signatures to URL strings by plain concatenation. Each parameter is
 * added as &key=value with both parts URL-encoded, and addParams turns the first & into ? when the
 * URL has no ?. Nothing is parsed from the URL itself, so parameters already in it are left in
 * place.
 */
package com.vivo.libnetwork;

import android.app.Application;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.AppHelper;

public abstract class UrlParamUtils {
    /**
     * Matches one key=value pair between & separators; either side may be empty.
     */
    public static final Pattern PARAM_PATTERN = Pattern.compile("([^&]*)[=]([^&]*)");

    public static String addOrReplaceParam(String url, String paramKey, String paramValues) {
        String result;
        if (!TextUtils.isEmpty(paramKey)) {
            String[] split = null;
            if (paramValues != null && paramValues.trim().length() > 0) {
                split = paramValues.split("&");
            }
            // A value without & is appended as a single parameter. Otherwise the first segment
            // becomes paramKey's value and the remaining pairs are appended as separate
            // parameters. For example, key s with value a&b=1&c=2 gives &s=a, then b=1 and c=2 in
            // HashMap order.
            if (split == null || split.length <= 1) {
                result = appendParam(url, paramKey, paramValues);
            } else {
                result = appendParam(url, paramKey, split[0]);
                paramValues = paramValues.substring(split[0].length() + 1);
                HashMap paramsMap = new HashMap();
                if (paramValues != null && paramValues.trim().length() > 0) {
                    Matcher paramMatcher = PARAM_PATTERN.matcher(paramValues);
                    while (paramMatcher.find()) {
                        paramsMap.put(paramMatcher.group(1), paramMatcher.group(2));
                    }
                }
                result = addParams(result, paramsMap);
            }
        } else {
            result = url;
        }
        return result;
    }

    public static String appendParam(String url, String key, String value) {
        try {
            key = URLEncoder.encode(key, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (value != null) {
            try {
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e2) {
                e2.printStackTrace();
            }
        }
        // A null value is left unencoded and appears as the text null.
        return url + "&" + key + "=" + value;
    }

    public static String addParams(String url, HashMap<String, String> paramsMap) {
        String newUrl = url;
        if (newUrl != null && paramsMap != null) {
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (key != null) {
                    newUrl = addOrReplaceParam(newUrl, key, value);
                }
            }
            if (newUrl.contains("?")) {
                return newUrl;
            }
            return newUrl.replaceFirst("&", "?");
        }
        return newUrl;
    }

    public static String appendSignature(Application context, String url) {
        String signature = AppHelper.buildSignedUrl(context, url);
        // The signature is appended as s without URL encoding, unlike appendParam, and only when
        // it is non-empty.
        if (!TextUtils.isEmpty("s") && !TextUtils.isEmpty(signature)) {
            return url + "&" + "s" + "=" + signature;
        }
        return url;
    }
}
