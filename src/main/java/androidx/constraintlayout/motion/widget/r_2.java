package androidx.constraintlayout.motion.widget;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * The app's small runnables that the optimizer merged under this name (not part of
 * ConstraintLayout); the id picks the body:
 * 9 runs the given runnable for DispatcherExecutor (first argument the executor, second the runnable),
 * 11 dispatches a launcher touch event into the activity, 12 a launcher key event.
 */
public final class r_2 implements Runnable {
    public final int id;
    public final Object first;
    public final Object second;

    public r_2(int id, Object first, Object second) {
        this.id = id;
        this.first = first;
        this.second = second;
    }

    public r_2(Object first, Object second, int id) {
        this(id, first, second);
    }

    @Override
    public void run() {
        switch (id) {
            case 9:
                ((Runnable) second).run();
                break;
            case 11:
                ((Activity) first).dispatchTouchEvent((MotionEvent) second);
                break;
            case 12:
                ((Activity) first).dispatchKeyEvent((KeyEvent) second);
                break;
        }
    }
}
