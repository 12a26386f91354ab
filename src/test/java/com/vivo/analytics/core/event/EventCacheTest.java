/*
 * Checks how EventCache batches queued events. pop returns the oldest events first, at most twenty
 * per batch. It starts a new batch when the byte sizes given to add would run past a budget. size
 * and getMemSize track what is still queued.
 */
package com.vivo.analytics.core.event;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class EventCacheTest {
    @Test
    public void batchesOfTwentyArePoppedOldestFirst() {
        EventCache<Integer> cache = new EventCache<>("app", "test");
        for (int i = 0; i < 45; i++) {
            // Each add counts 10 bytes, so 45 items sum to the 450 asserted next.
            cache.add(i, 10);
        }
        assertEquals(450, cache.getMemSize());
        // The 45 items come back as 20, then 20, then the last 5 (40 to 44).
        List<Integer> first = cache.pop();
        assertEquals(20, first.size());
        assertEquals(Integer.valueOf(0), first.get(0));
        assertEquals(20, cache.pop().size());
        assertEquals(Arrays.asList(40, 41, 42, 43, 44), cache.pop());
        assertEquals(0, cache.size());
        assertEquals(0, cache.getMemSize());
        assertEquals(0, cache.pop().size());
    }

    @Test
    public void byteBudgetStartsANewBatch() {
        EventCache<String> cache = new EventCache<>("app", "test");
        // a alone makes the first batch, because a plus b is 550000 bytes and runs past the
        // budget. b and c together, 250000, fit in one batch. huge, at 600000, still gets a batch
        // of its own rather than being refused.
        cache.add("a", 400000);
        cache.add("b", 150000);
        cache.add("c", 100000);
        cache.add("huge", 600000);
        assertEquals(Arrays.asList("a"), cache.pop());
        assertEquals(Arrays.asList("b", "c"), cache.pop());
        assertEquals(Arrays.asList("huge"), cache.pop());
    }

    @Test
    public void drainAllEmptiesEveryBatch() {
        EventCache<String> cache = new EventCache<>("app", "test");
        cache.addAll(Arrays.asList("a", "b"), 400000);
        cache.add("c", 1);
        assertEquals(3, cache.size());
        // drainAll returns every queued event across batches in insertion order and resets both
        // counters.
        assertEquals(Arrays.asList("a", "b", "c"), cache.drainAll());
        assertEquals(0, cache.size());
        assertEquals(0, cache.getMemSize());
    }
}
