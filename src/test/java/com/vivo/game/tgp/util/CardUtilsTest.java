package com.vivo.game.tgp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vivo.game.card.R;
import com.vivo.game.card.widget.LauncherHost;
import com.vivo.game.tgp.biz.tgp.TgpWidgetProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import appcontext.AppContextHolder;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;
import start.Start;

/** The card's font-size cap and image loading, on a plain application with one widget bound. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = LauncherHost.Widgets.class)
public class CardUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(app);
    private final MockWebServer images = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        AppContextHolder.appContext = app;
        newProcess();
        shadowOf(manager).bindAppWidgetId(1, new ComponentName(app, TgpWidgetProvider.class));
    }

    @After
    public void tearDown() throws Exception {
        newProcess(); // later tests read the scales anew, without this test's property
        Glide.tearDown();
        images.close();
    }

    /** The font scales are read once a process: a new process has none yet. */
    private static void newProcess() throws Exception {
        Field scales = Class.forName("com.vivo.game.tgp.util.TgpCardClickUtils").getDeclaredField("fontScales");
        scales.setAccessible(true);
        scales.set(null, null);
    }

    /** A blank PNG of w x h pixels. */
    public static byte[] png(int w, int h) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB), "png", out);
        return out.toByteArray();
    }

    private RemoteViews views() {
        return new RemoteViews(app.getPackageName(), R.layout.app_game_tgp_widget_layout);
    }

    /** normal_title's size (px) at this font scale, after a reset of 14 px to the limit level (0: none). */
    private float titleSize(float fontScale, int limitLevel) {
        RuntimeEnvironment.setFontScale(fontScale);
        RemoteViews views = views();
        HashMap<Integer, Float> sizes = new HashMap<>();
        sizes.put(R.id.normal_title, 14f);
        if (limitLevel > 0) {
            TgpCardClickUtils.resetFontSizeIfNeeded(app, views, sizes, limitLevel);
        }
        return ((TextView) views.apply(app, null).findViewById(R.id.normal_title)).getTextSize();
    }

    /** With the seven default scales, a size shrinks to the limit level only when the current level is above it. */
    @Test
    public void sizesShrinkOnlyAboveTheLimitLevel() {
        assertEquals(14 / 1.25f * 1f, titleSize(1.25f, 3), 0.01f);
        assertEquals("level 5 is not above 5", titleSize(1.25f, 0), titleSize(1.25f, 5), 0.01f);
        assertEquals(14 / 1.88f * 1.25f, titleSize(1.88f, 5), 0.01f);
        assertEquals("a scale past the table counts as level 3", titleSize(2f, 0), titleSize(2f, 3), 0.01f);
    }

    /** The phone's own scale table comes from persist.vivo.font_size_level, read once a process. */
    @Test
    public void thePhonesScalesAreReadOnce() {
        ShadowSystemProperties.override("persist.vivo.font_size_level", "0.9;1;1.1;1.2;1.3");
        float capped = 14 / 1.3f * 1.1f; // level 5 of five, capped to level 3
        assertEquals(capped, titleSize(1.3f, 3), 0.01f);
        ShadowSystemProperties.override("persist.vivo.font_size_level", "1;2;3");
        assertEquals(capped, titleSize(1.3f, 3), 0.01f);
    }

    /** Waits until no image load of loadBitmapIntoView runs on the IO threads any more. */
    private static void awaitLoads() throws InterruptedException {
        assertTrue(Start.waitFor(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(frame -> frame.getClassName().startsWith(ImageLoaderUtil.class.getName()))));
    }

    /** A small image from the server is set on the view, and the views go to the bound widget. */
    @Test
    public void aSmallImageIsSetAndPushed() throws Exception {
        images.enqueue(new MockResponse().setBody(new Buffer().write(png(40, 30))));
        ImageLoaderUtil.loadBitmapIntoView(app, views(), R.id.normal_hero, images.url("/hero.png").toString());
        assertTrue(Start.waitFor(() -> shadowOf(manager).getViewFor(1) != null));
        ImageView hero = shadowOf(manager).getViewFor(1).findViewById(R.id.normal_hero);
        Bitmap bitmap = ((BitmapDrawable) hero.getDrawable()).getBitmap();
        assertEquals("40x30", bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    /** An image of 5 MB (1024 x 1280 ARGB) is loaded but dropped; a null URL, as cards pass it, sets nothing. */
    @Test
    public void fiveMegabyteImagesAndNullUrlsSetNothing() throws Exception {
        images.enqueue(new MockResponse().setBody(new Buffer().write(png(1024, 1280))));
        ImageLoaderUtil.loadBitmapIntoView(app, views(), R.id.normal_hero, null);
        ImageLoaderUtil.loadBitmapIntoView(app, views(), R.id.normal_hero, images.url("/big.png").toString());
        assertEquals("/big.png", images.takeRequest(10, TimeUnit.SECONDS).getPath());
        awaitLoads();
        assertEquals(1, images.getRequestCount());
        assertNull("nothing pushed", shadowOf(manager).getViewFor(1));
    }
}
