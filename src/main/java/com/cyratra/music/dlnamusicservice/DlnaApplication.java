/*
 * The app's Application. It keeps itself in a static field when created, so code without a
 * Context of its own (DlnaService, RebootManager, SaveDataManager) reaches the app through
 * getInstance.
 */
package com.cyratra.music.dlnamusicservice;

import android.app.Application;

public class DlnaApplication extends Application {

    private static DlnaApplication instance;

    public static DlnaApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
