package com.google.gson.internal;

/**
 * The characters of one write seen as a CharSequence, as LogWriter's appending mode hands them to
 * an Appendable (not part of Gson).
 */
public final class CharArraySequence implements CharSequence {
    public char[] chars;

    @Override
    public int length() {
        return chars.length;
    }

    @Override
    public char charAt(int index) {
        return chars[index];
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return new String(chars, start, end - start);
    }
}
