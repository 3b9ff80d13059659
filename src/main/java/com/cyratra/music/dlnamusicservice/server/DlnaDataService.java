/*
 * Bound service exposing the DlnaDataServer AIDL interface to client apps. setString calls arrive
 * on binder threads and are posted to a main-looper Handler, which passes key, value and zone to
 * DlnaService.notifyDlnaStatus; the other calls go straight to DlnaService on the calling thread.
 * registerCallback stores the client callback and hands it to the shared DlnaDataCallbackManager,
 * the path by which events flow back to the client. onCreate must run before binding so that both
 * singletons are set.
 */
package com.cyratra.music.dlnamusicservice.server;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.cyratra.music.dlnamusicservice.DlnaDataCallback;
import com.cyratra.music.dlnamusicservice.DlnaDataServer;
import com.cyratra.music.dlnamusicservice.DlnaMap;
import com.cyratra.music.dlnamusicservice.DlnaService;
import com.cyratra.music.dlnamusicservice.callback.DlnaDataCallbackManager;

public class DlnaDataService extends Service {

    private static final String TAG = "DlnaDataService";
    private static final int SET_DLNA_DATA = 0;
    private DlnaDataCallbackManager callbackManager;
    private DlnaService service;
    private DlnaDataCallback dataCallback;

    @Override
    public void onCreate() {
        super.onCreate();
        callbackManager = DlnaDataCallbackManager.getInstance();
        service = DlnaService.getInstance();

    }

    @Override
    public IBinder onBind(Intent intent) {
        return new DlnaDataServer.Stub() {
            @Override
            public void setString(int key, String value, int zoneId) throws RemoteException {
                Log.d(TAG, "setString:key = " + key + ",value = " + value + ",zoneId = " + zoneId);
                // Each call gets its own map, so a message still waiting keeps its key and value.
                DlnaMap dlnaMap = new DlnaMap();

                dlnaMap.setKey(key);
                dlnaMap.setValue(value);
                // Posting to the main looper moves notifyDlnaStatus off the binder thread, so
                // status updates run one at a time in arrival order.
                mHandler.obtainMessage(SET_DLNA_DATA, zoneId, 0, dlnaMap).sendToTarget();
            }

            @Override
            public void setPlayTime(String position, String duration, int zoneId) throws RemoteException {
                service.setPlayTime(position, duration, zoneId);

            }

            @Override
            public void setMoreParam(int type, String area1Name, String area2Name, int zoneId) throws RemoteException {
                service.setMoreParam(type, area1Name, area2Name, zoneId);
            }

            @Override
            public String getString(int key, int zoneId) throws RemoteException {
                return service.getString(key, zoneId);
            }


            @Override
            public void registerCallback(DlnaDataCallback callBack) throws RemoteException {
                Log.d(TAG, "注册监听");
                // Only the latest registration is kept; a new callback replaces the old one both
                // here and in the manager.
                dataCallback = callBack;
                callbackManager.attachCallback(callBack);
            }

        };
    }

    /**
     * Bound to the main looper whichever thread creates it; only SET_DLNA_DATA is handled and
     * other message codes are ignored.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SET_DLNA_DATA:
                    DlnaMap dlnaMap = (DlnaMap) msg.obj;
                    int key = dlnaMap.getKey();
                    String value = dlnaMap.getValue();
                    service.notifyDlnaStatus(key, value, msg.arg1);
                    break;

            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dataCallback != null) {
            dataCallback = null;
            callbackManager.attachCallback(null);
        }

        // Drops pending data messages so none reach DlnaService after the service is destroyed.
        mHandler.removeMessages(SET_DLNA_DATA);

    }
}
