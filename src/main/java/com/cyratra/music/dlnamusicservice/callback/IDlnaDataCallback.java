/*
 * Contract between the DLNA layer and the callback manager: integer keys 10 to 18 naming each
 * event kind, a method that delivers an event with its zone, and a factory for NetMusic.
 */
package com.cyratra.music.dlnamusicservice.callback;

import com.cyratra.music.dlnamusicservice.NetMusic;

public interface IDlnaDataCallback {

    int DLNA_MUSIC_PLAY_URL = 10;
    int DLNA_MUSIC_META_INFO = 11;
    int DLNA_PAUSE = 12;
    int DLNA_PLAY = 13;
    int DLNA_SEEK = 14;
    int DLNA_SET_VOLUME = 15;
    int DLNA_SET_MUSIC = 16;
    int DLNA_GET_NAME = 17;
    int DLNA_STOP = 18;

    void onDataCallback(int key, String value, int zoneId);

    NetMusic makeNetMusic(String playUrl);

}
