package com.vivo.game.cornet;

import androidx.appcompat.app.a0_2;

import com.google.common.base.b0_2;
import com.google.common.collect.ImmutableSet;

public final class AcceptEncodings {
    /**
     * Content encodings accepted by name; x-gzip is listed alongside gzip.
     */
    public static final ImmutableSet supportedEncodings = ImmutableSet.of("br", "deflate", "gzip", "x-gzip");
    public static final b0_2 encodingSplitter;

    static {
        com.google.common.base.e_2 separatorMatcher = new com.google.common.base.e_2(',');
        a0_2 splitStrategy = new a0_2(separatorMatcher, 27);
        int matcherFlag = com.google.common.base.g_2.m;
        com.google.common.base.h_2 trimmer = com.google.common.base.h_2.n;
        trimmer.getClass();
        // Splits on commas and trims each piece, with no limit on pieces.
        encodingSplitter = new b0_2(splitStrategy, true, trimmer, Integer.MAX_VALUE);
    }
}
