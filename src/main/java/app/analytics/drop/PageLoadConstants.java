/*
 * Defines a zero default code; loading the class constructs a concurrent map and a page-name map,
 * keeping neither.
 */
package app.analytics.drop;

import com.vivo.game.report.PageLoadReportUtils;

import java.util.concurrent.ConcurrentHashMap;

public abstract class PageLoadConstants {

    public static final int DEFAULT_CODE = 0;

    static {
        new ConcurrentHashMap<>();
        new PageLoadReportUtils.PageNameMap();
    }
}
