package com.cyratra.music.dlnamusicservice;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cyratra.music.dlnamusicservice.server.DlnaDataService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, on the app's host, Robolectric, as the README's start command runs it (not part of
 * the test run). Robolectric creates DlnaApplication from the manifest, BOOT_COMPLETED reaches
 * DlnaReceiver (the renderer opens 5 s later), MainActivity is launched and DlnaDataService is
 * bound as a client app binds it, with a callback that prints each event. Then the main looper
 * runs in step with the clock for dlna.seconds seconds, while control points talk to the port.
 */
@RunWith(RobolectricTestRunner.class)
public class DlnaStart {

    @Test
    public void run() throws Exception {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Robolectric.buildActivity(MainActivity.class).setup();
        DlnaDataServer.Stub.asInterface(Robolectric.buildService(DlnaDataService.class).create().get().onBind(new Intent()))
                .registerCallback(new DlnaDataCallback.Stub() {
                    @Override
                    public void onDlnaDataCallback(int key, String value, int zoneId) {
                        System.out.println("client event: key " + key + ", zone " + zoneId + ", value " + value);
                    }
                });
        long end = System.currentTimeMillis() + 1000 * Long.getLong("dlna.seconds");
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }
}
