/*
 * Holds a fixed list of version strings in one public static list, filled once by the static
 * initializer when the class is first initialized. Entries keep their insertion order, which keeps
 * strings sharing the part before "_A_" next to each other. The list is a raw ArrayList, so
 * elements come back as Object and need a cast to String, and although the field is final, the
 * list itself can still be changed by any code holding it.
 */
package app.version.registry;

import java.util.ArrayList;
import java.util.Collections;

public abstract class VersionRegistry {
  /**
   * ArrayList allows duplicates, and contains matches only an exact, case-sensitive string, so
   * "PD2136_A_6.15.11" is found but "pd2136_a_6.15.11" or the same text with a trailing space is
   * not.
   */
  public static final ArrayList VERSIONS = new ArrayList();

  static {
    // Collections.addAll appends its arguments in order, so each call extends the end of the list;
    // four per call is only grouping, and the result is the same as adding every string one at a
    // time.
    Collections.addAll(VERSIONS, "PD2136_A_6.15.11", "PD2136_A_6.15.8", "PD2136_A_6.15.0", "PD2136_A_6.14.1");
    Collections.addAll(VERSIONS, "PD2141_A_6.11.1", "PD2141_A_6.11.0", "PD2141_A_6.10.4", "PD2141_A_6.10.2");
    Collections.addAll(VERSIONS, "PD2141_A_6.10.1", "PD2141_A_6.9.33", "PD2141_A_6.9.31", "PD2141_A_6.9.3");
    Collections.addAll(VERSIONS, "PD2141_A_6.9.1", "PD2141_A_6.9.0", "PD2141_A_6.8.35", "PD2154_A_2.9.0");
    Collections.addAll(VERSIONS, "PD2154_A_2.8.4", "PD2154_A_2.8.3", "PD2154_A_2.8.1", "PD2154_A_2.7.5");
    Collections.addAll(VERSIONS, "PD2154_A_2.7.4", "PD2154_A_2.7.2", "PD2157_A_1.8.5", "PD2157_A_1.8.4");
    Collections.addAll(VERSIONS, "PD2157_A_1.8.2", "PD2157_A_1.7.10", "PD2157_A_1.7.8", "PD2157_A_1.7.4");
    Collections.addAll(VERSIONS, "PD2162_A_1.9.0", "PD2162_A_1.8.13", "PD2162_A_1.8.12", "PD2162_A_1.8.9");
    Collections.addAll(VERSIONS, "PD2162_A_1.8.3", "PD2162_A_1.8.1", "PD2162_A_1.7.6", "PD2162_A_1.7.1");
    Collections.addAll(VERSIONS, "PD2162_A_1.6.7", "PD2162_A_1.5.6", "PD2163_A_1.10.80", "PD2163_A_1.10.17");
    Collections.addAll(VERSIONS, "PD2163_A_1.10.15", "PD2163_A_1.10.10", "PD2163_A_1.10.8", "PD2163_A_1.10.5");
    Collections.addAll(VERSIONS, "PD2163_A_1.10.1", "PD2163_A_1.9.13", "PD2163_A_1.9.7", "PD2165_A_12.0.12.7.W10.V000L1");
    Collections.addAll(VERSIONS, "PD2165_A_12.0.12.0.W10.V000L1", "PD2165_A_12.0.11.9.W10.V000L1", "PD2165_A_12.0.11.7.W10.V000L1", "PD2165_A_12.0.11.5.W10.V000L1");
    Collections.addAll(VERSIONS, "PD2165_A_12.0.10.8.W10.V000L1", "PD2166_A_1.7.8", "PD2171_A_12.0.12.3.W10.V000L1", "PD2171_A_12.0.12.1.W10.V000L1");
    Collections.addAll(VERSIONS, "PD2171_A_12.0.11.53.W10.V000L1", "PD2171_A_12.0.11.12.W10.V000L1", "PD2171_A_12.0.11.11.W10.V000L1", "PD2171_A_12.0.11.10.W10.V000L1");
    Collections.addAll(VERSIONS, "PD2171_A_12.0.10.3.W10.V000L1", "PD2171_A_12.0.8.16.W10.V000L1", "PD2171_A_12.0.6.5.W10.V000L1", "PD2046_A_5.8.0");
    Collections.addAll(VERSIONS, "PD2046_A_5.7.1", "PD2046_A_5.7.0", "PD2046_A_5.6.1", "PD2046_A_5.6.0");
    Collections.addAll(VERSIONS, "PD2046_A_5.5.0", "PD2134_A_5.8.0", "PD2134_A_5.7.8", "PD2134_A_5.6.7");
    Collections.addAll(VERSIONS, "PD2132_A_5.8.0", "PD2132_A_5.7.8", "PD2132_A_5.6.7", "PD2056_A_5.5.2");
    Collections.addAll(VERSIONS, "PD2056_A_5.5.1", "PD2056_A_5.5.0", "PD2056_A_5.4.1", "PD2056_A_5.4.0");
    Collections.addAll(VERSIONS, "PD2056_A_5.3.2", "PD2056_A_5.3.1", "PD2056_A_5.3.0", "PD2056_A_5.2.2");
    Collections.addAll(VERSIONS, "PD2056_A_5.1.6", "PD2056_A_5.1.3", "PD2145_A_5.10.1", "PD2145_A_5.9.1");
    Collections.addAll(VERSIONS, "PD2145_A_5.8.2", "PD2145_A_5.7.3", "PD2145_A_5.6.9", "PD2135_A_5.9.4");
    Collections.addAll(VERSIONS, "PD2135_A_5.9.1", "PD2135_A_5.8.0", "PD2135_A_5.7.0", "PD2135_A_5.6.3");
    Collections.addAll(VERSIONS, "PD2133_A_5.9.4", "PD2133_A_5.9.1", "PD2133_A_5.8.0", "PD2133_A_5.7.0");
    Collections.addAll(VERSIONS, "PD2133_A_5.6.3", "PD2072_A_5.9.1", "PD2072_A_5.8.0", "PD2072_A_5.7.6");
    Collections.addAll(VERSIONS, "PD2072_A_5.7.4", "PD2072_A_5.6.4", "PD2047_A_5.7.6", "PD2047_A_5.7.5");
    Collections.addAll(VERSIONS, "PD2047_A_5.7.3", "PD2047_A_5.7.2", "PD2047_A_5.7.1", "PD2047_A_5.7.0");
    Collections.addAll(VERSIONS, "PD2047_A_5.6.2", "PD2059_A_5.7.6", "PD2059_A_5.7.5", "PD2059_A_5.7.3");
    Collections.addAll(VERSIONS, "PD2059_A_5.7.2", "PD2059_A_5.7.1", "PD2059_A_5.7.0", "PD2059_A_5.6.2");
    Collections.addAll(VERSIONS, "PD2121_A_5.10.1", "PD2121_A_5.8.0", "PD2121_A_5.7.2", "PD2049_A_6.13.5");
    Collections.addAll(VERSIONS, "PD2049_A_6.13.2", "PD2049_A_6.13.0", "PD2049_A_6.12.50", "PD2049_A_6.12.0");
    // These two single adds run last, so they become the final two entries, after the other
    // "PD2049_A_" strings added just above.
    VERSIONS.add("PD2049_A_6.11.1");
    VERSIONS.add("PD2049_A_6.10.3");
  }
}
