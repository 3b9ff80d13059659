/*
 * Java side of a native DLNA renderer that serves two areas, each with its own name and UUID.
 * Native requests enter through onCallback, which keeps the last play URL and metadata XML. It
 * turns metadata into a JSON song description and passes play, pause, stop, seek and volume
 * requests to DlnaDataCallbackManager, tagged with a zone id. In the other direction,
 * notifyDlnaStatus and setPlayTime report player state to native code. The native handle in self
 * must come from init before start can run, and stop releases it; boot and network changes restart
 * the service through a delayed handler message.
 */
package com.cyratra.music.dlnamusicservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Log;

import com.cyratra.music.dlnamusicservice.callback.DlnaDataCallbackManager;
import com.cyratra.music.dlnamusicservice.callback.IDlnaDataCallback;
import com.cyratra.music.dlnamusicservice.network.NetworkUtil;
import com.cyratra.music.dlnamusicservice.utils.GsonUtils;
import com.cyratra.music.dlnamusicservice.utils.IAreaManager;
import com.cyratra.music.dlnamusicservice.utils.RebootManager;
import com.cyratra.music.dlnamusicservice.utils.UUIDValidator;
import com.cyratra.music.dlnamusicservice.utils.XmlParseUtils;

import java.util.UUID;

public class DlnaService {

    private static final String TAG = "DlnaService";
    public static final int OPEN_DLNA = 13;
    public static final int CLOSE_DLNA = 14;
    public static final int INIT_DLNA = 15;
    /**
     * Used only as the handler message code for a delayed reopen, never as a status code passed to
     * notifyDlnaStatus.
     */
    private static final int OPEN_DLNA_SLEEP = 10;

    public static final int NOTIFY_DLNA_PAUSE = 5;
    public static final int NOTIFY_DLNA_PLAY = 6;
    public static final int NOTIFY_DLNA_VOLUME = 8;
    private static final int JNI_NOTIFY_PLAY = 24;
    private static final int JNI_NOTIFY_PAUSE = 25;
    public static final int NOTIFY_DLNA_PLAY_PROGRESS = 10;
    private static final int JNI_NOTIFY_VOLUME = 26;
    public static final String DEFAULT_DLNA_NAME = "Music";
    public static final String DEFAULT_DLNA_NAME_AREA2 = "Area2Music";
    private static final String isBootCompleted_KEY = "persist.dlna.BootCompleted";
    public static final int NOTIFY_DLNA_NAME = 9;
    public static final int NOTIFY_DLNA_NEXT = 11;
    private static final int JNI_NOTIFY_NEXT = 27;
    public static final int NOTIFY_DLNA_PLAY_DURATION = 4;

    /**
     * Native handle returned by _init; 0 means there is no handle, which is what init, start and
     * stop test.
     */
    private long self = 0; // local-c java 进行数据的交互， handle
    /**
     * Built once metadata arrives and cleared on each new URL; a play request is forwarded only
     * while this is non-empty.
     */
    private String playMusicJson = ""; // 本次播放的音乐的json数据
    private static boolean isBootCompleted = false; // 开机启动是否已经完成
    /**
     * Set only after _start was called and cleared by stop; network handling reads it to decide
     * whether to reopen or reboot.
     */
    private boolean isRunningDlna = false; // DLNA是否在运行中
    /**
     * The last URL and metadata XML from native code, sent back unchanged with every play, pause
     * and next notification.
     */
    private String playUrl = ""; // url
    private String metaData = ""; // meta数据

    private static DlnaService instance = new DlnaService(); // 单例模式
    /**
     * Bound to the looper current on the thread that first loads this class, because the singleton
     * is built during class loading; it handles only OPEN_DLNA_SLEEP, running init before
     * handleOpenDlna so start finds a handle.
     */
    private final Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 启动init
            if (msg.what == OPEN_DLNA_SLEEP) {
                init();
                handleOpenDlna();
            }
        }
    };
    static {
        // Static initializers run in order, so the instance above is built before the library
        // loads; both finish before getInstance can return, so native methods are ready when
        // callers reach them.
        System.loadLibrary("DlnaService");
    }

    private NetMusic mNetMusic; // 网络音乐的对象
    private DlnaDataCallbackManager manager; // 数据监听管理类

    private SaveDataManager saveDataManager;
    private RebootManager rebootManager;

    private DlnaService() {
        this.manager = DlnaDataCallbackManager.getInstance();
        this.saveDataManager = SaveDataManager.getInstance();
        this.rebootManager = RebootManager.getInstance();
    }

    /**
     * 单例模式
     * @return 当前类的对象
     */
    public static DlnaService getInstance() {
        return instance;
    }

    /**
     * 开机启动完成
     */
    public void onBootCompleted() {
        isBootCompleted = true;
        // Also stored in a persist. system property, so the flag outlives this process's static
        // field.
        SystemProperties.set(isBootCompleted_KEY,String.valueOf(true));
        if(NetworkUtil.isNetworkConnected(DlnaApplication.getInstance())) {
            // Stops any session first, so the reopen after 5 s starts from a fresh native handle.
            stop(); // 重启时
            mHandler.sendEmptyMessageDelayed(OPEN_DLNA_SLEEP, 5000);
        } else {
            handleCloseDlna();
            Log.d(TAG,"网络不可用,不能打开DLNA");
        }
    }

    /**
     * DLNA 初始化
     */
    public void init() {
        // A second call keeps the existing handle instead of creating another.
        if (self == 0) {
            self = _init();
        }
    }

    /**
     * java层 开始DLNA
     * @param area1Name 区域1的名称
     * @param area2Name 区域2的名称
     * @param uuid 区域1的uuid
     * @param uuid_area2 区域2的uuid
     */
    public void start(String area1Name, String area2Name, String uuid, String uuid_area2) {
         // All four values must be non-empty; otherwise nothing is started or saved.
         if (TextUtils.isEmpty(area1Name) || TextUtils.isEmpty(uuid) || TextUtils.isEmpty(area2Name) || TextUtils.isEmpty(uuid_area2)) {
             Log.d(TAG, "DLNA打开失败");
         } else {
             Log.d(TAG, "DLNA NAME Area1Name:" + area1Name  + ",UUID:" + uuid + ",Area2Name:" + area2Name + ",uuid_area2:" + uuid_area2);
             // An invalid UUID is replaced by a random one and that replacement is saved, so the
             // next handleOpenDlna reuses it instead of the bad value.
             String uuid_AreaOne = UUIDValidator.isValid(uuid) ? uuid : UUID.randomUUID().toString();
             if (!UUIDValidator.isValid(uuid)) {
                 Log.d(TAG, "uuid area1 不合法：" + uuid);
                 saveDataManager.put("uuid", uuid_AreaOne);
             }
             String uuid_AreaTwo = UUIDValidator.isValid(uuid_area2) ? uuid_area2 : UUID.randomUUID().toString();
             if (!UUIDValidator.isValid(uuid_area2)) {
                 Log.d(TAG, "uuid area2 不合法：" + uuid_area2);
                 saveDataManager.put("uuid2", uuid_AreaTwo);
             }
             // Without a handle the native start is skipped and isRunningDlna stays false, but the
             // names below are still saved.
             if (self != 0) {
                 _start(self, area1Name, area2Name, uuid_AreaOne, uuid_AreaTwo, true);
                 isRunningDlna = true;
             } else {
                 Log.d(TAG,"请先初始化DLNA");
             }
             saveDataManager.put("dlnaName", area1Name);
             saveDataManager.put("area2_dlnaName", area2Name);
         }
    }

    /**
     * java层 停止DLNA
     */
    public void stop() {
        // Zeroing self lets a later init create a new handle; isRunningDlna is cleared even when
        // nothing was open.
        if (self != 0) {
            _stop(self);
            _release(self);
            self = 0;
        } else {
            Log.d(TAG, "DLNA未打开");
        }
        isRunningDlna = false;
    }

    /**
     * java层 发送状态通知到native层
     * @param status 状态码
     * @param param 参数（音量值）
     * @param zoneId 列表Id
     */
    private native void _notifyPlayerStatus(int status, String param, int zoneId);

    private native long _init();

    /**
     * 设置播放进度
     * @param status 状态码
     * @param positionStr 当前播放的时间（字符串）
     * @param durationStr 该音乐的总时长（字符串）
     * @param positionNum 当前播放的时间（毫秒）
     * @param durationNum 该音乐的总时长（毫秒）
     * @param zoneId 当前列表
     */
    private native void _NotifyPlayerProgress(int status, String positionStr, String durationStr, String positionNum, String durationNum, int zoneId);

    private native void _notify(int callback, String currentUrl, String currentMetadata, int zoneId);

    private native void _release(long id);

    private native int _start(long id, String area1Name, String area2Name, String uuid, String uuid_area2, boolean force);

    private native int _stop(long id);


    /**
     * java层作为接收层，从native中收到播放等操作的请求
     * @param callback java层收到的回调值
     * @param data 数据
     * @param zoneId 列表Id
     */
    private void onCallback(int callback, String data, int zoneId) {
        Log.d(TAG, "Java层收到播放信息：" + callback + " 数据为：" + data + ",zoneId:" + zoneId);
        // The expected order per song is PLAY_URL, then METADATA, then PLAY: the URL creates
        // mNetMusic, metadata fills it and sets playMusicJson, and play forwards that JSON. Codes
        // not listed are ignored.
        switch (callback) {
            // 播放url
            case JNICallback.JNI_CALLBACK_PLAY_URL:
                playUrl = data;
                mNetMusic = manager.makeNetMusic(data);
                // Clears the previous song's JSON, so a play that arrives before the new metadata
                // sends nothing.
                playMusicJson = "";
                break;

            // 歌曲信息
            case JNICallback.JNI_CALLBACK_METADATA:
                metaData = data;
                // 解析xml
                DlnaMetaData metaData = XmlParseUtils.parseMetaData(data);
                Log.d(TAG, "解析xml的数据：" + metaData);
                handleMetaInfo(metaData, zoneId);
                break;

                // 播放
            case JNICallback.JNI_CALLBACK_PLAY:
                Log.d(TAG, "发送播放的playMusicJson：" + playMusicJson);
                if (manager != null && !TextUtils.isEmpty(playMusicJson)) {
                    manager.onDataCallback(IDlnaDataCallback.DLNA_SET_MUSIC, playMusicJson, zoneId);
                }
                break;

                // 停止
            case JNICallback.JNI_CALLBACK_STOP:
                if (manager != null) {
                    manager.onDataCallback(IDlnaDataCallback.DLNA_STOP, "", zoneId);
                }
                break;

                // 暂停
            case JNICallback.JNI_CALLBACK_PAUSE:
                if (manager != null) {
                    manager.onDataCallback(IDlnaDataCallback.DLNA_PAUSE, "", zoneId);
                }
                break;

                // 拖拽移动
            case JNICallback.JNI_CALLBACK_SEEK:
                if (!TextUtils.isEmpty(data) && manager != null) {
                    try {
                        // Example: "00:03:25" gives 205 seconds, sent as 205000 ms; a value with
                        // fewer than three parts throws and is only logged.
                        int realTime = getRealTime(data);
                        int position = realTime * 1000;
                        Log.d(TAG, "java层seek的position:" + position);
                        manager.onDataCallback(IDlnaDataCallback.DLNA_SEEK, String.valueOf(position), zoneId);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                break;

            // 音量
            case JNICallback.JNI_CALLBACK_VOLUME:
                if (!TextUtils.isEmpty(data) && manager != null) {
                    try {
                        // Non-numeric volume text throws and is caught, so nothing is forwarded.
                        int volume = Integer.parseInt(data);
                        Log.d(TAG, "java层收到的音量值：" + volume);
                        manager.onDataCallback(IDlnaDataCallback.DLNA_SET_VOLUME, String.valueOf(volume), zoneId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * 获取当前区域的名称
     * @param currentZoneId 当前区域的列表Id
     * @return 当前区域的名称
     */
    public String getDlnaName(int currentZoneId) {
        // PLAYER_ZONE_2 selects the second area; every other id reads the first area's name, and
        // both fall back to the defaults when nothing is saved.
        if (currentZoneId == IAreaManager.PLAYER_ZONE_2) {
            return saveDataManager.getString("area2_dlnaName", DEFAULT_DLNA_NAME_AREA2);
        } else {
            return saveDataManager.getString("dlnaName", DEFAULT_DLNA_NAME);
        }
    }

    /**
     * 根据zoneId的区域，修改相应的名称，保存，并且重启DlnaService服务
     * @param type 当前需要修改的类型
     * @param area1_Name 区域1要设置的名称
     * @param area2_Name 区域2要设置的名称
     * @param currentId 当前zoneId的区域
     */
    public void setMoreParam(int type, String area1_Name, String area2_Name, int currentId) {
        // Only NOTIFY_DLNA_NAME is handled; other types do nothing.
        switch (type) {
            case NOTIFY_DLNA_NAME:
                setDlnaName(area1_Name, area2_Name, currentId);
                break;
        }
    }

    public String getString(int key, int zoneId) {
        Log.d(TAG, "getString的Key:" + key);
        // Only DLNA_GET_NAME has a value; any other key yields an empty string.
        switch (key) {
            case IDlnaDataCallback.DLNA_GET_NAME:
                return getDlnaName(zoneId);
        }
        return "";
    }

    /**
     * 设置播放时间
     * @param position 当前播放时间
     * @param duration 总时间
     * @param currentId 当前播放的列表
     */
    public void setPlayTime(String position, String duration, int currentId) {
        // Both inputs are millisecond strings, and non-numeric text throws NumberFormatException
        // to the caller. Example: "65000" and "185000" become "00:01:05" and "00:03:05", sent
        // together with the raw strings.
        int tempDuration = Integer.parseInt(duration);
        String totalTime = toTimeString(tempDuration / 1000);
        int tempPosition = Integer.parseInt(position);
        String currentTime = toTimeString(tempPosition / 1000);
        if (!TextUtils.isEmpty(totalTime) && !TextUtils.isEmpty(currentTime)) {
            _NotifyPlayerProgress(NOTIFY_DLNA_PLAY_PROGRESS, currentTime, totalTime, position, duration, currentId);
        }
    }

    public void notifyDlnaStatus(int status, String param, int zoneId) {
        // Maps public status codes to the private JNI codes, or opens, closes or initializes the
        // service; unlisted codes are ignored. OPEN_DLNA does not call init, so it starts nothing
        // unless a handle already exists.
        switch (status) {
            case NOTIFY_DLNA_PLAY:
                notifyPlay(zoneId);
                break;

                case NOTIFY_DLNA_PAUSE:
                    notifyPause(zoneId);
                    break;

                case NOTIFY_DLNA_VOLUME:
                    notifyVolume(param, zoneId);
                    break;

                case NOTIFY_DLNA_NEXT:
                    notifyNext(zoneId);
                    break;

                case OPEN_DLNA:
                    handleOpenDlna();
                    break;

                case CLOSE_DLNA:
                    handleCloseDlna();
                    break;

                case INIT_DLNA:
                    handleInitDlna();
                    break;
        }
    }

    private void handleInitDlna() {
        init();
    }

    private void handleCloseDlna() {
        stop();
    }

    public void onNetWorkConnectChanged() {
        // 网络是否连接
        boolean isConnect = NetworkUtil.isNetworkConnected(DlnaApplication.getInstance());
        Log.d(TAG, "网络发生改变："+ isConnect + " DLNA isRuning:" + isRunningDlna);
        // Connected but stopped: stop clears any leftover handle, then the reopen runs after 2 s.
        if (isConnect && !isRunningDlna) {
            stop(); // 先停止
            // 延时重新打开
            mHandler.sendEmptyMessageDelayed(OPEN_DLNA_SLEEP, 2000);
            Log.d(TAG, "网络改变打开DLNA");
        } else if (!isConnect && isRunningDlna) {
            // Disconnected while running: unless ResetKey is true, the native side is released and
            // the service is rebooted through RebootManager.
            boolean isReboot = saveDataManager.getBoolean("ResetKey", false);
            if (!isReboot) {
                _release(self);
                rebootManager.rebootDlnaService();
                saveDataManager.put("ResetKey", false);
            }
        }
    }

    /**
     * 开启DLNA
     */
    private void handleOpenDlna() {
        // Names fall back to the defaults, and missing UUIDs are generated and saved, so both
        // areas keep stable ids across restarts.
        String dlnaName = saveDataManager.getString("dlnaName", DEFAULT_DLNA_NAME);
        String dlnaName_Area2 = saveDataManager.getString("area2_dlnaName", DEFAULT_DLNA_NAME_AREA2);
        String uuid = saveDataManager.getString("uuid", "");
        String uuid_area2 = saveDataManager.getString("uuid2", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            saveDataManager.put("uuid", uuid);
        }

        if (TextUtils.isEmpty(uuid_area2)) {
            uuid_area2 = UUID.randomUUID().toString();
            saveDataManager.put("uuid2", uuid_area2);
        }
        start(dlnaName, dlnaName_Area2, uuid, uuid_area2);
    }

    private void notifyVolume(String volume, int zoneId) {
        // The volume is passed as text in the param slot, unlike the play, pause and next
        // notifications below, which carry the stored URL and metadata.
        _notifyPlayerStatus(JNI_NOTIFY_VOLUME, volume, zoneId);
    }

    /**
     * 通知播放
     */
    private void notifyPlay(int zoneId) {
        _notify(JNI_NOTIFY_PLAY, playUrl, metaData, zoneId);
    }

    /**
     * 通知下一首
     */
    private void notifyNext(int zoneId) {
        _notify(JNI_NOTIFY_NEXT, playUrl, metaData, zoneId);
    }

    /**
     * 通知暂停
     */
    private void notifyPause(int zoneId) {
        _notify(JNI_NOTIFY_PAUSE, playUrl, metaData, zoneId);
    }

    /**
     * 设置dlna的名称
     * @param area1_dlnaName 区域1 的名称
     * @param area2_dlnaName 区域2 的名称
     * @param zoneId 当前区域的zoneId
     */
    private void setDlnaName(String area1_dlnaName, String area2_dlnaName, int zoneId) {
        Log.d(TAG, "设置DLNA名字,area1Name:" + area1_dlnaName + ",area2Name:" + area2_dlnaName);
        saveDataManager.put("dlnaName", area1_dlnaName);
        saveDataManager.put("area2_dlnaName", area2_dlnaName);
        // 是否在运行
        if (isRunningDlna) {
            _release(self);
            rebootManager.rebootDlnaService();
        }
    }

    /**
     * 将解析出的歌曲信息封装到当前的网络音乐对象中
     * @param metaData 解析后的歌曲信息
     */
    private void handleMetaInfo(DlnaMetaData metaData, int zoneId) {
        // Does nothing until PLAY_URL has created mNetMusic.
        if (metaData != null && mNetMusic != null) {
            // An empty play URL counts as an invalid song: the JSON is cleared and native code
            // receives pause, then play, with the stored URL and metadata.
            if (!TextUtils.isEmpty(mNetMusic.getPlayUrl())) {
                mNetMusic.setName(metaData.getMusicName());
                mNetMusic.setArtist(metaData.getArtist());
                mNetMusic.setAlbum(metaData.getAlbum());
                mNetMusic.setAlbumImageUrl(metaData.getAlbumArtURI());
                Log.d(TAG,"歌曲信息：" + mNetMusic);
                // 需要发送一个json
                String json = GsonUtils.toJson(mNetMusic);
                Log.d(TAG, "json:" + json);
                playMusicJson = json;
            } else {
                Log.d(TAG,"无效歌曲");
                playMusicJson = "";
                notifyPause(zoneId);
                notifyPlay(zoneId);
            }
        }
    }

    /**
     * 单位转换
     * @param movieTime 从XML中得到的信息
     * @return 转换成秒的信息
     */
    private int getRealTime(String movieTime) {
        int seconds = 0;
        // Text without a colon, or starting with one, yields 0 seconds; otherwise the first three
        // parts are hours, minutes and seconds, so "01:02:03" gives 3723; a fraction of a second,
        // as in "01:02:03.500", is dropped.
        int n = movieTime.indexOf(":");
        if (n > 0) {
            String result[] = movieTime.split(":");
            if (result.length < 3) {
                throw new NumberFormatException("Invalid time: " + movieTime);
            }
            seconds = Integer.parseInt(result[2].split("\\.")[0]) + Integer.parseInt(result[1]) * 60 + Integer.parseInt(result[0]) * 3600;
        }
        return seconds;
    }

    /**
     * 将所传入的秒数转换为正常的时间格式
     * @param time 当前播放的秒数
     * @return 时间格式
     */
    public static String toTimeString(long time) {
        // Example: 3723 gives "01:02:03"; each field gets a leading zero only below 10, so 360000
        // seconds gives "100:00:00".
        long h = time / 3600;
        long m = time % 3600 / 60;
        long s = time % 3600 % 60;
        return (h < 10 ? "0" : "") + h + ":" + (m < 10 ? "0" : "") + m + ":" + (s < 10 ? "0" : "") + s;
    }
}
