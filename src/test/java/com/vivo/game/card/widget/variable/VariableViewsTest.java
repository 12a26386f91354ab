/*
 * Checks that the variable-font views pick a typeface from their weight and width attributes, and
 * that FontLimitTextView caps its text size at a font level. ShadowReadlink resolves the system
 * font link to a chosen file. Faces are read back from VariableFontHelper's typefaceCache by font
 * path plus an axes string, so assertSame shows a view holds that exact cached face. Views are
 * built first, then the shared executor is settled before any typeface is checked.
 */
package com.vivo.game.card.widget.variable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.vivo.game.card.R;
import com.vivo.game.card.widget.LauncherHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.font.ShadowReadlink;
import app.font.VariableFontHelper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowReadlink.class)
public class VariableViewsTest {
    private Activity activity;

    @Before
    public void setUp() throws InterruptedException {
        // the app's start-up font task first, so that each face below is built once
        LauncherHost.settle();
        activity = Robolectric.setupActivity(Activity.class);
        ShadowReadlink.links.put(VariableFontHelper.systemFontPath, "/system/fonts/DroidSansFallbackBBK.ttf");
    }

    @After
    public void tearDown() {
        // Both are static, so leaving them set would change the faces and sizes of the next test.
        ShadowReadlink.links.clear();
        VariableFontHelper.fontSizeOverride = 0;
    }

    /**
     * Takes attribute ids and values in turns and writes each value as a string.
     */
    private static AttributeSet attrs(int... idValuePairs) {
        org.robolectric.android.AttributeSetBuilder builder = Robolectric.buildAttributeSet();
        for (int i = 0; i < idValuePairs.length; i += 2) {
            builder.addAttribute(idValuePairs[i], String.valueOf(idValuePairs[i + 1]));
        }
        return builder.build();
    }

    private static Typeface face(String axes) {
        return (Typeface) VariableFontHelper.typefaceCache.get("system/fonts/DroidSansFallbackMonster.ttf" + axes);
    }

    private VariableTextView text(int... idValuePairs) {
        return new VariableTextView(activity, attrs(idValuePairs));
    }

    @Test
    public void textViewGetsTheVariableFaceOfItsWeightAndWidth() throws InterruptedException {
        // v_weight 70 and v_width 2 give the axes wght 700 and wdth 200.
        VariableTextView view = text(R.attr.v_weight, 70, R.attr.v_width, 2);
        LauncherHost.settle();
        assertSame(face("'wght' 700,'wdth' 200"), view.getTypeface());
    }

    @Test
    public void weightAndWidthAreClampedAndFontWeightsMapped() throws InterruptedException {
        // Worked cases: weight 95 with width 6 gives 900 and 400, weight 20 gives 300 with no
        // width axis, weight 0 drops the wght axis, and f_weight 300 with v_weight 70 gives 450.
        VariableTextView heavyWide = text(R.attr.v_weight, 95, R.attr.v_width, 6);
        VariableTextView light = text(R.attr.v_weight, 20);
        VariableTextView widthOnly = text(R.attr.v_weight, 0, R.attr.v_width, 2);
        VariableTextView os40 = text(R.attr.f_weight, 300, R.attr.v_weight, 70);
        LauncherHost.settle();
        assertSame(face("'wght' 900,'wdth' 400"), heavyWide.getTypeface());
        assertSame(face("'wght' 300"), light.getTypeface());
        assertSame(face("'wdth' 200"), widthOnly.getTypeface());
        assertSame(face("'wght' 450"), os40.getTypeface());
    }

    @Test
    public void buttonReadsItsOwnAttributesAndFontWeightsAlwaysScale() throws InterruptedException {
        // The font size is doubled before the buttons are built. With needChangeWeight 0 the v_
        // values stay at 700 and 200, while f_weight 600 still becomes 1500.
        VariableFontHelper.fontSizeOverride = VariableFontHelper.defaultFontSize * 2;
        VariableButton kept = new VariableButton(activity,
                attrs(R.attr.v_weight, 70, R.attr.v_width, 2, R.attr.needChangeWeight, 0));
        VariableButton os40 = new VariableButton(activity, attrs(R.attr.f_weight, 600, R.attr.needChangeWeight, 0));
        LauncherHost.settle();
        assertSame(face("'wght' 700,'wdth' 200"), kept.getTypeface());
        assertSame(face("'wght' 1500"), os40.getTypeface());
    }

    @Test
    public void fontLevelCapsTheTextSize() {
        // system font level 6 of the fallback table (1.54)
        RuntimeEnvironment.setFontScale(1.54f);
        activity = Robolectric.setupActivity(Activity.class);
        // A view without font_max at scale 1.54 is the reference size for the assertions below.
        float size = new FontLimitTextView(activity).getTextSize();
        // font_max 8 is above the current level, so the size is unchanged; font_max 3 removes the
        // whole 1.54 scale.
        assertEquals(size, new FontLimitTextView(activity, attrs(R.attr.font_max, 8)).getTextSize(), 0.01f);
        assertEquals(size / 1.54f, new FontLimitTextView(activity, attrs(R.attr.font_max, 3)).getTextSize(), 0.01f);
        // without font_max the limit is level 5 (1.25)
        assertEquals(size / 1.54f * 1.25f, new FontLimitTextView(activity, attrs()).getTextSize(), 0.01f);
        // VariableTextView applies the same cap as FontLimitTextView.
        assertEquals(size / 1.54f, text(R.attr.font_max, 3).getTextSize(), 0.01f);
    }
}
