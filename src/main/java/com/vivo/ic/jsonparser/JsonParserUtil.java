/*
 * Static helpers that read one key from an org.json JSONObject without throwing. An empty key, a
 * null object, a missing key, a JSON null or a type mismatch each produce a fallback. Numeric
 * getters read the value through getString and then parse it, so a JSON number and a numeric
 * string are treated alike. The two-argument numeric forms default to the type's MIN_VALUE,
 * getBoolean falls back to false, and the object and array getters fall back to null.
 */
package com.vivo.ic.jsonparser;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParserUtil {
   /**
    * Null or empty text returns the default, and so does text that fails to parse, such as "abc".
    */
   private static float convertFloat(String text, float defaultValue) {
      if (TextUtils.isEmpty(text)) {
         return defaultValue;
      } else {
         float result;
         try {
            result = Float.parseFloat(text);
         } catch (Exception e) {
            result = defaultValue;
         }

         return result;
      }
   }

   private static int convertInt(String text, int defaultValue) {
      if (TextUtils.isEmpty(text)) {
         return defaultValue;
      } else {
         int result;
         try {
            // parseInt rejects decimals and out-of-range values, so "3.5" and "3000000000" both
            // give defaultValue.
            result = Integer.parseInt(text);
         } catch (Exception e) {
            result = defaultValue;
         }

         return result;
      }
   }

   private static long convertLong(String text, long defaultValue) {
      if (TextUtils.isEmpty(text)) {
         return defaultValue;
      } else {
         long result;
         try {
            result = Long.parseLong(text);
         } catch (Exception e) {
            result = defaultValue;
         }

         return result;
      }
   }

   /**
    * Returns a boxed Boolean that is never null; false covers every failure case.
    */
   public static Boolean getBoolean(String key, JSONObject object) {
      if (TextUtils.isEmpty(key)) {
         return false;
      } else if (object != null && !object.isNull(key)) {
         boolean value;
         try {
            value = object.getBoolean(key);
         } catch (JSONException e) {
            return false;
         }

         return value;
      } else {
         return false;
      }
   }

   public static JSONArray getJSONArray(String key, JSONObject object) {
      if (TextUtils.isEmpty(key)) {
         return null;
      } else if (object != null && !object.isNull(key)) {
         JSONArray value;
         try {
            value = object.getJSONArray(key);
         } catch (JSONException e) {
            return null;
         }

         return value;
      } else {
         return null;
      }
   }

   public static JSONObject getObject(String key, JSONObject object) {
      if (TextUtils.isEmpty(key)) {
         return null;
      } else if (object != null && !object.isNull(key)) {
         JSONObject value;
         try {
            value = object.getJSONObject(key);
         } catch (JSONException e) {
            return null;
         }

         return value;
      } else {
         return null;
      }
   }

   public static float getFloat(String key, JSONObject object) {
      // Float.MIN_VALUE is the smallest positive float (about 1.4e-45), not the most negative one.
      return getFloat(key, object, Float.MIN_VALUE);
   }

   public static float getFloat(String key, JSONObject object, float defaultValue) {
      return convertFloat(getString(key, object), defaultValue);
   }

   public static int getInt(String key, JSONObject object) {
      return getInt(key, object, Integer.MIN_VALUE);
   }

   public static int getInt(String key, JSONObject object, int defaultValue) {
      return convertInt(getString(key, object), defaultValue);
   }

   public static long getLong(String key, JSONObject object) {
      return getLong(key, object, Long.MIN_VALUE);
   }

   public static long getLong(String key, JSONObject object, long defaultValue) {
      return convertLong(getString(key, object), defaultValue);
   }

   /**
    * org.json turns non-string values into text here, for example 42 becomes "42", and the numeric
    * getters rely on that.
    */
   public static String getString(String key, JSONObject object) {
      if (TextUtils.isEmpty(key)) {
         return null;
      } else if (object != null && !object.isNull(key)) {
         String value;
         try {
            value = object.getString(key);
         } catch (JSONException e) {
            return null;
         }

         return value;
      } else {
         return null;
      }
   }

   /**
    * An empty key, a null object, a missing key or a JSON null gives null. A value that is not an
    * array gives an empty list instead.
    */
   public static List<String> getStringArray(String key, JSONObject object) {
      if (TextUtils.isEmpty(key)) {
         return null;
      } else if (object != null && !object.isNull(key)) {
         ArrayList list = new ArrayList();

         try {
            JSONArray array = object.getJSONArray(key);

            // Each element is read with getString, so numbers become text; for example, [1, "a"]
            // gives ["1", "a"].
            for(int i = 0; i < array.length(); ++i) {
               list.add(array.getString(i));
            }

            return list;
         } catch (Exception e) {
            e.printStackTrace();
            return list;
         }
      } else {
         return null;
      }
   }
}
