package com.vivo.game.core.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Base64;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the game center app's parameter provider (authority
 * com.vivo.game.core.data.RequestParamProvider), another app's host, not rebuilt. It answers a
 * query of a path (getParam, checkTgp, canUseNet) with one "data" row holding what it is given in
 * answers: a JSON text goes out as the game center hands it over, Base64 of its UTF-8 bytes,
 * URL-encoded; a number goes out as it is; a RuntimeException is thrown. A path with no answer
 * gets an empty cursor.
 */
public final class RequestParamProvider extends ContentProvider {
    public static final String AUTHORITY = "com.vivo.game.core.data.RequestParamProvider";
    public final Map<String, Object> answers = new ConcurrentHashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"data"});
        Object answer = answers.get(String.valueOf(uri.getLastPathSegment()));
        if (answer instanceof RuntimeException) {
            throw (RuntimeException) answer;
        }
        if (answer instanceof String) {
            String base64 = Base64.encodeToString(((String) answer).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            answer = URLEncoder.encode(base64, StandardCharsets.UTF_8);
        }
        if (answer != null) {
            cursor.addRow(new Object[]{answer});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
