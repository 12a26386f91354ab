/*
 * Runs one of several deferred tasks, chosen by kind, and casts target, argument and extra to the
 * types each task needs. Kind 0 reads the privacy row from a content provider, writes the result
 * into PrivacyDataHelper's static flags and reports it to an optional callback. Kinds 1 and 3 mark
 * a network call finished and resume its waiting continuation with a result or an error. Any other
 * kind passes a value to a supplier observer.
 */
package com.vivo.game.card.utils;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import app.util.vlog.AppLog;

import app.callback.Callback2;

import com.vivo.analytics.VivoDataReport;
import com.vivo.libnetwork.ContinuationCallback;
import com.vivo.libnetwork.DataCallback;
import com.vivo.libnetwork.DataLoadError;
import com.vivo.libnetwork.EntityRequest;
import com.vivo.libnetwork.LoadFailureHandler;
import com.vivo.libnetwork.ParsedEntity;
import com.vivo.libnetwork.RequestUtils;
import com.vivo.network.okhttp3.Call;

import org.chromium.base.Callback;
import org.chromium.base.supplier.ObservableSupplierImpl;
import org.json.JSONObject;

public final class PrivacyDispatchRunnable implements Runnable {
    /**
     * Selects the branch in run; 2 and any value other than 0, 1 and 3 take the default branch.
     */
    public final int kind;
    /**
     * The meaning of target, argument and extra depends on kind; a mismatched type fails with
     * ClassCastException in run.
     */
    public final Object target;
    public final Object argument;
    public final Object extra;

    public PrivacyDispatchRunnable(Object target, int kind, Object argument, Object extra) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    @Override
    public final void run() {
        // 0 loads the privacy state, 1 delivers a parsed entity, 3 a load failure, anything else notifies a supplier observer.
        switch (kind) {
            case 0: {
                Application application = (Application) target;
                PrivacyDTO privacyDTO = (PrivacyDTO) argument;
                Callback2 callback = (Callback2) extra;
                Cursor cursor = null;
                boolean agreed;
                try {
                    // Reads the protocol row published by the privacy provider; a missing resolver
                    // leaves cursor null, which counts as no row.
                    Uri uri = Uri.parse("content://com.vivo.game.privacy.UnionProtocolProvider/protocol");
                    ContentResolver contentResolver = application.getContentResolver();
                    if (contentResolver != null) {
                        cursor = contentResolver.query(uri, null, null, null, null);
                    }
                    agreed = false;
                    // When a row is present, agreement needs both current times to be nonzero.
                    // Example: cpt=1000 with cut=0 leaves agreed false.
                    if (cursor != null && cursor.moveToFirst()) {
                        PrivacyDataHelper.needTakeUpCenter = false;
                        String string = cursor.getString(0);
                        // The first column must hold a JSON object; invalid JSON throws and goes
                        // to the catch branch.
                        JSONObject json = new JSONObject(string);
                        privacyDTO.setCurrentPrivacyTime(json.optLong("cpt"));
                        privacyDTO.setCurrentUserTime(json.optLong("cut"));
                        privacyDTO.setNewestPrivacyTime(json.optLong("npt"));
                        privacyDTO.setNewestUserTime(json.optLong("nut"));
                        AppLog.debugTagged("PrivacyDataHelper", "vivogame currentPTime :" + privacyDTO.getCurrentPrivacyTime() + " ,vivogame currentUserTime :" + privacyDTO.getCurrentUserTime());
                        if (privacyDTO.getCurrentPrivacyTime() != 0 && privacyDTO.getCurrentUserTime() != 0) {
                            PrivacyDataHelper.privacyAgreed = true;
                            agreed = true;
                        }
                    } else {
                        // No row sets needTakeUpCenter, and the check below then forces agreed to
                        // true.
                        PrivacyDataHelper.needTakeUpCenter = true;
                    }
                    if (PrivacyDataHelper.needTakeUpCenter) {
                        agreed = true;
                    }
                    AppLog.debugTagged("PrivacyDataHelper", "needTakeUpCenter:" + PrivacyDataHelper.needTakeUpCenter);
                } catch (Throwable e) {
                    AppLog.errorWithThrowable("PrivacyDataHelper", "hasap", e);
                    // Any failure while reading or parsing is treated as agreed.
                    agreed = true;
                } finally {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Throwable e) {
                            AppLog.errorWithThrowable("PrivacyDataHelper", "hasap", e);
                        }
                    }
                }
                // Overwrites the shared flag on every run, so a later false result clears an
                // earlier true.
                PrivacyDataHelper.privacyAgreed = agreed;
                try {
                    // identifiersSet makes setIdentifiers run at most once per process, and only
                    // after agreement.
                    if (!PrivacyDataHelper.identifiersSet && agreed) {
                        VivoDataReport.getInstance().setIdentifiers(62);
                        PrivacyDataHelper.identifiersSet = true;
                    }
                    // PrivacyDataHelper passes null here, so only other callers receive the
                    // result.
                    if (callback != null) {
                        callback.invoke(agreed);
                    }
                } catch (Throwable e) {
                    AppLog.error("PrivacyDataHelper", e);
                }
                return;
            }
            case 1: {
                EntityRequest entityRequest = (EntityRequest) target;
                Call call = (Call) argument;
                ParsedEntity parsedEntity = (ParsedEntity) extra;
                // The call is marked finished whether or not a callback is attached.
                RequestUtils.onCallFinished(call);
                DataCallback dataCallback = entityRequest.callback;
                if (dataCallback != null) {
                    ContinuationCallback continuationCallback = (ContinuationCallback) dataCallback;
                    // The callback must be a ContinuationCallback, or the cast throws; its
                    // continuation resumes with the parsed entity.
                    continuationCallback.continuation.resume(parsedEntity, LoadFailureHandler.INSTANCE);
                }
                return;
            }
            case 3: {
                EntityRequest entityRequest = (EntityRequest) target;
                RequestUtils.onCallFinished((Call) argument);
                // A DataLoadError in extra resumes the waiting request with a failure; here too
                // the callback must be a ContinuationCallback, or the cast throws.
                if (entityRequest.callback != null) {
                    ((ContinuationCallback) entityRequest.callback).resume((DataLoadError) extra);
                }
                return;
            }
            default:
                // This is a reference comparison: the callback fires only if the supplier still
                // holds the same object, so a value replaced before this runs is not delivered.
                if (((ObservableSupplierImpl) target).get() == argument) ((Callback) extra).onResult(argument);
                return;
        }
    }
}
