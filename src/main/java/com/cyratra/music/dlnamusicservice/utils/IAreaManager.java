/*
 * Identifiers for the two player zones; DlnaDataService starts with zone one as its default.
 */
package com.cyratra.music.dlnamusicservice.utils;

public interface IAreaManager {

    int PLAYER_ZONE_1 = 11;
    int PLAYER_ZONE_2 = 12;
}
