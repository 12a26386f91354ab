/*
 * Button that applies a variable font weight and width from XML attributes by handing a
 * TypefaceApplier task to the shared executor. initAttributes chooses between two paths. When
 * f_weight is set, it maps that weight to the variable scale and applies it with width 0;
 * otherwise it applies v_weight and v_width directly. Both paths end in applyVariableFont, which
 * clamps the values and submits the task only when one of them is positive.
 */
package com.vivo.game.card.widget.variable;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.vivo.game.card.R;

import app.executor.ConstantsHolder;
import app.font.CallbackWrapper;
import app.font.TypefaceApplier;
import kotlin.jvm.internal.Intrinsics;

public final class VariableButton extends AppCompatButton {
    public VariableButton(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public VariableButton(Context context, AttributeSet attr) {
        super(context, attr);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attr, "attrs");
        this.initAttributes(context, attr);
    }

    public VariableButton(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attr, "attrs");
        this.initAttributes(context, attr);
    }

    // Maps an OS 4.0 font weight (200..800) to a variable font weight
    private void setFontTypeFaceOs40(int fWeight) {
        int weight;
        switch (fWeight) {
            case 800:
                weight = 95;
                break;
            case 700:
                weight = 85;
                break;
            case 600:
                weight = 75;
                break;
            case 500:
                weight = 65;
                break;
            case 400:
                weight = 55;
                break;
            case 300:
                weight = 45;
                break;
            case 200:
                weight = 35;
                break;
            default:
                weight = 55;
        }

        // Flags 12 set both bits 4 and 8, so the default option is on and weight change is forced
        // on, whatever the false passed here.
        applyVariableFont(this, weight, 0, false, 12);
    }

    public final void initAttributes(Context context, AttributeSet attr) {
        TypedArray typedArray = context.obtainStyledAttributes(attr, R.styleable.VariableButton);
        int vWeight = typedArray.getInteger(R.styleable.VariableButton_v_weight, 55);
        // -1 marks f_weight as absent and selects the v_weight path; any other value, even one the
        // switch does not list, takes the mapped path and becomes 55 if unlisted.
        int fWeight = typedArray.getInteger(R.styleable.VariableButton_f_weight, -1);
        int vWidth = typedArray.getInteger(R.styleable.VariableButton_v_width, 0);
        boolean needChangeWeight = typedArray.getBoolean(R.styleable.VariableButton_needChangeWeight, true);
        if (fWeight != -1) {
            this.setFontTypeFaceOs40(fWeight);
        } else {
            applyVariableFont(this, vWeight, vWidth, needChangeWeight, 4);
        }

        typedArray.recycle();
    }

    public static void applyVariableFont(VariableButton button, int weight, int width, boolean needChangeWeight, int flags) {
        boolean defaultOption = (flags & 4) != 0;
        // Bit 4 turns on the default option; bit 8 forces weight change on, and without it the
        // caller's needChangeWeight is kept.
        boolean changeWeight = (flags & 8) != 0 ? true : needChangeWeight;
        // Weight is clamped to 30..90, width to 0..4; a value that is not positive turns off the other one
        if (weight > 0 && width > 0) {
            // Example: weight 120 with width 6 becomes 90 and 4; weight 10 with width 2 becomes 30
            // and 2.
            weight = weight > 90 ? 90 : Math.max(weight, 30);
            width = width > 4 ? 4 : Math.max(width, 0);
        } else if (weight > 0) {
            weight = weight > 90 ? 90 : Math.max(weight, 30);
            width = 0;
        } else if (width > 0) {
            width = width > 4 ? 4 : Math.max(width, 0);
            weight = 0;
        }
        // When both values are 0 or below, no task is submitted and the typeface stays as it was.
        if (weight > 0 || width > 0) {
            Context context = button.getContext();
            CallbackWrapper cb = new CallbackWrapper(button, 0);
            ConstantsHolder.sharedExecutor.execute(new TypefaceApplier(context, weight, width, defaultOption, changeWeight, cb));
        }

    }

    public static final int DEFAULT_FLAG;

    static {
        DEFAULT_FLAG = 0;
    }
}
