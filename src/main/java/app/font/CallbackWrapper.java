/*
 * Implements Callback2 once and uses the kind field to choose which body runs against the stored
 * target and the value passed to invoke.
 */
package app.font;

import android.graphics.Typeface;

import com.vivo.game.card.widget.variable.VariableButton;
import com.vivo.game.card.widget.variable.VariableTextView;

import app.callback.Callback2;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class CallbackWrapper implements Callback2 {
    // Selects which callback body this instance runs.
    public final int kind;
    public final Object target;

    public CallbackWrapper(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object param) {
        if (kind != 0) {
            if (kind == 1) {
                return VariableTextView.applyTypeface((VariableTextView) target, (Typeface) param);
            }
            // Any kind other than 0, 1 or 3 treats target as a prefix and returns prefix + line,
            // so "> " and "a" give "> a"; a null line fails the Kotlin null check.
            if (kind != 3) {
                String prefix = (String) target;
                String line = (String) param;
                Intrinsics.checkNotNullParameter(line, "line");
                return prefix + line;
            }
            // For kind 3, the marker text is returned only when param is the very same collection
            // object; anything else gets its String.valueOf form.
            return param == ((kotlin.collections.AbstractCollection) target) ? "(this Collection)" : String.valueOf(param);
        }
        ((VariableButton) target).setTypeface((Typeface) param);
        return Unit.INSTANCE;
    }
}
