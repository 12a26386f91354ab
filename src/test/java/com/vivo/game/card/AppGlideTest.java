/*
 * Checks that Glide, built for the Robolectric application, applies the app's own module, seen
 * here as a bitmap pool whose maximum size is zero.
 */
package com.vivo.game.card;

import static org.junit.Assert.assertEquals;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppGlideTest {
    @After
    public void tearDown() {
        // Drops Glide's process-wide instance so other tests build their own.
        Glide.tearDown();
    }

    @Test
    public void glideFindsTheAppModuleAndKeepsNoBitmapPool() {
        Glide glide = Glide.get(RuntimeEnvironment.getApplication());
        assertEquals(0, glide.getBitmapPool().getMaxSize());
    }
}
