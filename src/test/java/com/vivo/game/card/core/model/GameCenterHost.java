package com.vivo.game.card.core.model;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;

import com.vivo.game.core.data.RequestParamProvider;
import com.vivo.gamewatch.common.GameWatchManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The game center app and the game watch service as the phone joins them, for the tests and the
 * start driver: the game center (com.vivo.game) installed at a version, its RequestParamProvider
 * registered at its authority, and the device id the watch service gives.
 */
public final class GameCenterHost {
    private GameCenterHost() {
    }

    /** A negative version leaves the game center uninstalled; a null device id gives none. */
    public static RequestParamProvider register(long gameCenterVersion, String deviceId) {
        if (gameCenterVersion >= 0) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.vivo.game";
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.setLongVersionCode(gameCenterVersion);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        GameWatchManager.deviceId = deviceId;
        ProviderInfo provider = new ProviderInfo();
        provider.authority = RequestParamProvider.AUTHORITY;
        return Robolectric.buildContentProvider(RequestParamProvider.class).create(provider).get();
    }
}
