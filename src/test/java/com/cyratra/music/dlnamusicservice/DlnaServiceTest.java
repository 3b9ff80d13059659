package com.cyratra.music.dlnamusicservice;

import static org.junit.Assert.assertEquals;

import com.cyratra.music.dlnamusicservice.callback.DlnaDataCallbackManager;
import com.cyratra.music.dlnamusicservice.utils.XmlParseUtilsTest;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A control point speaks to the renderer stand-in; the client's callback gets the events. */
@RunWith(RobolectricTestRunner.class)
public class DlnaServiceTest {

    /**
     * A blocking queue lets nextEvent wait for events that arrive after send has already returned.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private final DlnaService service = DlnaService.getInstance();
    private ControlPoint controlPoint;

    @Before
    public void startRenderer() throws Exception {
        // The callback is attached through DlnaDataCallbackManager directly rather than by binding
        // DlnaDataService, so these tests do not go through the binder.
        DlnaDataCallbackManager.getInstance().attachCallback(new DlnaDataCallback.Stub() {
            @Override
            public void onDlnaDataCallback(int key, String value, int zoneId) {
                events.add(key + "|" + value + "|" + zoneId);
            }
        });
        service.init();
        service.start("Music", "Area2Music", "550e8400-e29b-41d4-a716-446655440000", "00000000-0000-1000-8000-000000000000");
        controlPoint = new ControlPoint();
    }

    @After
    public void stopRenderer() throws Exception {
        controlPoint.close();
        service.stop();
    }

    private String nextEvent() throws InterruptedException {
        return events.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void pushedSongReachesTheClientAsJson() throws Exception {
        // The play URL, then the DIDL metadata, then action 5 for zone 12 together yield one
        // key-16 event. Its JSON holds NetMusic's fields in declaration order, name first and
        // playUrl last.
        controlPoint.send("2 12 http://127.0.0.1/a.mp3");
        controlPoint.send("3 12 " + XmlParseUtilsTest.DIDL);
        controlPoint.send("5 12");
        assertEquals("16|{\"name\":\"Blue Song\",\"artist\":\"The Band\",\"album\":\"First Album\","
                + "\"albumImageUrl\":\"http://127.0.0.1/cover.jpg\",\"playUrl\":\"http://127.0.0.1/a.mp3\"}|12", nextEvent());
    }

    @Test
    public void metadataAfterAnEmptyUrlPausesAndPlaysInsteadOfSendingASong() throws Exception {
        // Zone 11 gets a URL and metadata, then an empty URL followed by metadata again. Because
        // 18||11 must be the first event, any key-16 song event from the 5 sent before it would
        // fail the test.
        controlPoint.send("2 11 http://127.0.0.1/a.mp3");
        controlPoint.send("3 11 " + XmlParseUtilsTest.DIDL);
        controlPoint.send("2 11 ");
        controlPoint.send("3 11 " + XmlParseUtilsTest.DIDL);
        // Two spaces follow 25 because the empty URL sits between them; the DIDL and the zone come
        // after it.
        assertEquals("_notify 25  " + XmlParseUtilsTest.DIDL + " 11", controlPoint.expect("_notify"));
        assertEquals("_notify 24  " + XmlParseUtilsTest.DIDL + " 11", controlPoint.expect("_notify"));
        controlPoint.send("5 11");
        controlPoint.send("4 11");
        assertEquals("18||11", nextEvent());
    }

    @Test
    public void stopAndPauseReachTheClientWithTheirZone() throws Exception {
        // 4 on zone 12 gives key 18 and 6 on zone 11 gives key 12, each with an empty value and
        // its own zone, in send order.
        controlPoint.send("4 12");
        controlPoint.send("6 11");
        assertEquals("18||12", nextEvent());
        assertEquals("12||11", nextEvent());
    }

    @Test
    public void seekIsSentInMillisecondsFromHoursMinutesAndSeconds() throws Exception {
        // Six seeks give four events. 00:03:25 is 205 s, so 205000. Of the three malformed times
        // sent before 01:02:03, one gives a 0 event and the other two give none. 01:02:03 is
        // 3600+120+3 = 3723 s. For zone 12, 00:03:25.500 also gives 205000, with the half second
        // dropped.
        controlPoint.send("7 11 00:03:25");
        controlPoint.send("7 11 03:25");
        controlPoint.send("7 11 0x:03:25");
        controlPoint.send("7 11 205");
        controlPoint.send("7 11 01:02:03");
        controlPoint.send("7 12 00:03:25.500");
        assertEquals("14|205000|11", nextEvent());
        assertEquals("14|0|11", nextEvent());
        assertEquals("14|3723000|11", nextEvent());
        assertEquals("14|205000|12", nextEvent());
    }

    @Test
    public void volumeIsSentOnlyWhenItIsANumber() throws Exception {
        // abc and a missing value give no event, so the first event must be key 15 with 35 for
        // zone 12.
        controlPoint.send("8 11 abc");
        controlPoint.send("8 11");
        controlPoint.send("8 12 35");
        assertEquals("15|35|12", nextEvent());
    }

    @Test
    public void timeStringsPadEachFieldBelowTen() {
        // Seconds are split into hours, minutes and seconds, for example 3723 as 1, 2 and 3. Each
        // field is padded to two digits, but hours are not capped, so 360000 s gives 100 hours.
        assertEquals("00:00:00", DlnaService.toTimeString(0));
        assertEquals("01:02:03", DlnaService.toTimeString(3723));
        assertEquals("10:59:59", DlnaService.toTimeString(39599));
        assertEquals("100:00:00", DlnaService.toTimeString(360000));
    }
}
