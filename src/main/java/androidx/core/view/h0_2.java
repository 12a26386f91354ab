package androidx.core.view;

import android.view.View;

/**
 * A callback interface of the app that the optimizer merged under this name (not part of
 * androidx.core); SecuritySupport implements it with empty bodies.
 */
public interface h0_2 {
    void c();

    void b(View view);
}
