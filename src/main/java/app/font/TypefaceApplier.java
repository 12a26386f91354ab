/*
 * Picks a Typeface for the requested weight and width on whichever thread runs it, then posts a
 * TypefaceUpdateTask with the callback and that typeface to the shared main handler. The first
 * test is a ROM version check. After that, the choice depends on whether the variable option is on
 * and whether the system font links to the BBK fallback font. VariableFontHelper builds and caches
 * every non-default typeface used here.
 */
package app.font;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.provider.Settings;

import com.vivo.game.card.utils.ReflectionUnit;

import app.executor.ConstantsHolder;
import app.callback.Callback2;
import app.task.TypefaceUpdateTask;
import app.util.SystemPropertyReader;

public final class TypefaceApplier implements Runnable {

    public final Context context;

    public final int weight;

    public final int width;

    public final boolean variableEnabled;

    public final boolean scaleBySystemFont;

    public final Callback2 callback;

    /**
     * The callback parameter is a CallbackWrapper, but it is stored as a plain Callback2.
     */
    public TypefaceApplier(Context context, int weight, int width, boolean variableEnabled, boolean scaleBySystemFont, CallbackWrapper callback) {
        this.context = context;
        this.weight = weight;
        this.width = width;
        this.variableEnabled = variableEnabled;
        this.scaleBySystemFont = scaleBySystemFont;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Typeface typeface;
        // On ROMs that pass the 14.0 check, the fallback font gets the named vivo typeface.
        // Otherwise a global setting chooses between the vivoqihei typeface and the plain
        // defaults.
        if (ReflectionUnit.checkRomVersion(14.0f, false)) {
            if (VariableFontHelper.isBbkFallbackFont()) {
                typeface = VariableFontHelper.getVivoTypeface(this.weight, "default");
            } else {
                Context context = this.context;
                int fontType = 0;
                try {
                    // A null context passes a null resolver. Any exception, including one caused
                    // by that null resolver, leaves fontType at 0.
                    fontType = Settings.Global.getInt(context == null ? null : context.getContentResolver(), "cur_old_def_font_type", 0);
                } catch (Throwable unused) {
                }
                if (fontType == 1) {
                    typeface = VariableFontHelper.getVivoTypeface(this.weight, "vivoqihei");
                } else if (this.weight >= 65) {
                    typeface = Typeface.DEFAULT_BOLD;
                } else {
                    typeface = Typeface.DEFAULT;
                }
            }
        } else if (this.variableEnabled) {
            if (VariableFontHelper.isBbkFallbackFont()) {
                int scaledWeight = this.weight;
                if (this.scaleBySystemFont) {
                    int overrideSize = VariableFontHelper.fontSizeOverride;
                    int defaultSize = VariableFontHelper.defaultFontSize;
                    // Scale the weight by the current system font size relative to the default size.
                    scaledWeight = (int) (scaledWeight * ((overrideSize == 0
                            ? SystemPropertyReader.getInt("persist.system.vivo.fontsize", defaultSize)
                            : overrideSize) * 1.0F / defaultSize));
                }
                typeface = VariableFontHelper.createVariableTypeface(scaledWeight, this.width);
            } else {
                if (this.weight >= 65) {
                    typeface = Typeface.DEFAULT_BOLD;
                } else {
                    typeface = Typeface.DEFAULT;
                }
            }
        } else {
            // When the variable option is off, the typeface is built straight from weight and
            // width, without checking the fallback font.
            typeface = VariableFontHelper.createVariableTypeface(this.weight, this.width);
        }
        // createTypeface can return null, so typeface may be null when it reaches the task.
        TypefaceUpdateTask task = new TypefaceUpdateTask(1, this.callback, typeface);
        ((Handler) ConstantsHolder.sharedExecutor.mainHandler).post(task);
    }
}
