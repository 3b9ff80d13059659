package com.cyratra.music.dlnamusicservice.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cyratra.music.dlnamusicservice.ControlPoint;
import com.cyratra.music.dlnamusicservice.DlnaDataCallback;
import com.cyratra.music.dlnamusicservice.DlnaDataServer;
import com.cyratra.music.dlnamusicservice.DlnaService;
import com.cyratra.music.dlnamusicservice.Reboots;
import com.cyratra.music.dlnamusicservice.SaveDataManager;
import com.cyratra.music.dlnamusicservice.utils.UUIDValidator;
import com.cyratra.music.dlnamusicservice.utils.XmlParseUtilsTest;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A client app binds DlnaDataService; the renderer stand-in tells what it was told. */
@RunWith(RobolectricTestRunner.class)
public class DlnaDataServiceTest {

    private final SaveDataManager saved = SaveDataManager.getInstance();
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private DlnaDataServer server;

    @Before
    public void bindAsAClient() throws Exception {
        server = DlnaDataServer.Stub.asInterface(
                Robolectric.buildService(DlnaDataService.class).create().get().onBind(new Intent()));
        server.registerCallback(new DlnaDataCallback.Stub() {
            @Override
            public void onDlnaDataCallback(int key, String value, int zoneId) {
                events.add(key + "|" + value + "|" + zoneId);
            }
        });
    }

    @After
    public void stopRenderer() {
        DlnaService.getInstance().stop();
    }

    /** setString, then the main looper runs the message it posts, as it does between a client's calls. */
    private void set(int key, String value, int zoneId) throws Exception {
        server.setString(key, value, zoneId);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * 15 must come before 13, since openWithoutInitStartsNothing shows that 13 alone starts
     * nothing.
     */
    private void open() throws Exception {
        set(15, "", 11);
        set(13, "", 11);
    }

    @Test
    public void opensWithSavedNamesAndReplacesAnInvalidUuidThenCloses() throws Exception {
        // Both values are saved before opening, so open must read them from SaveDataManager; the
        // invalid uuid is replaced and the new one saved.
        saved.put("dlnaName", "Hall");
        saved.put("uuid", "not-a-uuid");
        open();
        String uuid = saved.getString("uuid");
        assertTrue(UUIDValidator.isValid(uuid));
        try (ControlPoint controlPoint = new ControlPoint()) {
            // The greeting holds Hall from the saved name, the default Area2Music for area 2, and
            // the uuid2 value read back after opening.
            assertEquals("renderer Hall Area2Music " + uuid + " " + saved.getString("uuid2"), controlPoint.greeting);
            controlPoint.send("4 12");
            assertEquals("18||12", events.poll(5, TimeUnit.SECONDS));
            set(14, "", 11);
            // Key 14 for zone 11 makes the renderer report _stop, after which the port is closed.
            controlPoint.expect("_stop ");
        }
        assertFalse(ControlPoint.isListening());
    }

    @Test
    public void openWithoutInitStartsNothing() throws Exception {
        set(13, "", 11);
        assertFalse(ControlPoint.isListening());
        // getString defaults to an empty string, so Music here means that key 13 saved the default
        // name even though it started no renderer.
        assertEquals("Music", saved.getString("dlnaName"));
    }

    @Test
    public void reportsPlayerStatusWithTheLastSongToTheRenderer() throws Exception {
        open();
        try (ControlPoint controlPoint = new ControlPoint()) {
            controlPoint.send("2 11 http://127.0.0.1/a.mp3");
            controlPoint.send("3 11 " + XmlParseUtilsTest.DIDL);
            // The song must reach the client first, so that the later status reports carry it.
            controlPoint.send("5 11");
            assertTrue(events.poll(5, TimeUnit.SECONDS).startsWith("16|"));
            // The URL, DIDL and zone that each _notify line for zone 11 ends with.
            String song = " http://127.0.0.1/a.mp3 " + XmlParseUtilsTest.DIDL + " 11";
            set(6, "", 11);
            set(5, "", 11);
            set(11, "", 11);
            set(8, "35", 12);
            // Keys 6, 5 and 11 for zone 11 map to notify codes 24, 25 and 27, in call order. Key 8
            // with 35 for zone 12 becomes _notifyPlayerStatus 26 with only the value and the zone.
            assertEquals("_notify 24" + song, controlPoint.expect("_notify"));
            assertEquals("_notify 25" + song, controlPoint.expect("_notify"));
            assertEquals("_notify 27" + song, controlPoint.expect("_notify"));
            assertEquals("_notifyPlayerStatus 26 35 12", controlPoint.expect("_notifyPlayerStatus"));
        }
    }

    @Test
    public void updatesPostedBeforeTheLooperRunsKeepTheirOwnKeyValueAndZone() throws Exception {
        open();
        try (ControlPoint controlPoint = new ControlPoint()) {
            // Both setString calls are posted before a single idle; the checks show each message
            // keeps its own key, value and zone rather than those of the last call.
            server.setString(6, "", 11);
            server.setString(8, "35", 12);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(controlPoint.expect("_notify 24 ").endsWith(" 11"));
            assertEquals("_notifyPlayerStatus 26 35 12", controlPoint.expect("_notifyPlayerStatus"));
        }
    }

    @Test
    public void reportsProgressAsTimesAndMilliseconds() throws Exception {
        open();
        try (ControlPoint controlPoint = new ControlPoint()) {
            // setPlayTime takes milliseconds as strings and reports them both as times and as raw
            // numbers: 65000 ms is 65 s, or 00:01:05, and 185000 ms is 00:03:05.
            server.setPlayTime("65000", "185000", 11);
            assertEquals("_NotifyPlayerProgress 10 00:01:05 00:03:05 65000 185000 11",
                    controlPoint.expect("_NotifyPlayerProgress"));
            // A duration that is not a plain number of milliseconds throws NumberFormatException
            // back to the caller.
            assertThrows(NumberFormatException.class, () -> server.setPlayTime("65000", "3:05", 11));
        }
    }

    @Test
    public void renamingWhileRunningSavesBothNamesAndReboots() throws Exception {
        open();
        try (ControlPoint controlPoint = new ControlPoint()) {
            Reboots.assertRebootsThrough(() -> server.setMoreParam(9, "Kitchen", "Garden", 11));
            controlPoint.expect("_release ");
        }
        // Key 17 reads the area name by zone: 11 gives the first name and 12 the second.
        assertEquals("Kitchen", server.getString(17, 11));
        assertEquals("Garden", server.getString(17, 12));
    }

    @Test
    public void renamingWhileStoppedOnlySaves() throws Exception {
        // With no renderer open, key 9 saves both names and leaves ResetKey false, so no reboot
        // runs. Key 3 with other names afterwards leaves the saved names unchanged.
        server.setMoreParam(9, "Kitchen", "Garden", 12);
        server.setMoreParam(3, "Hall", "Porch", 12);
        assertEquals("Kitchen", saved.getString("dlnaName"));
        assertEquals("Garden", saved.getString("area2_dlnaName"));
        assertFalse(saved.getBoolean("ResetKey", false));
    }

    @Test
    public void readsTheNameOfTheZonesArea() throws Exception {
        // Zone 12 reads area2_dlnaName, and zones 11 and 5 both read dlnaName; 0x0c is 12 written
        // in hex. Key 16 gives an empty string.
        assertEquals("Area2Music", server.getString(17, 12));
        assertEquals("Music", server.getString(17, 11));
        saved.put("area2_dlnaName", "Garden");
        assertEquals("Garden", server.getString(17, 0x0c));
        assertEquals("Music", server.getString(17, 5));
        assertEquals("", server.getString(16, 12));
    }
}
