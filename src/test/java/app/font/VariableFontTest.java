package app.font;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Looper;

import com.vivo.game.card.widget.LauncherHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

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

    private static Typeface apply(int weight, boolean variableEnabled, boolean scaleBySystemFont) {
        List<Object> faces = new ArrayList<>();
        new TypefaceApplier(null, weight, 0, variableEnabled, scaleBySystemFont, faces::add).run();
        shadowOf(Looper.getMainLooper()).idle();
        return (Typeface) faces.get(0);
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
    public void theFallbackFontLinkDecidesBetweenVariableAndPlainFaces() {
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
