/*
 * Callback whose behaviour depends on the mode given at construction. Mode 0 ORs a Boolean into
 * the static QueryParamManager.initialized flag and returns Unit. Other modes return the String
 * argument unchanged.
 */
package com.vivo.game.card.core.model;

import app.callback.Callback2;

import kotlin.Unit;

public final class FlagAndLineHandler implements Callback2 {

    // 0 records the initialized flag, anything else passes a line through
    public final int mode;

    public FlagAndLineHandler(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                // A non-Boolean argument throws ClassCastException, and null fails on unboxing.
                boolean booleanValue = ((Boolean) obj).booleanValue();
                // The OR makes the flag sticky: once true, a later false cannot reset it.
                QueryParamManager.initialized = QueryParamManager.initialized || booleanValue;
                return Unit.INSTANCE;
            default:
                String line = (String) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(line, "line");
                return line;
        }
    }
}
