/*
 * Parser whose result ignores the response JSON and holds only the network config's current retry
 * count.
 */
package com.vivo.libnetwork;

import android.content.Context;

import org.json.JSONObject;

public class CommonParser extends GameParser {
    public CommonParser(Context context) {
        super(context);
    }

    @Override
    public final ParsedEntity<Integer> parseData(JSONObject data) {
        return new ParsedEntity<>(NetworkHolder.instance.getRetryCount());
    }
}
