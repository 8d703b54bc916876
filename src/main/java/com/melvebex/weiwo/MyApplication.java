/*
 * Application subclass that runs once per process start. onCreate records the screen size,
 * registers this instance with App, initializes the Baidu map SDK, JMessage and JPush, configures
 * Universal Image Loader and installs CrashHandler. It also holds process-wide state read
 * elsewhere, such as PayType, which MainActivity uses to pick its first tab. Two activity lists
 * can be finished in bulk with quit and clearTempActivityList, and showToast reuses one toast.
 */
package com.melvebex.weiwo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.media.SoundPool;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.melvebex.weiwo.net.util.App;
import com.melvebex.weiwo.util.CrashHandler;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application {

    public static final String TARGET_ID = "targetId";
    public static final String TARGET_APP_KEY = "targetAppKey";
    public static final String GROUP_ID = "groupId";
    public static final String DRAFT = "draft";
    public static final String MsgIDs = "msgIDs";
    public static final String POSITION = "position";

    public static String PICTURE_DIR = "sdcard/JChatDemo/pictures/";
    public static final int RESULT_CODE_SELECT_PICTURE = 8;
    public static final int REQUEST_CODE_SELECT_ALBUM = 10;
    public static final int RESULT_CODE_SELECT_ALBUM = 11;
    public static final int REQUEST_CODE_BROWSER_PICTURE = 12;
    public static final int RESULT_CODE_BROWSER_PICTURE = 13;
    public static final int REQUEST_CODE_FRIEND_INFO = 16;

    public static MyApplication app;
    private Toast toast;
    /**
     * quit finishes every non-null entry here and then empties the list.
     */
    public List<Activity> unDestroyActivityList = new ArrayList<Activity>();
    /**
     * clearTempActivityList finishes entries not already finishing and then empties the list.
     */
    public List<Activity> tempActivityList = new LinkedList<Activity>();

    private static int screenWidth;
    private static int screenHeight;

    SoundPool soundPool;
    int id;
    int volume;

    public static boolean firstInIt = true;
    /**
     * -1 matches none of the values MainActivity checks (100, 103, 104), so it opens on the home
     * tab.
     */
    public static int PayType = -1;
    public static int loading_process;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first so getApp returns this instance during the rest of startup.
        app = this;
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Width and height of the default display in pixels, taken once at startup and not updated
        // on rotation.
        setScreenWidth(wm.getDefaultDisplay().getWidth());
        setScreenHeight(wm.getDefaultDisplay().getHeight());

        App.setApp(this);
        SDKInitializer.initialize(getApplicationContext());
        // Sets the Baidu SDK's coordinate type to BD09LL, BD09 latitude and longitude.
        SDKInitializer.setCoordType(CoordType.BD09LL);

        Log.i("JMessageDemoApplication","Application onCreate");
        JMessageClient.init(getApplicationContext());
        JPushInterface.init(this);
        // Passing null makes initImageLoader build its own defaults with buildImageOptions.
        initImageLoader(this, null);
        //初始化，捕获异常
        CrashHandler catchHandler = CrashHandler.getInstance();
        catchHandler.init(this.getApplicationContext());
    }

    /**
     * Returns the instance stored by onCreate. A call before that constructs a plain MyApplication
     * whose onCreate has not run.
     */
    public static Application getApp() {
        if (app == null) {
            app = new MyApplication();
        }
        return app;
    }

    /**
     * Five loader threads at priority NORM_PRIORITY - 2 = 3. LIFO order loads the latest requests
     * first, and disk files are named by MD5. The weak memory cache is capped at 30 * 1024 * 1024
     * = 31,457,280 bytes, holding one size per image.
     */
    public static void initImageLoader(Context context, DisplayImageOptions defaultImageOptions) {
        if (defaultImageOptions == null) {
            defaultImageOptions = buildImageOptions(context);
        }
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(5)
                .defaultDisplayImageOptions(defaultImageOptions)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCache(new WeakMemoryCache())
                .memoryCacheSize(30 * 1024 * 1024)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * ic_default is shown while loading, for an empty URI and on failure; EXIF orientation is
     * applied and images are cached in memory and on disk.
     */
    private static DisplayImageOptions buildImageOptions(Context context) {
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_default)
                .showImageForEmptyUri(R.mipmap.ic_default)
                .showImageOnFail(R.mipmap.ic_default)
                .considerExifParams(true)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();

        return displayImageOptions;
    }

    public void showToast(String text) {
        // Cancels the previous toast, so rapid calls replace each other instead of queuing.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        toast.setText(text);
        toast.show();
    }

    public void quit() {
        for (Activity activity : unDestroyActivityList) {
            if (activity != null) {
                activity.finish();
            }
        }
        unDestroyActivityList.clear();

    }

    public void clearTempActivityList() {
        for (Activity activity : tempActivityList) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        tempActivityList.clear();
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static void setScreenWidth(int screenWidth) {
        MyApplication.screenWidth = screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static void setScreenHeight(int screenHeight) {
        MyApplication.screenHeight = screenHeight;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs MultiDex before onCreate, so classes in secondary dex files can be loaded by
        // the startup code.
        MultiDex.install(this);
    }
}
