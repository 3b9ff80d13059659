// Implemented by a client app: DlnaDataCallbackManager passes each DLNA event to it as a key
// (see IDlnaDataCallback), a value and the zone id.
package com.cyratra.music.dlnamusicservice;

interface DlnaDataCallback {
    void onDlnaDataCallback(int key, String value, int zoneId);
}
