/*
 * Holds a fixed-size list of request paths and one absolute URL. No lookup or matching logic is
 * defined here.
 */
package com.vivo.libnetwork;

import java.util.Arrays;
import java.util.List;

public abstract class UrlWhitelist {
    public static final List WHITE_LIST_PATHS = Arrays.asList(
            "/messagebox/friend/pull/gamecenter.do",
            "/clientRequest/mySubscribes",
            "/clientRequest/queryPointSign",
            "/api/payGame/list",
            "https://messaging.example/exchange/player/unReadedCount",
            "/clientRequest/gift/receive",
            "/clientRequest/gift/verify");
}
