/*
 * Tests TypeRegistry built with different constructor arguments. With 0 and 1 it is an encoder
 * list, searched in order for the first entry that accepts the data class. With 2 it is a
 * transcoder list, which reports the requested target class once for each entry that accepts the
 * source class and produces a subclass of that target.
 */
package transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.bumptech.glide.load.Encoder;

import java.util.Arrays;

import org.junit.Test;
import registry.EncoderEntry;

public class TypeRegistryTest {
    @Test
    public void findsTheFirstMatchingEncoderAndTheReachableTranscodeClasses() {
        Encoder forText = (data, file, options) -> true;
        Encoder forAny = (data, file, options) -> false;
        TypeRegistry encoders = new TypeRegistry(0);
        encoders.entries.add(new EncoderEntry(CharSequence.class, forText));
        encoders.entries.add(new EncoderEntry(Object.class, forAny));
        // StringBuilder is a CharSequence, so the earlier, narrower entry wins; Integer falls
        // through to the Object entry.
        assertSame(forText, encoders.getEncoder(StringBuilder.class));
        assertSame(forAny, encoders.getEncoder(Integer.class));
        // A registry with no entries returns null rather than throwing.
        assertNull(new TypeRegistry(1).getEncoder(String.class));

        TypeRegistry transcoders = new TypeRegistry(2);
        transcoders.entries.add(new ConversionEntry(Number.class, String.class));
        transcoders.entries.add(new ConversionEntry(Integer.class, StringBuilder.class));
        // Both entries accept Integer, and both produce a CharSequence (String and StringBuilder),
        // so the requested class appears twice.
        assertEquals(Arrays.asList(CharSequence.class, CharSequence.class), transcoders.getRegisteredTypes(Integer.class, CharSequence.class));
        // Long is a Number but not an Integer, so only the first entry applies.
        assertEquals(Arrays.asList(CharSequence.class), transcoders.getRegisteredTypes(Long.class, CharSequence.class));
        assertEquals("a direct match needs no conversion", Arrays.asList(Number.class), transcoders.getRegisteredTypes(Integer.class, Number.class));
        // No entry accepts String as its source, which gives an empty list.
        assertEquals(0, transcoders.getRegisteredTypes(String.class, Integer.class).size());
    }
}
