/*
 * Activity that gets the SaveDataManager and DlnaService singletons on creation and exposes
 * service init and stop through handlers that take a View.
 */
package com.cyratra.music.dlnamusicservice;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.util.UUID;

public class MainActivity extends AppCompatActivity {

    private DlnaService service;
    private SaveDataManager dataManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        dataManager = SaveDataManager.getInstance();
        service = DlnaService.getInstance();
    }

    public void init(View view) {
        service.init();
    }

    public void start(View view) {
        // Makes sure a uuid is stored, generating and saving a random one when the stored value is
        // empty.
        String uuid = dataManager.getString("uuid");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            dataManager.put("uuid", uuid);
        }
    }

    public void stop(View view) {
        service.stop();
    }
}
