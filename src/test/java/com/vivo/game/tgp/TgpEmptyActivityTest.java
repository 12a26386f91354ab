/*
 * Builds TgpEmptyActivity through its full Robolectric lifecycle and checks that it has already
 * asked to finish by the end of setup.
 */
package com.vivo.game.tgp;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TgpEmptyActivityTest {
    @Test
    public void startsAndFinishes() {
        TgpEmptyActivity activity = Robolectric.buildActivity(TgpEmptyActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }
}
