/*
 * Robolectric tests that pass DIDL-Lite strings to XmlParseUtils.parseMetaData and check the song
 * fields of the returned DlnaMetaData, once for a complete item and once for a truncated one.
 */
package com.cyratra.music.dlnamusicservice.utils;

import static org.junit.Assert.assertEquals;

import com.cyratra.music.dlnamusicservice.DlnaMetaData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlParseUtilsTest {

    /**
     * One complete item; the tests check only its title, artist, album and album art URI, not its
     * class or res.
     */
    public static final String DIDL = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
            + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">"
            + "<item id=\"1\" parentID=\"0\" restricted=\"1\"><dc:title>Blue Song</dc:title>"
            + "<upnp:artist>The Band</upnp:artist><upnp:album>First Album</upnp:album>"
            + "<upnp:albumArtURI>http://127.0.0.1/cover.jpg</upnp:albumArtURI>"
            + "<upnp:class>object.item.audioItem.musicTrack</upnp:class>"
            + "<res protocolInfo=\"http-get:*:audio/mpeg:*\">http://127.0.0.1/a.mp3</res></item></DIDL-Lite>";

    @Test
    public void readsTheSongFieldsOfDidlLite() {
        DlnaMetaData metaData = XmlParseUtils.parseMetaData(DIDL);
        assertEquals("Blue Song", metaData.getMusicName());
        assertEquals("The Band", metaData.getArtist());
        assertEquals("First Album", metaData.getAlbum());
        assertEquals("http://127.0.0.1/cover.jpg", metaData.getAlbumArtURI());
    }

    @Test
    public void brokenXmlKeepsWhatWasReadAndEmptiesTheRest() {
        // Parsing the full item first means any album or art URI left from that call would fail
        // the empty-string checks below.
        XmlParseUtils.parseMetaData(DIDL);
        // The input stops inside an unclosed dc:artist, so the title is the only field closed
        // before the break.
        DlnaMetaData metaData = XmlParseUtils.parseMetaData(
                "<DIDL-Lite xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><item><dc:title>Half</dc:title><dc:artist>Cut");
        assertEquals("Half", metaData.getMusicName());
        assertEquals("", metaData.getAlbum());
        assertEquals("", metaData.getAlbumArtURI());
    }
}
