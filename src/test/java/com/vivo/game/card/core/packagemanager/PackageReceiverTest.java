/*
 * Checks that PackageReceiver hands only package removals that carry a package URI on to its
 * PackageChangeListener. The test listener records each call as a plus or minus sign followed by
 * the package name. Five broadcasts are delivered in turn, and only the last one, a removal with a
 * data URI, is expected to come through.
 */
package com.vivo.game.card.core.packagemanager;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import listener.PackageChangeListener;

/** PACKAGE_ADDED / PACKAGE_REMOVED reaching the card are in CommunicateManagerTest; here what is ignored. */
@RunWith(RobolectricTestRunner.class)
public class PackageReceiverTest {
    @Test
    public void otherActionsAndBroadcastsWithoutAPackageAreIgnored() {
        // Added and removed calls go into one list, so both the kind and the order of every
        // notification can be checked at once.
        List<String> told = new ArrayList<>();
        PackageReceiver receiver = new PackageReceiver(new PackageChangeListener() {
            @Override
            public void onPackageAdded(String packageName) {
                told.add("+" + packageName);
            }

            @Override
            public void onPackageRemoved(String packageName) {
                told.add("-" + packageName);
            }
        });
        Uri game = Uri.parse("package:com.tencent.tmgp.sgame");
        // A replace action, an add without a data URI, an empty intent and a null intent must all
        // be dropped without throwing.
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_PACKAGE_REPLACED, game));
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_PACKAGE_ADDED));
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent());
        receiver.onReceive(RuntimeEnvironment.getApplication(), null);
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_PACKAGE_REMOVED, game));
        assertEquals(List.of("-com.tencent.tmgp.sgame"), told);
    }
}
