package com.bumptech.glide;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The app's static helpers that the optimizer merged into one class under this name (not part of
 * Glide). Here: the parameter encoders of the jvq requests.
 */
public final class e_2 {
    private e_2() {
    }

    /** The query of url: the text after its first '?', or "" when it has none. */
    public static String i(String url) {
        int start = url == null ? -1 : url.indexOf('?');
        return start < 0 ? "" : url.substring(start + 1);
    }

    /** params as "key=value&..." in the map's order; encode URL-encodes each value as UTF-8. */
    public static String q(Map<String, String> params, boolean encode) throws UnsupportedEncodingException {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String value = entry.getValue() == null ? "" : entry.getValue();
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(encode ? URLEncoder.encode(value, "UTF-8") : value);
        }
        return text.toString();
    }
}
