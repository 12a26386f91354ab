/*
 * Holds the content encodings treated as supported, and a splitter that breaks a comma-separated
 * encoding list into its entries.
 */
package com.vivo.game.cornet;

import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableSet;

public final class AcceptEncodings {
    public static final ImmutableSet supportedEncodings = ImmutableSet.of("br", "deflate", "gzip", "x-gzip");
    public static final Splitter encodingSplitter;

    static {
        // Guava trims each piece before it drops the empty ones, so "gzip, , br" yields only gzip
        // and br.
        encodingSplitter = Splitter.on(',').omitEmptyStrings().trimResults();
    }
}
