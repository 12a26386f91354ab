package ui;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import app.util.vlog.AppLog;

/**
 * Opens the page that a failed request names (its htmlUrl or redirect) in a browser.
 */
public final class OpenUrlTask implements Runnable {
    public final Application application;
    public final String url;

    public OpenUrlTask(Application application, String url) {
        this.application = application;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            application.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Throwable e) {
            AppLog.errorWithThrowable("EntityRequest", "open error page failed", e);
        }
    }
}
