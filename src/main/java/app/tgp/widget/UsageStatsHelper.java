package app.tgp.widget;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The game's foreground-time query on the system's usage statistics.
 */
public final class UsageStatsHelper {
    private UsageStatsHelper() {
    }

    /**
     * Foreground time in milliseconds of each of the packages between start and end, as the
     * system's usage statistics give it. A package with no record is left out.
     */
    public static Map<String, Long> getForegroundTimes(Context context, List<?> packages, long start, long end) {
        Map<String, Long> usage = new HashMap<>();
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        Map<String, UsageStats> stats = manager.queryAndAggregateUsageStats(start, end);
        for (Object name : packages) {
            UsageStats packageStats = stats.get(name);
            if (packageStats != null) {
                usage.put((String) name, packageStats.getTotalTimeInForeground());
            }
        }
        return usage;
    }
}
