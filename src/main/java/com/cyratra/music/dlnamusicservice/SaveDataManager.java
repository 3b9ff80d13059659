/*
 * Singleton store for the area names, UUIDs and the ResetKey flag. Values are kept in the app's
 * SharedPreferences, so they outlive the process that RebootManager ends.
 */
package com.cyratra.music.dlnamusicservice;

import android.content.Context;
import android.content.SharedPreferences;

public class SaveDataManager {

    private static final String PREFERENCES_NAME = "dlna_data";
    private static final SaveDataManager instance = new SaveDataManager();

    private SaveDataManager() {
    }

    public static SaveDataManager getInstance() {
        return instance;
    }

    private SharedPreferences getPreferences() {
        return DlnaApplication.getInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        getPreferences().edit().putString(key, value).commit();
    }

    public void put(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).commit();
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }
}
