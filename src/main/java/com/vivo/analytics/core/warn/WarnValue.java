/*
 * Persisted entity in the table warn-value that records when warn events were last uploaded and
 * which appIds have warnings waiting. isUploadDue decides whether the 24-hour interval has passed.
 * markUploaded restamps the time and can empty the appId set, and callers save the entity after
 * each change.
 */
package com.vivo.analytics.core.warn;

import android.content.Context;

import com.vivo.analytics.core.db.DbEntity;
import com.vivo.analytics.core.config.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@DbEntity.DbTable(name = "warn-value")
class WarnValue extends DbEntity {

    @DbEntity.DbColumn(name = "upload-time")
    private long uploadTime = 0L;

    /**
     * A set, so adding the same appId twice keeps one entry; getAppIds returns a copy of it.
     */
    @DbEntity.DbColumn(name = "appIds")
    private Set<String> appIds = new HashSet<>();
    private final static long UPLOAD_INTERVAL_MILLIS =
            TimeUnit.HOURS.toMillis(24);
    private static final String TAG = "WarnValue";

    public WarnValue(Context context, Config conf) {
        super(context, conf.getAppId(), "");
        setAutoCreate(true);
    }

    public static WarnValue create(Context context, Config conf) {
        return new WarnValue(context, conf);
    }

    public WarnValue addAppId(String appId) {
        appIds.add(appId);
        return this;
    }

    public List<String> getAppIds() {
        return new ArrayList<>(appIds);
    }

    public WarnValue markUploaded(boolean cleanAppIds) {
        uploadTime = System.currentTimeMillis();
        if (cleanAppIds) {
            appIds.clear();
        }
        return this;
    }

    public boolean isUploadDue() {
        /*
         * 刚创建不久（uploadTime <= 0），
         * 先记录当前时间，先不做上报。
         */
        if (uploadTime <= 0) {
            // The first check only records the current time and saves it, so the first upload
            // waits a full interval.
            markUploaded(false).save();
            return false;
        } else {
            // abs lets a clock set backwards count as well. For example, a stamp of 100,000,000
            // and a current time of 13,600,000 differ by 86,400,000, which is due.
            return Math.abs(System.currentTimeMillis() - uploadTime) >=
                    UPLOAD_INTERVAL_MILLIS;
        }
    }


}
