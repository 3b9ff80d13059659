/*
 * One key and value from a client's setString, carried to the main looper by DlnaDataService.
 */
package com.cyratra.music.dlnamusicservice;

public class DlnaMap {

    private int key;
    private String value;

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
