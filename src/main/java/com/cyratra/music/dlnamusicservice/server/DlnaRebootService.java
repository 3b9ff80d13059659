/*
 * Started service that brings the DLNA renderer back up, and the target of the alarm set by
 * RebootManager. On create it checks the network and, on ethernet or Wi-Fi, initializes
 * DlnaService, reads the device names and UUIDs for both zones from SaveDataManager, creates and
 * saves a random UUID for any that is missing, and starts DlnaService with them. With no usable
 * network it starts nothing.
 */
package com.cyratra.music.dlnamusicservice.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.cyratra.music.dlnamusicservice.DlnaService;
import com.cyratra.music.dlnamusicservice.SaveDataManager;
import com.cyratra.music.dlnamusicservice.network.NetworkUtil;

import java.util.UUID;

public class DlnaRebootService extends Service {

    private static final String TAG = "DlnaRebootService";
    private DlnaService dlnaService;
    private SaveDataManager saveDataManager;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        dlnaService = DlnaService.getInstance();
        saveDataManager = SaveDataManager.getInstance();
        Log.d(TAG, "AirPlayRebootServer---------> onCreate()");
        // Only ethernet and Wi-Fi are handled; any other status skips startup entirely.
        int networkStatus = NetworkUtil.isNetworkAvailable(this);
        switch (networkStatus) {
            // ethernet
            case NetworkUtil.NETWORK_ETHERNET:
                Log.d(TAG, "以太网连接成功");
                dlnaService.init();

                // The default names apply when no name has been saved for zone one or zone two.
                String dlnaName1 = saveDataManager.getString("dlnaName", DlnaService.DEFAULT_DLNA_NAME);
                String dlnaName2 = saveDataManager.getString("area2_dlnaName", DlnaService.DEFAULT_DLNA_NAME_AREA2);
                String uuid1 = saveDataManager.getString("uuid");
                String uuid2 = saveDataManager.getString("uuid2");
                // TextUtils.isEmpty also covers a null result; saving the new UUID means the next
                // start reads it back, so the device identity stays the same across restarts.
                if (TextUtils.isEmpty(uuid1)) {
                    uuid1 = UUID.randomUUID().toString();
                    saveDataManager.put("uuid", uuid1);
                }
                if (TextUtils.isEmpty(uuid2)) {
                    uuid2 = UUID.randomUUID().toString();
                    saveDataManager.put("uuid2", uuid2);
                }
                dlnaService.start(dlnaName1, dlnaName2, uuid1, uuid2);

                break;

            // wifi
            case NetworkUtil.NETWORK_WIFI:
                Log.d(TAG, "WIFI连接成功");
                // Repeats the ethernet steps with the same keys, so both network types start with
                // identical names and UUIDs.
                dlnaService.init();
                String dlnaName3 = saveDataManager.getString("dlnaName", DlnaService.DEFAULT_DLNA_NAME);
                String dlnaName4 = saveDataManager.getString("area2_dlnaName", DlnaService.DEFAULT_DLNA_NAME_AREA2);
                String uuid3 = saveDataManager.getString("uuid");
                String uuid4 = saveDataManager.getString("uuid2");
                if (TextUtils.isEmpty(uuid3)) {
                    uuid3 = UUID.randomUUID().toString();
                    saveDataManager.put("uuid", uuid3);
                }
                if (TextUtils.isEmpty(uuid4)) {
                    uuid4 = UUID.randomUUID().toString();
                    saveDataManager.put("uuid2", uuid4);
                }
                dlnaService.start(dlnaName3, dlnaName4, uuid3, uuid4);
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy-----");
    }
}
