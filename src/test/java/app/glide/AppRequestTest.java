/*
 * Checks that the app's Glide request classes keep the library's behaviour. A bitmap request built
 * through the app's manager comes back as an AppRequestBuilder that still carries its override and
 * priority, and submitting it turns a 40x20 bitmap into an 8x8 one. The second half tests option
 * objects on their own: locking, auto-cloning, equality by signature key, and copying with
 * applyOptions and clone, all of which must keep the AppRequestOptions subclass.
 */
package app.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;

import app.cache.key.ObjectKey;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppRequestTest {
    @Test
    public void managerBuildsTypedRequestsThatLoadWithTheirOptions() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The cast throws ClassCastException unless Glide.with returns the app's own manager type.
        AppRequestManager manager = (AppRequestManager) Glide.with(context);

        RequestBuilder request = (RequestBuilder) manager.asBitmap()
                .load(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888))
                .apply(new AppRequestOptions().override(8, 8).priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.NONE))
                .optionalCenterCrop();
        assertTrue(request instanceof AppRequestBuilder);
        assertEquals(8, request.getOverrideWidth());
        assertEquals(Priority.HIGH, request.getPriority());
        // Polls up to 200 times, 10 ms apart (about 2 s), and idles the main looper each round so
        // that work queued there can run; future.get then returns at once, or blocks if the loop
        // ran out first.
        FutureTarget future = request.submit();
        for (int i = 0; i < 200 && !future.isDone(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap bitmap = (Bitmap) future.get();
        // With override(8, 8) and optionalCenterCrop, the 40x20 source comes out 8 wide and 8
        // high, so both sides show the crop.
        assertEquals("cropped to the override", 8, bitmap.getWidth());
        assertEquals(8, bitmap.getHeight());

        // options: locked ones refuse changes, auto-cloned ones change a copy, signatures compare
        RequestOptions locked = new AppRequestOptions().override(4, 4).lock();
        assertThrows(IllegalStateException.class, () -> locked.priority(Priority.LOW));
        // autoClone makes the first change land on a clone, so override returns a new object and
        // that object must still be an AppRequestOptions.
        RequestOptions autoCloned = new AppRequestOptions().autoClone();
        RequestOptions changed = autoCloned.override(2, 2);
        assertNotSame(autoCloned, changed);
        assertTrue(changed instanceof AppRequestOptions);
        assertEquals(new AppRequestOptions().signature(new ObjectKey("v1")), new AppRequestOptions().signature(new ObjectKey("v1")));
        assertNotEquals(new AppRequestOptions().signature(new ObjectKey("v1")), new AppRequestOptions().signature(new ObjectKey("v2")));
        // applyOptions copies the 3x3 override from the plain RequestOptions into a fresh
        // AppRequestOptions, and clone must keep that subclass along with the copied height.
        RequestOptions copy = new AppRequestOptions().applyOptions(RequestOptions.overrideOf(3, 3));
        assertSame(AppRequestOptions.class, copy.clone().getClass());
        assertEquals(3, copy.getOverrideHeight());
    }
}
