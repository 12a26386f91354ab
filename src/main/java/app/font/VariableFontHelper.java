/*
 * Builds and caches Typeface objects for a variable system font, and reports whether the device
 * font links to the BBK fallback. The static block chooses the font link path by SDK level and
 * reads the overseas flag and the default font size from system properties. getVivoTypeface calls
 * a hidden Typeface method by reflection and caches the result by name plus weight.
 * createVariableTypeface turns weight and width into a variation string and passes it to
 * createTypeface, which caches by path plus settings. Both caches are ConcurrentHashMaps, so
 * callers on different threads can share them.
 */
package app.font;

import android.graphics.Typeface;
import android.os.Build;
import android.system.ErrnoException;
import android.system.Os;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

import app.util.SystemPropertyReader;
import app.util.vlog.AppLog;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

public abstract class VariableFontHelper {

    public static final String systemFontPath;

    /**
     * When this is non-zero, TypefaceApplier uses it in place of the system font size property
     * when it scales weight.
     */
    public static int fontSizeOverride;
    public static final ConcurrentHashMap typefaceCache;
    public static final ConcurrentHashMap variableTypefaceCache;
    public static final boolean isOverseas;

    public static final int defaultFontSize;

    static {
        typefaceCache = new ConcurrentHashMap();
        variableTypefaceCache = new ConcurrentHashMap();
        systemFontPath = Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? "/data/vfonts/VivoFont.ttf" : "/data/fonts/VivoFont.ttf";
        String overseasProp = SystemPropertyReader.get("ro.vivo.product.overseas", "no");
        isOverseas = Intrinsics.areEqual("yes", overseasProp);
        // The value is 550 when the property is unset. TypefaceApplier divides by this size to get
        // its weight scale.
        defaultFontSize = SystemPropertyReader.getInt("persist.vivo.defaultsize", 550);
    }


    public static final Typeface getVivoTypeface(int wght, String typefaceName) {
        // The cache key is the name followed by the weight, so "default" and 70 give "default70".
        String cacheKey = typefaceName + wght;
        ConcurrentHashMap cache = variableTypefaceCache;
        // Only a reflective result that is a Typeface is cached. An exception or any other result
        // returns Typeface.DEFAULT uncached, so the reflection runs again on the next call.
        if (!cache.containsKey(cacheKey)) {
            try {
                Class cls = Class.forName("android.graphics.Typeface");
                Method method = cls.getDeclaredMethod("getVivoTypeface", Integer.TYPE);
                Object obj = null;
                if (method != null) {
                    method.setAccessible(true);
                }
                if (method != null) {
                    // The method is static, so the Class object passed as receiver is ignored.
                    obj = method.invoke(cls, wght);
                }
                if (obj instanceof Typeface) {
                    cache.put(cacheKey, obj);
                    return (Typeface) obj;
                }
            } catch (Exception e) {
                AppLog.errorTagged("VariableTextView", "getVivoTypeface error :" + e.getMessage());
            }
            return Typeface.DEFAULT;
        }
        AppLog.infoTagged("VariableTextView", "mVivoTypefaces containsKey wght:" + wght + ", mVivoTypefaces size:" + cache.size());
        return (Typeface) cache.get(cacheKey);
    }

    public static final Typeface createVariableTypeface(int wght, int wdth) {
        // A zero means that axis is unset. Weight 50 with width 0 gives "'wght' 500", and weight
        // 50 with width 1 gives "'wght' 500,'wdth' 100".
        if (wght == 0 && wdth == 0) {
            return createFallbackTypeface("");
        }
        if (wdth == 0) {
            return createFallbackTypeface("'wght' " + wght * 10);
        }
        if (wght == 0) {
            return createFallbackTypeface("'wdth' " + wdth * 100);
        }
        return createFallbackTypeface("'wght' " + wght * 10 + ",'wdth' " + wdth * 100);
    }

    public static final Typeface createFallbackTypeface(String variationSettings) {
        // An empty settings string selects the other font file and builds it with no variations.
        if (variationSettings.length() == 0) {
            return VariableFontHelper.createTypeface("system/fonts/HYLiLiangHeiJ.ttf", "");
        }
        return VariableFontHelper.createTypeface("system/fonts/DroidSansFallbackMonster.ttf", variationSettings);
    }

    public static final Typeface createTypeface(String fontPath, String variationSettings) {
        String cacheKey = fontPath + variationSettings;
        ConcurrentHashMap cache = typefaceCache;
        // The key joins path and settings. A failed build logs, returns null and caches nothing,
        // so it is retried on the next call.
        if (cache.containsKey(cacheKey)) {
            return (Typeface) cache.get(cacheKey);
        }
        try {
            Typeface typeface;
            if (variationSettings.length() > 0) {
                typeface = new Typeface.Builder(fontPath).setFontVariationSettings(variationSettings).build();
            } else {
                typeface = new Typeface.Builder(fontPath).build();
            }
            cache.put(cacheKey, typeface);
            return typeface;
        } catch (Exception ee) {
            AppLog.debugTagged("VariableTextView", "getTypeface exception: " + ee.getMessage());
            return null;
        }
    }

    public static final boolean isBbkFallbackFont() {
        // Overseas builds return false without reading the link.
        if (isOverseas) {
            return false;
        }

        String link;
        try {
            // If readlink fails, the error is logged and the link becomes empty, which yields
            // false.
            link = Os.readlink(systemFontPath);
        } catch (ErrnoException ee) {
            AppLog.errorWithThrowable("VariableTextView", "verifyDefaultFont", ee);
            link = "";
        }

        // The check is a case-sensitive substring match on the link target.
        return StringsKt.contains(link, "DroidSansFallbackBBK", false);
    }
}
