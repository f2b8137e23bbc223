/*
 * Sets up process-wide state when the app starts and keeps it for other code to read through the
 * static getInstance accessor. onCreate runs the setup in a fixed order: map SDK, crash handler,
 * stored login data and cookies, key/value settings read from a raw resource, the WebView user
 * agent, a call-state listener that pauses audio, the WeChat API, image-loading options, and an
 * area request whose reply is handled later on the main thread. It also keeps three lists of open
 * activities, and helpers that finish chosen groups from those lists. Most fields are public and
 * mutable, so any screen holding the singleton can read or change them.
 */
package com.syvafen.znj;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.baidu.mapapi.SDKInitializer;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.syvafen.qingningfm.logic.model.DownloadItem;
import com.syvafen.qingningfm.logic.model.music.Song;
import com.syvafen.qingningfm.service.music.MediaPlayerManager;
import com.syvafen.qingningfm.service.music.StopAtTimeService;
import com.syvafen.qingningfm.ui.QnfmMainActivity;
import com.syvafen.znj.logic.global.GlobalVariable;
import com.syvafen.znj.logic.model.AdItem;
import com.syvafen.znj.logic.model.AreaItem;
import com.syvafen.znj.logic.model.RefundBankItem;
import com.syvafen.znj.logic.model.UserItem;
import com.syvafen.znj.logic.model.response.AreaListResp;
import com.syvafen.znj.ui.broadcast.njgb.ChannelItem;
import com.syvafen.znj.ui.broadcast.njgb.ProgramItem;
import com.syvafen.znj.ui.gesture.GesturePasswordActivity;
import com.syvafen.znj.ui.gesture.GesturePasswordUnlockActivity;
import com.syvafen.znj.ui.home.HomeActivity;
import com.syvafen.znj.ui.sign.SignInAdActivity;
import com.syvafen.znj.ui.userinfo.deliveryaddress.UserAddDeliveryAddressActivity;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ImageCacheManager;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.LogUtil;
import com.syvafen.znj.util.LogX;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.SharedPreferencesUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.UEHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;

/**
 * Android creates one instance of this class per process, before any activity, and calls onCreate
 * on the main thread.
 */
public class ZNJApplication extends Application {
    /**
     * Set in onCreate, so getInstance returns null if it is called before the Application has been
     * created.
     */
    private static ZNJApplication instance;

    public static ZNJApplication getInstance() {
        return instance;
    }

    /** IMEI **/
    public String imei;
    /**
     * Nothing in this class assigns it; getPlayerState, isStartPlaying and getCurrentSong all
     * check for null before using it.
     */
    public MediaPlayerManager mMediaPlayerManager;    //播放器操作类
    public UserItem loginUserItem;
    public static String existFlag = null;
    private ImageCacheManager mCacheManager;
    /** Http请求地址 **/
    private String requestUrl;
    private String requestHttpsUrl;
    private String requestUploadPictureUrl;
    private String requestUploadVideoUrl;
    /** 系统配置参数 **/
    private Hashtable<String, String> systemInfo;
    /** 币种 -- 0代表人名币 **/
    private int currencySymbol = 0;
    /**
     * Filled from userinfo_preference in getUserInfo; an empty string, not null, when nothing is
     * stored.
     */
    public String uid = "";
    public String username = "";
    public String phone = "";
    public long serverCurrentTime = System.currentTimeMillis();
    public long timeDifference = 0l;
    /**
     * Set true in getUserInfo only when a stored phone is non-empty; nothing in this class sets it
     * back to false.
     */
    public boolean hasBind = false;  // 是否绑定
    public boolean hasSignIn = false;  // 今天是否签到
    public boolean hasPayPassword = false; // 是否设置过支付密码
    public String formhash = "";
    public boolean isOpenUnLockPage = false;
    public List<String> cookieList = new ArrayList<String>();
    /**
     * Maps cookie name to value, filled at startup by getUserInfo from the saved login cookie
     * list.
     */
    public HashMap<String, String> cookieContiner = new HashMap<String, String>();
    public HashMap<String, AdItem> adHashMap = new HashMap<String, AdItem>();
    public int totalNum;
    public int publicNum;
    public int broadcastNum;    // 广播未读消息数量
    public int znxNum;
    /**
     * areaListHandler appends to it on each area reply, and nothing in this class clears it, so a
     * second reply would add the same areas again.
     */
    public ArrayList<AreaItem> areaList = new ArrayList<AreaItem>();
    /**
     * Districts of the matched city, copied from the area reply by areaListHandler.
     */
    public ArrayList<AreaItem> areaNanjingList = new ArrayList<AreaItem>();
    public String cityName = "";
    public String cityId = "1";
    public RefundBankItem refundBankItem;
    public String hasUnRead;
    /** LOGO地址 **/
    public String channelLogoUrl;
    /** 频道ID **/
    public int channelId = 0;
    public int channelPosition;
    /** 频道集合 **/
    public ArrayList<ChannelItem> channelItemList = new ArrayList<ChannelItem>();
    public boolean stopTimeIsOpen = false;
    public int stopTime = 0;
    public StopAtTimeService stopAtTimeService;
    /**
     * 显示默认图片
     */
    public DisplayImageOptions options, optionsCircle, optionsCircleNoCacheOnDisk;

    private List<Activity> activities = new ArrayList<Activity>();
    /**
     * Filled by addFinishActivity without duplicates and finished as a group by
     * closedFinishActivity.
     */
    private List<Activity> finishActivities = new ArrayList<Activity>();
    public QnfmMainActivity qnfmMainActivity = null;
    public ArrayList<DownloadItem> downloadItemList = new ArrayList<DownloadItem>();
    public ProgramItem programItem;
    /**
     * ueh 全局异常捕获
     **/
    private UEHandler ueHandler;
    public IWXAPI mWXapi;  // wechat api

    /** 缓存中存activity **/
    private ArrayList<Activity> cacheListActivity = new ArrayList<Activity>();

    /** 设置Drawable 对象缓存 **/
    public static HashMap<String, Bitmap> imagesCache;

    @Override
    public void onCreate() {
        // The map SDK is initialised first, before instance is assigned.
        super.onCreate();
        //百度地图
        SDKInitializer.initialize(this);

        // Must come before getUserInfo, which writes cookies through getInstance(); with a null
        // instance that write would throw, the catch would swallow it, and the cookies would be
        // lost.
        instance = this;
        // 设置为正常状态
        ProgressUtil.isUploadCancel = false;
        // Created before getSystemConfig, which puts every parsed setting into it.
        systemInfo = new Hashtable<String, String>();
        imagesCache = new HashMap<String, Bitmap>();
        mCacheManager = ImageCacheManager.getInstance();
        stopAtTimeService = new StopAtTimeService();
        // 增加全局异常捕获
        ueHandler = new UEHandler();
        // 捕获全局异常.
        Thread.setDefaultUncaughtExceptionHandler(ueHandler);
        // Runs before getUserInfo, filling loginUserItem from what LoginUtil has stored.
        getUserPreference();
        getSystemConfig();// 加载配置文件
        initPhoneParams(this);// 获取UserAgent
        initPhoneStateListener();// 通话监听
        initWeiXinApi();  // 微信接口
        initImageLoader(getApplicationContext());
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Read once at startup and kept in the imei field.
        imei = tm.getDeviceId();
        // Default options: transparent placeholder while loading, cached in memory and on disk,
        // with EXIF orientation applied.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ysh_transparent_img)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
        // Same as options but drawn through CircleBitmapDisplayer, so images appear round.
        optionsCircle = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ysh_transparent_img)
                .cacheInMemory(true).displayer(new CircleBitmapDisplayer()).cacheOnDisk(true)
                .considerExifParams(true).build();
        // Round images with neither memory nor disk caching, so each display loads the image
        // again; the default user picture shows while it loads.
        optionsCircleNoCacheOnDisk = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ysh_default_user_pic).cacheInMemory(false)
                .displayer(new CircleBitmapDisplayer()).cacheOnDisk(false).considerExifParams(true).build();
        // 初始化的时候请求一次地区接口
        initAreaData();

        // Runs after the area request is sent; it reads only local preferences, so it does not
        // wait for that reply.
        getUserInfo();
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // Mode 0 is MODE_PRIVATE. The saved cookies form a JSON array of strings; each string is
        // cut into a name and a value and put into cookieContiner.
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("userinfo_preference", 0);
        uid = preferences.getString("uid", "");
        username = preferences.getString("username", "");
        phone = preferences.getString("phone", "");
        if (!StringUtil.isEmpty(phone)) {
            hasBind = true;
        }
        hasPayPassword = preferences.getBoolean("pay_password", false);
        // login request cookies
        String cookieJsonStr = SharedPreferencesUtil.getSharedPreferences(getApplicationContext(),
                "sp_key_login_cookie", "");
        try {
            if (!StringUtil.isEmpty(cookieJsonStr)) {
                JSONArray jsonArray = NBSJSONArrayInstrumentation.init(cookieJsonStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String cookie = jsonArray.getString(i);
                    if (!StringUtil.isEmpty(cookie)) {
                        // Example: for "sid=abc; Path=/", p is 3 and end is 7, so i1 is 4, the key
                        // is "sid" and the value is "abc"; everything after the first ';' is
                        // dropped.
                        int p = cookie.indexOf("=") < 0 ? 0 : cookie.indexOf("=");
                        // If there is no ';', or it sits at index 0, the value runs to the end of
                        // the string.
                        int end = cookie.indexOf(";") <= 0 ? cookie.length() : cookie.indexOf(";");
                        int i1 = p + 1 >= end ? 0 : p + 1;
                        String key = cookie.substring(0, p);
                        String value = cookie.substring(i1, end);
                        getInstance().cookieContiner.put(key, value);
                    }
                }
            }
        } catch (Exception e) {
            // Any parse error stops the loop, but cookies already put stay in the map.
            LogUtil.e("", "", e);
        }
    }

    /**
     * 添加界面进缓存
     */
    public void addActivity2Cache(Activity activity) {
        if (null != cacheListActivity) {
            // Duplicates are allowed, so the same activity can be added twice.
            cacheListActivity.add(activity);
        }
    }

    /**
     * remove activity
     */
    public void removeActivity2Cache(Activity activity) {
        // remove(Object) drops only the first matching entry, so an activity added twice still
        // appears once.
        if (null != cacheListActivity && cacheListActivity.contains(activity)) {
            cacheListActivity.remove(activity);
        }
    }

    /**
     * 关闭所有缓存界面
     */
    public void closedAllActivity() {
        if (null != cacheListActivity && !cacheListActivity.isEmpty()) {
            // Finishes the activities in insertion order, then empties the list so later checks
            // find none.
            for (Activity a : cacheListActivity) {
                a.finish();
            }
            cacheListActivity.clear();
        }
    }

    /**
     * 关闭到底部菜单的其他activity（手势页面不在底部菜单内）
     */
    public void closedBeloweMenuActivity() {
        if (null != cacheListActivity && !cacheListActivity.isEmpty()) {
            // Skips the first and the last entry: with four cached activities, size is 3 and only
            // indices 1 and 2 are finished. Nothing is removed from the list here.
            int size = cacheListActivity.size() - 1;
            // With two or fewer cached activities, nothing is finished.
            if (size > 1) {
                for (int i = 1; i < size; i++) {
                    Activity a = cacheListActivity.get(i);
                    if (null != a) {
                        a.finish();
                    }
                }
            }
        }
    }

    /**
     * 关闭手势设置页面
     */
    public void closedGesturePasswordActivity() {
        if (null != cacheListActivity && !cacheListActivity.isEmpty()) {
            int size = cacheListActivity.size();
            // Starts at index 1, so an entry at index 0 is never finished. Only the first
            // GesturePasswordActivity found is finished, and the method then returns.
            for (int i = 1; i < size; i++) {
                Activity a = cacheListActivity.get(i);
                if (null != a) {
                    if (a instanceof GesturePasswordActivity) {
                        a.finish();
                        return;
                    }
                }
            }
        }
    }

    /**
     * 是否手势activity页面存在
     */
    public boolean isGesturePasswordUnlockActivityExist() {
        // Scans the whole cache; returns false both when the list is empty and when no entry is of
        // the tested type. The next two methods follow the same pattern.
        if (null != cacheListActivity && !cacheListActivity.isEmpty()) {
            for (Activity a : cacheListActivity) {
                if (a instanceof GesturePasswordUnlockActivity) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * 是否首页存在
     */
    public boolean isHomePageExist() {
        if (null != cacheListActivity && !cacheListActivity.isEmpty()) {
            for (Activity a : cacheListActivity) {
                if (a instanceof HomeActivity) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * 是否签到广告界面存在
     */
    public boolean isHasThatActivity() {
        if (null != cacheListActivity && !cacheListActivity.isEmpty()) {
            for (Activity a : cacheListActivity) {
                if (a instanceof SignInAdActivity) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * 获取储存用户数据
     */
    private void getUserPreference() {
        loginUserItem = LoginUtil.getLoginInfo(this);
    }

    /**
     * 获取ImageCacheManager对象
     *
     * @return ImageCacheManager对象
     */
    public ImageCacheManager getCacheManager() {
        return mCacheManager;
    }

    /**
     * 通话监听
     */
    private void initPhoneStateListener() {
        TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // The listener is registered once here and stays registered for the life of the process.
        manager.listen(new MyPhoneStateListener(), PhoneStateListener.LISTEN_CALL_STATE);
    }

    private class MyPhoneStateListener extends PhoneStateListener {
        /**
         * Callback invoked when device call state changes.
         */
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // An active call and a ringing phone send the same pause request (flag 1) to the music
            // service. IDLE does nothing, so this listener does not resume playback when a call
            // ends.
            switch (state) {
                /** 电话木有骚扰 **/
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
                /** 通话时 **/
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    /** 音频暂停 **/
                    startService(new Intent("com.syvafen.qingningfm.service.music.meidaplayerqingning").setPackage(getPackageName()).putExtra("flag", 1));
                    break;
                /** 来电时 **/
                case TelephonyManager.CALL_STATE_RINGING:
                    /** 音频暂停 **/
                    startService(new Intent("com.syvafen.qingningfm.service.music.meidaplayerqingning").setPackage(getPackageName()).putExtra("flag", 1));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 初始化ImageLoader
     *
     * @param context 上下文环境
     */
    public static void initImageLoader(Context context) {
        // Loader threads run at priority 3 (NORM_PRIORITY 5 minus 2), below normal threads. Only
        // one size of each image is kept in memory, and disk files are named by the MD5 of the
        // URL. LIFO loads the most recently queued image first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(
                Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(
                new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs().build();
        // ImageLoader is a singleton, and init must run before any display call that uses the
        // options built in onCreate.
        ImageLoader.getInstance().init(config);
    }

    /**
     * Creates the WeChat API handle and registers the app id with WeChat; the third argument asks
     * the SDK to check the app signature.
     */
    private void initWeiXinApi() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        mWXapi = WXAPIFactory.createWXAPI(getApplicationContext(), "WX_APP_ID_PLACEHOLDER", true);
        // 将该app注册到微信
        mWXapi.registerApp("WX_APP_ID_PLACEHOLDER");
    }

    private void initPhoneParams(Context context) {
        // The WebView is created only to read its default user agent. It is not kept and is not
        // added to any view, and it is created on the main thread because onCreate runs there.
        WebView wv = new WebView(context);
        WebSettings webset = wv.getSettings();
        GlobalVariable.uA = webset.getUserAgentString();
    }

    /**
     * Created on the main thread, so replies are handled there. Only what 1000 carrying an
     * AreaListResp is used; other messages are ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler areaListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000: {
                    if (msg.obj != null) {
                        if (msg.obj instanceof AreaListResp) {
                            AreaListResp areaListResp = (AreaListResp) msg.obj;
                            ArrayList<AreaItem> areaItemList = areaListResp.areaItemList;
                            if (!ListUtil.isEmpty(areaItemList)) {
                                // Appends to the list rather than replacing it.
                                areaList.addAll(areaItemList);
                                // Any exception here, such as a null subList, is swallowed; ids
                                // set before it stay set.
                                try {
                                    for (int i = 0; i < areaList.size(); i++) {
                                        // Finds the province by its literal name and writes its id
                                        // into both the default and the current province fields of
                                        // UserAddDeliveryAddressActivity, which are static.
                                        if ("江苏".equals(areaList.get(i).name)) {
                                            UserAddDeliveryAddressActivity.provinceDefaultId = areaList.get(i).id;
                                            UserAddDeliveryAddressActivity.provinceId = areaList.get(i).id;
                                            ArrayList<AreaItem> cityList = areaList.get(i).subList;
                                            for (int j = 0; j < cityList.size(); j++) {
                                                // For the city with the matching name, its districts
                                                // are also copied into areaNanjingList.
                                                if ("南京".equals(cityList.get(j).name)) {
                                                    UserAddDeliveryAddressActivity.cityDefaultId = cityList.get(j).id;
                                                    UserAddDeliveryAddressActivity.cityId = cityList.get(j).id;
                                                    areaNanjingList.addAll(cityList.get(j).subList);
                                                }
                                                // The district search runs over every city of the
                                                // province, not only the matched one, so the ids
                                                // come from whichever city lists a district with
                                                // that name; a later match overwrites an earlier
                                                // one.
                                                ArrayList<AreaItem> regionList = cityList.get(j).subList;
                                                for (int k = 0; k < regionList.size(); k++) {
                                                    if ("秦淮区".equals(regionList.get(k).name)) {
                                                        UserAddDeliveryAddressActivity.areaDefaultId = regionList.get(k).id;
                                                        UserAddDeliveryAddressActivity.areaId = regionList.get(k).id;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Stores a non-empty string reply under sp_key_assets_data in shared preferences.
     */
    @SuppressLint("HandlerLeak")
    private Handler kindsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000: {
                    if (msg.obj != null) {
                        String jsonStr = (String) msg.obj;
                        if (!StringUtil.isEmpty(jsonStr)) {
                            SharedPreferencesUtil.saveSharedPreferences(getApplicationContext(),
                                    "sp_key_assets_data", jsonStr);
                        }
                    }
                }
            }
        }
    };

    /**
     * 初始化地区数据
     */
    private void initAreaData() {
        // Asynchronous GET for the relative path regionInfoApp/regions. The reply reaches
        // areaListHandler through the main thread's queue, so it is handled only after onCreate
        // has returned.
        HttpRequestUtil.sendHttpGetRequest(getApplicationContext(), "regionInfoApp/regions",
                AreaListResp.class, areaListHandler);
    }

    /**
     * 获取系统配置信息
     */
    private void getSystemConfig() {
        InputStream is = getApplicationContext().getResources().openRawResource(R.raw.system);
        try {
            // available() is taken as the full size of the raw resource, and a single read fills
            // the buffer.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            String propertie = new String(buffer);
            // Splits the file into lines on CRLF, and each line is split on "==" into key and
            // value. Example: "znj_info_log_record==1" puts key znj_info_log_record with value
            // "1".
            String[] temps = propertie.split("\r\n");
            for (String info : temps) {
                String[] array = info.split("==");
                systemInfo.put(array[0], array[1].replace("\r\n", ""));
            }
            requestUrl = systemInfo.get("znj_request_url");
            requestHttpsUrl = systemInfo.get("znj_https_request_url");
            requestUploadPictureUrl = systemInfo.get("znj_upload_picture_request_url");
            requestUploadVideoUrl = systemInfo.get("znj_upload_video_request_url");
            String infoLog = systemInfo.get("znj_info_log_record");
            // Only the exact value "1" turns info logging on; any other value, or a missing key,
            // leaves LogX.infoFlag unchanged.
            if ("1".equals(infoLog)) {  // 此开关"1"打开，否则就关闭
                LogX.infoFlag = true;
            }
        } catch (IOException e) {
            // The reads happen before any parsing, so on an IOException systemInfo stays empty and
            // the four URL fields stay null.
            e.printStackTrace();
        }
    }

    /**
     * 获取系统配置参数
     *
     * @return 返回系统配置参数集
     */
    public Hashtable<String, String> getSystemInfo() {
        // Returns the table itself, so a change made by one caller is seen by every other caller.
        return systemInfo;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void addFinishActivity(Activity activity) {
        // Because duplicates are skipped, each activity is finished once per closedFinishActivity
        // call.
        if (!finishActivities.contains(activity)) {
            finishActivities.add(activity);
        }
    }

    public void closedFinishActivity() {
        if (null != finishActivities && !finishActivities.isEmpty()) {
            for (Activity a : finishActivities) {
                a.finish();
            }
            // Cleared after finishing, so a second call does nothing until new activities are
            // added.
            finishActivities.clear();
        }
    }

    public void exit() {
        // Finishes every cached activity except HomeActivity instances. The list itself is not
        // emptied here.
        for (Activity activity : cacheListActivity) {
            if (!(activity instanceof HomeActivity)) {
                activity.finish();
            }
        }
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public String getDownloadSavePath() {
        // A fixed absolute path, not one obtained from the storage APIs.
        return "/mnt/sdcard/com.syvafen.znj/DownLoad/";
    }

    public int getCurrencySymbol() {
        // Nothing in this class changes the field, so it returns its initial 0.
        return currencySymbol;
    }

    public String getRequestHttpsUrl() {
        return requestHttpsUrl;
    }

    public void setRequestHttpsUrl(String requestHttpsUrl) {
        this.requestHttpsUrl = requestHttpsUrl;
    }

    public String getRequestUploadPictureUrl() {
        return requestUploadPictureUrl;
    }

    public String getRequestUploadVideoUrl() {
        return requestUploadVideoUrl;
    }

    public int getPlayerState() {
        // Returns -1 when no player manager exists yet; otherwise it returns the manager's own
        // state code.
        return mMediaPlayerManager != null ? mMediaPlayerManager.getPlayerState() : -1;
    }

    /**
     * 判断是否有歌曲被点击
     *
     */
    public boolean isStartPlaying() {
        // Depends only on the manager holding a song, not on its player state.
        return mMediaPlayerManager != null && mMediaPlayerManager.getSong() != null;
    }

    /**
     * 获取当前播放歌曲
     *
     * @return 获取当前播放歌曲
     */
    public Song getCurrentSong() {
        // Returns null when there is no manager or the manager holds no song.
        return mMediaPlayerManager != null && mMediaPlayerManager.getSong() != null ? mMediaPlayerManager.getSong()
                : null;
    }
}
