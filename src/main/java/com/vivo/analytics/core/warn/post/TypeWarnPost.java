package com.vivo.analytics.core.warn.post;

import com.vivo.analytics.core.warn.WarnEmitter;

/** A warning about one kind of event (101, 102, 103) of an app, e.g. an upload the server refused. */
public final class TypeWarnPost extends AppWarnPost {
    private static final String CACHE_KEY = "type-warn";

    public TypeWarnPost(WarnEmitter emitter, String appId, int type) {
        super(emitter, appId, String.valueOf(type), CACHE_KEY);
    }

    /** A post that reads the records of every app and type. */
    public static TypeWarnPost create(WarnEmitter emitter) {
        return new TypeWarnPost(emitter, "", 0);
    }
}
