package com.cyratra.music.dlnamusicservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.cyratra.music.dlnamusicservice.utils.UUIDValidator;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Boot and network changes, broadcast as Android broadcasts them. */
@RunWith(RobolectricTestRunner.class)
public class DlnaReceiverTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final DlnaService service = DlnaService.getInstance();
    private final SaveDataManager saved = SaveDataManager.getInstance();

    @After
    public void stopRenderer() {
        service.stop();
    }

    /**
     * sendBroadcast only queues the delivery; idleFor then runs the main looper and any delayed
     * messages due within wait, so Duration.ZERO delivers the broadcast without firing anything
     * scheduled later.
     */
    private void broadcast(String action, Duration wait) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idleFor(wait);
    }

    private void disconnect() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private void startRenderer() {
        service.init();
        service.start("Music", "Area2Music", "550e8400-e29b-41d4-a716-446655440000", "00000000-0000-1000-8000-000000000000");
    }

    @Test
    public void bootOpensTheRendererFiveSecondsLaterWithSavedNamesAndNewUuids() throws Exception {
        saved.put("area2_dlnaName", "Garden");
        // 4900 ms here plus the 100 ms below make the 5 s boot delay: the port must still be
        // closed at 4.9 s and open at 5 s.
        broadcast(Intent.ACTION_BOOT_COMPLETED, Duration.ofMillis(4900));
        assertFalse(ControlPoint.isListening());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try (ControlPoint controlPoint = new ControlPoint()) {
            // The boot path saves freshly made UUIDs, so the test reads them back instead of
            // predicting them.
            String uuid = saved.getString("uuid");
            String uuid2 = saved.getString("uuid2");
            assertTrue(UUIDValidator.isValid(uuid) && UUIDValidator.isValid(uuid2));
            // Music is the first area's name when nothing is saved, while Garden comes from the
            // value put before the broadcast.
            assertEquals("renderer Music Garden " + uuid + " " + uuid2, controlPoint.greeting);
        }
    }

    @Test
    public void bootWithoutNetworkClosesTheRenderer() {
        // The renderer is started directly first, so a closed port afterwards shows that the boot
        // handling shut it down, rather than that it never opened.
        startRenderer();
        disconnect();
        broadcast(Intent.ACTION_BOOT_COMPLETED, Duration.ofSeconds(10));
        assertFalse(ControlPoint.isListening());
    }

    @Test
    public void connectingReopensAStoppedRendererTwoSecondsLater() {
        // No startRenderer here: the renderer begins stopped, and a connectivity broadcast with
        // the network left as Robolectric sets it opens the renderer after 2 s.
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION, Duration.ofMillis(1900));
        assertFalse(ControlPoint.isListening());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(ControlPoint.isListening());
    }

    @Test
    public void disconnectingWhileRunningReleasesAndReboots() throws Exception {
        startRenderer();
        disconnect();
        // The reboot path calls System.exit, which Reboots turns into an exception and checks.
        Reboots.assertRebootsThrough(() -> broadcast(ConnectivityManager.CONNECTIVITY_ACTION, Duration.ZERO));
        assertFalse(ControlPoint.isListening());
    }

    @Test
    public void disconnectingAfterAResetKeepsTheRendererRunning() {
        startRenderer();
        // With ResetKey already true, losing the network leaves the renderer open even after 10 s
        // of looper time.
        saved.put("ResetKey", true);
        disconnect();
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION, Duration.ofSeconds(10));
        assertTrue(ControlPoint.isListening());
    }
}
