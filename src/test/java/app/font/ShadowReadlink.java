package app.font;

import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/**
 * Test side: the phone's symbolic links, for Os.readlink. A phone's libcore returns a link's target
 * or throws ErrnoException; Robolectric leaves the native call empty and returns null. This answers
 * from the links a test sets and throws ENOENT for any other path, as a phone without that link.
 */
@Implements(Os.class)
public class ShadowReadlink {
    public static final Map<String, String> links = new HashMap<>();

    @Implementation
    protected static String readlink(String path) throws ErrnoException {
        String target = links.get(path);
        if (target == null) {
            throw new ErrnoException("readlink", OsConstants.ENOENT);
        }
        return target;
    }
}
