/*
 * Identifiers for the two player zones; DlnaService.getDlnaName gives zone two the second area's
 * name.
 */
package com.cyratra.music.dlnamusicservice.utils;

public interface IAreaManager {

    int PLAYER_ZONE_1 = 11;
    int PLAYER_ZONE_2 = 12;
}
