/*
 * Checks that TextParams equality and hashing agree, comparing wrappers around
 * PrecomputedText.Params built from paints that differ only in text size or elegant text height.
 */
package text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.text.PrecomputedText;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextParamsTest {
    private static TextParams params(float size, boolean elegant) {
        // the host's paint keeps no elegant-height flag, so this one answers it
        TextPaint paint = new TextPaint() {
            @Override
            public boolean isElegantTextHeight() {
                return elegant;
            }
        };
        paint.setTextSize(size);
        // The direction is fixed to LTR so that size and the elegant flag are the only fields that
        // vary.
        return new TextParams(new PrecomputedText.Params.Builder(paint).setTextDirection(TextDirectionHeuristics.LTR).build());
    }

    @Test
    public void equalParamsHashAlikeAndEveryHashedFieldTakesPartInEquality() {
        assertEquals(params(12, false), params(12, false));
        assertEquals(params(12, false).hashCode(), params(12, false).hashCode());
        assertNotEquals(params(12, false), params(14, false));
        assertNotEquals("elegant text height is hashed, so it is compared", params(12, false), params(12, true));
    }
}
