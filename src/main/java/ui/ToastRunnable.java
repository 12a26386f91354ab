package ui;

import android.widget.Toast;

import appcontext.AppContextHolder;

/**
 * Shows message as a toast on the thread it runs on (posted to the main thread), and keeps the toast
 * so that a caller can cancel it before reusing this task.
 */
public final class ToastRunnable implements Runnable {
    public String message;
    public int duration;
    public Toast toast;

    public ToastRunnable(String message, int duration) {
        this.message = message;
        this.duration = duration;
    }

    @Override
    public void run() {
        toast = Toast.makeText(AppContextHolder.getContext(), message, duration);
        toast.show();
    }
}
