/*
 * Hands the system's broadcasts to DlnaService: BOOT_COMPLETED to onBootCompleted and a
 * connectivity change to onNetWorkConnectChanged.
 */
package com.cyratra.music.dlnamusicservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class DlnaReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            DlnaService.getInstance().onBootCompleted();
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            DlnaService.getInstance().onNetWorkConnectChanged();
        }
    }
}
