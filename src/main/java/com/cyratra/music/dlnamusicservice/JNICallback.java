/*
 * Integer codes received as the callback argument of DlnaService.onCallback; each value selects
 * one case of its switch, and a code without a case there is ignored, so values must stay
 * distinct.
 */
package com.cyratra.music.dlnamusicservice;

public interface JNICallback {
    /**
     * JNI 的回调 播放的url进行回调
     */
    public static final int JNI_CALLBACK_PLAY_URL = 2;
    /**
     *JNI 的回调 播放的音乐信息进行回调
     */
    public static final int JNI_CALLBACK_METADATA = 3;
    /**
     *JNI 的回调 播放停止时进行回调
     */
    public static final int JNI_CALLBACK_STOP = 4;
    /**
     *JNI 的回调 播放的状态进行回调
     */
    public static final int JNI_CALLBACK_PLAY = 5;
    /**
     *JNI 的回调 播放的暂停状态进行回调
     */
    public static final int JNI_CALLBACK_PAUSE = 6;
    /**
     *JNI 的回调 播放的进度进行回调
     */
    public static final int JNI_CALLBACK_SEEK = 7;
    /**
     *JNI 的回调 播放的音量进行回调
     */
    public static final int JNI_CALLBACK_VOLUME = 8;

}
