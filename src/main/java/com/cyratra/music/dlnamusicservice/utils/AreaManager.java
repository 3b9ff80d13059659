/*
 * Eagerly created singleton implementing IAreaManager; it adds no members, so it only offers the
 * zone constants through a shared instance.
 */
package com.cyratra.music.dlnamusicservice.utils;

public class AreaManager implements IAreaManager{

    private static final String TAG = "AreaManager";

    private static final AreaManager instance = new AreaManager();

    private AreaManager(){}

    public static AreaManager getInstance(){
        return instance;
    }
}
