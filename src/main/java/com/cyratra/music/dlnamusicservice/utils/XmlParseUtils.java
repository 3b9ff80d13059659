/*
 * Turns a metadata XML string into a DlnaMetaData holding title, artist, creator, album, album art
 * URL and musicId. parseMetaData walks the document with an XmlPullParser, keeps the text of each
 * known element in locals, and copies all of them into the object at each end tag it reaches and
 * again if parsing throws. Every call returns the same static DlnaMetaData, so callers share one
 * object and each parse overwrites it. webUnicodeToString turns decimal character references into
 * characters.
 */
package com.cyratra.music.dlnamusicservice.utils;

import android.util.Log;
import android.util.Xml;

import com.cyratra.music.dlnamusicservice.DlnaMetaData;
import com.cyratra.music.dlnamusicservice.MetaDataType;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class XmlParseUtils {

    private static final String TAG = "XmlParseUtils";
    /**
     * Created on the first parse and reused afterwards; each parse overwrites all six fields.
     */
    private static DlnaMetaData metaData;

    /**
     * xml解析方法
     * 把xml生成metaData并返回
     *
     * @param xmlData xml字符串
     * @return 解析完成后的metaData
     */
    public static DlnaMetaData parseMetaData(String xmlData) {
        // Elements missing from the XML leave empty strings rather than null, and those empty
        // values replace whatever an earlier parse stored.
        String musicName = "";
        String artist = "";
        String creator = "";
        String album = "";
        String imageUrl = "";
        String musicId = "";
        if (metaData == null) {
            metaData = new DlnaMetaData();
        }
        try {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            // A null xmlData makes StringReader throw; the catch below then stores all-empty
            // fields.
            StringReader sr = new StringReader(xmlData);
            xmlPullParser.setInput(sr);
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:

                        String startTagName = xmlPullParser.getName();
                        Log.d(TAG, "startTagName：" + startTagName);
                        // nextText reads the element's text and leaves the parser on its end tag,
                        // so the next() below skips that end tag and the END_TAG case does not run
                        // for these elements.
                        if (MetaDataType.title.equals(startTagName)) {
                            musicName = xmlPullParser.nextText();
                            Log.d(TAG, "titleName：" + musicName);
                        } else if (MetaDataType.creator.equals(startTagName)) {
                            creator = xmlPullParser.nextText();
                            Log.d(TAG, "creator：" + creator);
                        } else if (MetaDataType.clazz.equals(startTagName)) {
                            // class and res are read only for logging; reading them still moves
                            // the parser past their end tags.
                            String className = xmlPullParser.nextText();
                            Log.d(TAG, "className:" + className);
                        } else if (MetaDataType.res.equals(startTagName)) {
                            String protocolInfo = xmlPullParser.nextText();
                            Log.d(TAG, "protocolInfo:" + protocolInfo);
                        } else if (MetaDataType.artist.equals(startTagName)) {
                            artist = xmlPullParser.nextText();
                            Log.d(TAG, "artistName：" + artist);
                        } else if (MetaDataType.album.equals(startTagName)) {
                            album = xmlPullParser.nextText();
                            Log.d(TAG, "album：" + album);
                        } else if (MetaDataType.albumArtURI.equals(startTagName)) {
                            imageUrl = xmlPullParser.nextText();
                            Log.d(TAG, "imageUrl：" + imageUrl);
                        } else if (MetaDataType.musicId.equals(startTagName)) {
                            musicId = xmlPullParser.nextText();
                            Log.d(TAG, "musicId：" + musicId);
                        }
                        break;
                    // Runs at every end tag not consumed by nextText, so the object is written
                    // several times; the last write, at the outermost closing tag, holds every
                    // field found.
                    case XmlPullParser.END_TAG:
                        Log.d(TAG, "XmlPullParser.END_TAG");
                        metaData.setMusicName(musicName);
                        metaData.setAlbum(album);
                        metaData.setArtist(artist);
                        metaData.setCreator(creator);
                        metaData.setAlbumArtURI(imageUrl);
                        metaData.setMusicId(musicId);
                        Log.d(TAG, "metaData:" + metaData);
                        break;

                }
                eventType = xmlPullParser.next();
            }


        } catch (Exception e) {

            // On a parse error the fields gathered so far are still stored, so partial metadata is
            // returned instead of nothing.
            Log.d(TAG, "xml解析异常：" + e.toString());
            metaData.setMusicName(musicName);
            metaData.setAlbum(album);
            metaData.setArtist(artist);
            metaData.setCreator(creator);
            metaData.setAlbumArtURI(imageUrl);
            metaData.setMusicId(musicId);
            Log.d(TAG, "metaData:" + metaData);
            e.printStackTrace();
        }
        // Never null, because the object is created before the try.
        return metaData;
    }

    /***
     Unicode编码转字符串
     @param data unicode编码字符串
     @return 解码后的字符串
     */
    private static String webUnicodeToString(String data) {
        // Text before the first "&#" is kept as is; the rest is split on ';', each piece longer
        // than two characters loses its first two and is parsed as a decimal code. For
        // "x&#65;&#66;" that gives "x" plus "AB".
        String returnString = "";
        String mData = "";
        String ori = "";

        int index = data.indexOf("&#");
        // When the text starts with "&#", index is 0 and no leading text is kept.
        if (index > 0) {
            ori = data.substring(0, index);
        }

        data = data.substring(index);
        String[] as = data.split(";");

        for (String unicode : as) {
            if (unicode.length() > 2) {
                String strEnd = unicode.substring(2);
                // The cast to char keeps only the low 16 bits of the parsed code.
                mData = (char) Integer.parseInt(strEnd) + "";
                returnString += mData;
            }
        }
        return ori + returnString;
    }
}
