// The interface a client app binds to through DlnaDataService: it reports player status,
// progress and area names, reads values back and registers its DlnaDataCallback.
package com.cyratra.music.dlnamusicservice;

import com.cyratra.music.dlnamusicservice.DlnaDataCallback;

interface DlnaDataServer {
    void setString(int key, String value, int zoneId);
    void setPlayTime(String position, String duration, int zoneId);
    void setMoreParam(int type, String area1Name, String area2Name, int zoneId);
    String getString(int key, int zoneId);
    void registerCallback(DlnaDataCallback callBack);
}
