/*
 * Keeps process-wide privacy flags in static fields and starts the asynchronous load that fills
 * them.
 */
package com.vivo.game.card.utils;

import android.app.Application;

import appcontext.AppContextHolder;
import app.executor.ConstantsHolder;
import app.glide.InitTask;

public final class PrivacyDataHelper {
    public static boolean requestSent;

    public static boolean privacyAgreed;

    public static boolean needTakeUpCenter;

    public static boolean identifiersSet;

    public static String deviceType = "";

    public static final PrivacyDataHelper INSTANCE = new PrivacyDataHelper();

    public static final PrivacyDataHelper DEFAULT = new PrivacyDataHelper();

    public boolean isPrivacyAgreed() {
        // After a load has been sent and agreement is known, each call queues an InitTask instead.
        // Otherwise a new kind-0 PrivacyDispatchRunnable is queued, which also happens on every
        // call while privacyAgreed is still false.
        if (requestSent && privacyAgreed) {
            ConstantsHolder.sharedExecutor.execute(new InitTask(null, 1));
        } else {
            Application application = AppContextHolder.getContext();
            PrivacyDTO privacyDTO = new PrivacyDTO();
            requestSent = true;
            ConstantsHolder.sharedExecutor.execute(new PrivacyDispatchRunnable(application, 0, privacyDTO, null));
        }
        // Returns the flag as it stands at call time; the queued load updates it later on the
        // shared executor.
        return privacyAgreed;
    }
}
