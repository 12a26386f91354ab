/*
 * Exercises ArrayMap and ArraySet against HashMap and HashSet. It covers null entries and
 * colliding hashes, growing and shrinking of the backing hash array, equality checked from both
 * sides, and views and iterators that change the collection they come from. Both tests read the
 * package-level hashes and array fields directly.
 */
package app.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.junit.Test;

public class ArrayCollectionsTest {
    /** Keys with one hash, so lookups must walk the run of equal hashes. */
    private static final class Colliding {
        final String name;
        Colliding(String name) { this.name = name; }
        /**
         * A fixed hash puts every Colliding key in one run of equal hashes, so only equals tells
         * "a" from "b".
         */
        @Override public int hashCode() { return 7; }
        @Override public boolean equals(Object o) { return o instanceof Colliding && ((Colliding) o).name.equals(name); }
    }

    @Test
    public void mapAddsLooksUpGrowsShrinksAndItsViewsWriteThrough() {
        ArrayMap map = new ArrayMap();
        HashMap<Object, Object> expected = new HashMap<>();
        for (int i = 0; i < 40; i++) {
            assertNull(map.put("k" + i, i));
            expected.put("k" + i, i);
        }
        map.put(null, "nothing");
        expected.put(null, "nothing");
        map.put(new Colliding("a"), 1);
        map.put(new Colliding("b"), 2);
        expected.put(new Colliding("a"), 1);
        expected.put(new Colliding("b"), 2);
        assertEquals(2, map.get(new Colliding("b")));
        // Putting an equal Colliding key replaces the value and returns the old one, 1, without
        // adding an entry.
        assertEquals(1, map.put(new Colliding("a"), 10));
        expected.put(new Colliding("a"), 10);
        assertEquals("nothing", map.get(null));
        assertTrue(map.containsValue(39));
        assertEquals(expected, map);
        // Equality is checked from both sides, and hashCode must match HashMap's, as the Map
        // contract requires.
        assertEquals(map, expected);
        assertEquals(expected.hashCode(), map.hashCode());
        // The 40 string keys, null and the two Colliding keys make 43 entries, so the hash array
        // needs at least 43 slots.
        int grown = map.hashes.length;
        assertTrue(grown >= 43);

        for (int i = 0; i < 38; i++) {
            assertEquals(i, map.remove("k" + i));
        }
        assertNull(map.remove("k0"));
        assertTrue("capacity shrinks as entries go", map.hashes.length < grown);
        // After 38 removals five entries remain: k38, k39, null and the two Colliding keys.
        assertEquals(5, map.size());
        assertEquals(38, map.get("k38"));

        // the views read and change the map they come from
        assertTrue(map.keySet().contains("k39"));
        assertTrue(map.entrySet().contains(new AbstractMap.SimpleEntry<>("k39", 39)));
        assertFalse(map.entrySet().contains(new AbstractMap.SimpleEntry<>("k39", 1)));
        for (Object item : map.entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            if ("k38".equals(entry.getKey())) {
                assertEquals(38, entry.setValue(380));
            }
        }
        assertEquals(380, map.get("k38"));
        // Removing a value through the values view removes its whole entry.
        map.values().remove(380);
        assertFalse(map.containsKey("k38"));
        for (Iterator it = map.keySet().iterator(); it.hasNext(); ) {
            if (it.next() instanceof Colliding) {
                it.remove();
            }
        }
        // Once the key iterator has removed the Colliding keys, only null and k39 are left.
        assertEquals(new HashSet<>(Arrays.asList(null, "k39")), map.keySet());
        assertEquals(map.keySet().size(), map.values().size());
        map.keySet().clear();
        assertTrue(map.isEmpty());
    }

    @Test
    public void setAddsOnceIteratesRemovesAndReusesPooledArrays() {
        ArraySet set = new ArraySet();
        assertTrue(set.add("a"));
        assertFalse(set.add("a"));
        assertTrue(set.add(null));
        assertTrue(set.add(new Colliding("x")));
        assertTrue(set.add(new Colliding("y")));
        assertTrue(set.contains(new Colliding("y")));
        assertFalse(set.contains(new Colliding("z")));
        for (int i = 0; i < 30; i++) {
            set.add(i);
        }
        // "a", null, two Colliding elements and 30 integers make 34; the repeated "a" added
        // nothing.
        assertEquals(34, set.size());
        HashSet<Object> expected = new HashSet<>(Arrays.asList(set.toArray()));
        assertEquals(expected, set);
        assertEquals(set, expected);
        assertEquals(expected.hashCode(), set.hashCode());
        assertEquals(34, set.toArray(new Object[0]).length);

        assertTrue(set.retainAll(Arrays.asList("a", null, new Colliding("x"), 5)));
        assertEquals(new HashSet<>(Arrays.asList("a", null, new Colliding("x"), 5)), set);
        // Keeping four elements out of 34 shrinks the hash array to at most 8 slots.
        assertTrue(set.hashes.length <= 8);
        for (Iterator it = set.iterator(); it.hasNext(); ) {
            if (it.next() == null) {
                it.remove();
            }
        }
        assertFalse(set.contains(null));
        assertTrue(set.removeAll(Arrays.asList("a", 5)));
        // After the iterator removes null and removeAll takes "a" and 5, only the Colliding "x"
        // remains.
        assertEquals("{" + new Colliding("x") + "}", set.toString());

        // emptied arrays of capacity 4 go to the pool and come back clean
        set.clear();
        ArraySet other = new ArraySet();
        other.add("only");
        // The arrays for other may come from the pool that set.clear() filled. The null second
        // slot shows that none of set's elements are left in them.
        assertEquals(4, other.hashes.length);
        assertEquals("only", other.array[0]);
        assertNull(other.array[1]);
        assertTrue(other.containsAll(Arrays.asList("only")));
        assertFalse(other.containsAll(Arrays.asList("only", "not")));
    }
}
