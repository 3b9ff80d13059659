/*
 * Restarts the app process so that DlnaRebootService can bring DLNA back up. rebootDlnaService
 * saves a ResetKey flag, schedules the service through AlarmManager about 50 ms ahead, then exits
 * the process. The alarm is held by the system, so it still starts the service in a new process.
 */
package com.cyratra.music.dlnamusicservice.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.cyratra.music.dlnamusicservice.DlnaApplication;
import com.cyratra.music.dlnamusicservice.SaveDataManager;
import com.cyratra.music.dlnamusicservice.server.DlnaRebootService;

public class RebootManager {

    private static final String TAG = "RebootManager";
    private static final RebootManager instance = new RebootManager();

    private Context mContext = null;
    private RebootManager(){
        // Taken from the application instance when the class is first loaded, so DlnaApplication
        // must already exist by then.
        mContext = DlnaApplication.getInstance();
    }

    public static final RebootManager getInstance(){
        return instance;
    }

    public void rebootDlnaService(){
        SaveDataManager.getInstance().put("ResetKey",true);
        Intent mStartServer = new Intent(mContext,DlnaRebootService.class);
        int mPendingIntentId = 123456;
        // FLAG_CANCEL_CURRENT replaces any pending intent with the same request code, so repeated
        // calls leave only one scheduled start.
        PendingIntent mPendingIntent = PendingIntent.getService(mContext, mPendingIntentId, mStartServer, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis()+50, mPendingIntent);
        // Must stay last: nothing after it runs.
        System.exit(0);
    }
}
