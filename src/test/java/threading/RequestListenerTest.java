/*
 * Tests RequestListener as an event poster. Subscribers register per event class, post may be
 * called from any thread, and delivery waits for the main looper. An event stored in eventMap
 * under its class is sticky: a subscriber registered later for that class also receives it.
 */
package threading;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestListenerTest {
    @Test
    public void postedEventsReachTheirSubscribersOnTheMainThreadAndStickyOnesLaterOnesToo() throws Exception {
        RequestListener poster = new RequestListener();
        List<Object> early = new ArrayList<>();
        List<Object> late = new ArrayList<>();
        List<Object> others = new ArrayList<>();
        poster.register(String.class, event -> early.add(event));
        poster.register(Integer.class, event -> others.add(event));

        // posted from a worker thread, as EntityRequest does: a sticky event and a plain one
        Thread worker = new Thread(() -> {
            // Locked while written, because the worker and the main thread both use eventMap.
            synchronized (poster.eventMap) {
                // The map entry is what later registrations receive; the post below reaches only
                // current subscribers.
                poster.eventMap.put(String.class, "sticky");
            }
            poster.post("sticky");
            // A Double matches neither the String nor the Integer subscriber.
            poster.post(1.5d);
        });
        worker.start();
        worker.join();
        assertEquals("nothing is delivered before the main thread runs", 0, early.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("sticky"), early);
        assertEquals("an event of another class reaches no one", 0, others.size());

        // Registering for String replays the stored sticky event to this new subscriber.
        poster.register(String.class, event -> late.add(event));
        poster.register(Integer.class, event -> late.add(event));
        poster.post(7);
        shadowOf(Looper.getMainLooper()).idle();
        // The sticky replay from registration arrives ahead of the later post of 7.
        assertEquals(Arrays.asList("sticky", 7), late);
        assertEquals(Arrays.asList(7), others);
        // The early subscriber gets no second copy of the sticky event.
        assertEquals(Arrays.asList("sticky"), early);
    }
}
