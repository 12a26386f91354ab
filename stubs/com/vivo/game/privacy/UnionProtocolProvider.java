package com.vivo.game.privacy;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Stand-in for the game center app's privacy provider (a host, not rebuilt), authority
 * com.vivo.game.privacy.UnionProtocolProvider, path /protocol. A query gets one row with the
 * protocol JSON it was given (cpt/cut: the privacy version the user agreed to and when, npt/nut:
 * the newest ones; 0 where there is none), or no row while it was given none (the user was never
 * asked). Tests and the start driver register it with Robolectric.setupContentProvider.
 */
public final class UnionProtocolProvider extends ContentProvider {
    public static final String AUTHORITY = "com.vivo.game.privacy.UnionProtocolProvider";

    public volatile String protocol;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"protocol"});
        if (protocol != null) {
            cursor.addRow(new Object[] {protocol});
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
