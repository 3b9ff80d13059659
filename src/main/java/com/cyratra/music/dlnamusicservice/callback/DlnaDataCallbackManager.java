/*
 * Singleton that forwards DLNA data events to one remote callback and hands out one reusable
 * NetMusic object. attachCallback replaces any earlier callback, onDataCallback passes key, value
 * and zone on to it, and makeNetMusic resets the shared object before setting its play URL.
 */
package com.cyratra.music.dlnamusicservice.callback;

import android.os.RemoteException;

import com.cyratra.music.dlnamusicservice.DlnaDataCallback;
import com.cyratra.music.dlnamusicservice.NetMusic;

public class DlnaDataCallbackManager implements IDlnaDataCallback{

    private static final String TAG = "DlnaDataCallbackManger";

    private static final DlnaDataCallbackManager instance = new DlnaDataCallbackManager();

    private DlnaDataCallback dataCallback;

    private NetMusic music;

    private DlnaDataCallbackManager(){}

    public static DlnaDataCallbackManager getInstance(){
        return instance;
    }

    public void attachCallback(DlnaDataCallback callback){
        this.dataCallback = callback;
    }


    @Override
    public void onDataCallback(int key, String value,int zoneId) {
        // With no callback attached, events are dropped; a RemoteException from the remote side is
        // only printed, not rethrown.
        if (dataCallback!=null){
            try {
                dataCallback.onDlnaDataCallback(key,value,zoneId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public NetMusic makeNetMusic(String playUrl) {
        // Every call returns the same instance, so a result a caller kept from an earlier call is
        // overwritten; name, artist, album and image URL are emptied before the new URL is set.
        if (music==null){
            music = new NetMusic();
        }else{
            clearNetMusic();

        }
        music.setPlayUrl(playUrl);


        return music;
    }

    private void clearNetMusic() {
        music.setName("");
        music.setArtist("");
        music.setAlbum("");
        music.setPlayUrl("");
        music.setAlbumImageUrl("");

    }

}
