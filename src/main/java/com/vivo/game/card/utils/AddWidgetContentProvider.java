/*
 * Turns an insert call into a request to pin a home-screen widget; delete, update, query and
 * getType do nothing and return fixed empty results.
 */
package com.vivo.game.card.utils;

import android.appwidget.AppWidgetManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import app.util.vlog.AppLog;

public final class AddWidgetContentProvider extends ContentProvider {
    public final AddWidgetHelper helper = new AddWidgetHelper();

    @Override
    public boolean onCreate() {
        // Returning true reports a successful start; no state is set up here.
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        // Every one of the three keys must hold an integer. A missing or non-integer value makes
        // getAsInteger give null, and the request is dropped without a log. Example: a_type=4,
        // from=1 and pageFrom=2 go on to the helper.
        Integer pageFrom = null;
        try {
            AppWidgetManager instance = AppWidgetManager.getInstance(getContext());
            Integer aType = contentValues != null ? contentValues.getAsInteger("a_type") : null;
            Integer from = contentValues != null ? contentValues.getAsInteger("from") : null;
            if (contentValues != null) {
                pageFrom = contentValues.getAsInteger("pageFrom");
            }
            if (aType != null && from != null && pageFrom != null) {
                AddWidgetHelper.requestAddWidget(getContext(), instance, aType.intValue(), from.intValue(), pageFrom.intValue());
            }
        } catch (Throwable e) {
            AppLog.errorWithThrowable("AddWidgetContentProvider", "add widgets error!", e);
        }
        // Always returns null, so callers get no row URI back.
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }
}
