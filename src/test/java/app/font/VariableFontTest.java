package app.font;

import static org.junit.Assert.assertSame;

import android.graphics.Typeface;

import com.vivo.game.card.widget.LauncherHost;
import com.vivo.game.card.widget.variable.VariableButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowReadlink.class)
public class VariableFontTest {
    static final String MONSTER = "system/fonts/DroidSansFallbackMonster.ttf";

    @Before
    public void setUp() throws InterruptedException {
        // the app's start-up font task first, so that each face below is built once
        LauncherHost.settle();
    }

    @After
    public void tearDown() {
        ShadowReadlink.links.clear();
        VariableFontHelper.fontSizeOverride = 0;
    }

    /** The face that a VariableButton gets for the weight: flags 4 turn the variable option on. */
    private static Typeface apply(int weight, boolean variableEnabled, boolean scaleBySystemFont) throws InterruptedException {
        VariableButton button = new VariableButton(RuntimeEnvironment.getApplication());
        button.setTypeface(Typeface.MONOSPACE);
        VariableButton.applyVariableFont(button, weight, 0, scaleBySystemFont, variableEnabled ? 4 : 0);
        LauncherHost.settle();
        return button.getTypeface();
    }

    @Test
    public void axesGiveTheVariationTextAndBothZeroTheStaticFont() {
        Typeface weightOnly = VariableFontHelper.createVariableTypeface(55, 0);
        assertSame(weightOnly, VariableFontHelper.createVariableTypeface(55, 0));
        assertSame(weightOnly, VariableFontHelper.typefaceCache.get(MONSTER + "'wght' 550"));
        assertSame(VariableFontHelper.createVariableTypeface(0, 2), VariableFontHelper.typefaceCache.get(MONSTER + "'wdth' 200"));
        assertSame(VariableFontHelper.createVariableTypeface(60, 3),
                VariableFontHelper.typefaceCache.get(MONSTER + "'wght' 600,'wdth' 300"));
        Typeface plain = VariableFontHelper.createVariableTypeface(0, 0);
        assertSame(plain, VariableFontHelper.typefaceCache.get("system/fonts/HYLiLiangHeiJ.ttf"));
    }

    @Test
    public void theFallbackFontLinkDecidesBetweenVariableAndPlainFaces() throws InterruptedException {
        // no link: the system's plain faces, bold from weight 65
        assertSame(Typeface.DEFAULT, apply(55, true, true));
        assertSame(Typeface.DEFAULT_BOLD, apply(65, true, true));
        // a variable face is asked for without looking at the link
        assertSame(apply(65, false, true), VariableFontHelper.typefaceCache.get(MONSTER + "'wght' 650"));

        ShadowReadlink.links.put(VariableFontHelper.systemFontPath, "/system/fonts/DroidSansFallbackBBK.ttf");
        assertSame(apply(65, true, true), VariableFontHelper.typefaceCache.get(MONSTER + "'wght' 650"));
        // a system font size twice the default doubles the weight, unless the view keeps its weight
        VariableFontHelper.fontSizeOverride = VariableFontHelper.defaultFontSize * 2;
        assertSame(apply(55, true, true), VariableFontHelper.typefaceCache.get(MONSTER + "'wght' 1100"));
        assertSame(apply(55, true, false), VariableFontHelper.typefaceCache.get(MONSTER + "'wght' 550"));
    }
}
