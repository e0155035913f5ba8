/*
 * Builds the app-wide AppManager state when the process starts and tears it down again in
 * onTerminate. onCreate gets the native streaming, playback and device SDK singletons and stores
 * them on AppManager. It then sets up HTTP, config, preferences, a network receiver and an image
 * loader with two disk caches. Last come security initialization, the uncaught-exception handler
 * and the crash reporter. onTerminate shuts down threads, the image loader and cookies, then
 * releases each native library field that is not null. attachBaseContext runs before onCreate, so
 * the dex installation is done before any of this setup.
 */
package com.hikvision.hikconnect.main;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.alibaba.wireless.security.jaq.JAQException;
import com.alibaba.wireless.security.jaq.SecurityInit;
import com.ezviz.stream.EZStreamClientManager;
import com.ezviz.stream.SystemTransform;
import com.hik.CASClient.CASClient;
import com.hik.streamconvert.StreamConvert;
import com.hik.stunclient.StunClient;
import com.hikvision.netsdk.HCNetSDK;
import com.tencent.bugly.crashreport.CrashReport;
import com.videogo.constant.Constant;
import com.videogo.filesmgt.Image;
import com.videogo.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.videogo.universalimageloader.core.ImageLoader;
import com.videogo.universalimageloader.core.ImageLoaderConfiguration;
import com.videogo.util.HttpUtils;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;
import com.videogo.util.Utils;

import java.io.File;

import org.MediaPlayer.PlayM4.Player;

import unnamed.AppConfig;
import unnamed.AppGlobalListener;
import unnamed.AppManager;
import unnamed.ApiClient;
import unnamed.AppServiceRegistry;
import unnamed.ComponentInitializer;
import unnamed.CrashHandler;
import unnamed.DexInstaller;
import unnamed.ImageCacheNameGenerator;
import unnamed.ImageDownloader;
import unnamed.NoticeManager;
import unnamed.PreferenceKey;
import unnamed.WebUrlManager;

public class CustomApplication extends com.elvoro.iVMS.app.CustomApplication {

	/**
	 * Assigned in the constructor, so it holds the most recently constructed application object
	 * for the lifetime of the process.
	 */
	private static CustomApplication instance2;

    public  MainTabActivity mainTabActivity;

    private static String TAG = CustomApplication.class.getSimpleName();
	private AppManager appManager = null;

	public CustomApplication() {
		instance2 = this;
	}
	
	/**
	 * Throws NullPointerException with a message, rather than returning null, when no instance has
	 * been constructed yet.
	 */
	public static CustomApplication getInstance2(){
	       if (instance2 == null){
	           throw new NullPointerException("app not create or be terminated!");
	       }
	       return instance2;
	    }

	@Override
	public void onCreate() {
		super.onCreate();

        // Kept in a field because onTerminate reads the same AppManager to release what is created
        // here.
        appManager = AppManager.getInstance();

        AppManager app = appManager;

        // Must be set before ImageCacheNameGenerator is built from app below; onTerminate also
        // passes it to CookieSyncManager.
        app.application = this;
        AppConfig config;
        UnlimitedDiscCache cache;
        UnlimitedDiscCache cache2;
        ImageDownloader imageDownloader;
        ImageLoaderConfiguration config3;
        // Each SDK singleton is stored on AppManager so onTerminate can release it later.
        app.stunClient = StunClient.getInstance();
        app.hcNetSdk = HCNetSDK.getInstance();
        app.playSdk = Player.getInstance();
        LogUtil.debugLog("AppManager", "PlaySDK version:"
                + app.playSdk.getSdkVersion());
        app.casClient = CASClient.getInstance();
        app.streamConvert = StreamConvert.getInstance();
        app.ezStreamManager = EZStreamClientManager.create(true);
        LogUtil.debugLog("AppManager", "EZStreamClientManager version:"
                + app.ezStreamManager.getVersion());
        LogUtil.debugLog("AppManager", "SystemTransform version:"
                + SystemTransform.getVersion());
        HttpUtils.init(this);
        AppServiceRegistry.getInstance().register(this);
        PreferenceKey.init(this);
        // AppConfig.init must come before getInstance; the rootDir of the resulting config is the
        // parent folder of both image disk caches.
        AppConfig.init(this);
        app.appConfig = AppConfig.getInstance();
        // Each native call is wrapped so that an UnsatisfiedLinkError only prints a stack trace
        // and startup continues without that library being initialized.
        if (app.stunClient != null) {
            try {
                app.stunClient.initCrashReport();
                app.stunClient.stunInit();
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
        }
        if (app.hcNetSdk != null) {
            try {
                app.hcNetSdk.NET_DVR_Init();
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
        }
        if (app.ezStreamManager != null) {
            app.ezStreamManager.setLogPrintEnable(false);
            // The listener is built from AppManager, so it has the same shared SDK state the rest
            // of this method sets up.
            AppGlobalListener appGlobalListener2 = new AppGlobalListener(app);
            app.ezStreamManager.setGlobalListener(appGlobalListener2);
        }
        ApiClient.init(this);
        // Connectivity broadcasts reach only receivers registered at run time (API 24 and later).
        registerReceiver(new NetworkStateReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        WebUrlManager.init(this);
        ComponentInitializer.init(this);
        try {
            // An exception from this insert of null values is swallowed; it is logged only when it
            // carries a message.
            getContentResolver().insert(Image.ImageContent.CONTENT_URI, null);
        } catch (Exception e2) {
            if (e2.getMessage() != null) {
                LogUtil.debugLog("AppManager", e2.getMessage());
            }
        }
        // Creates the NoticeManager only if none exists yet, so an existing instance is kept.
        if (NoticeManager.instance == null) {
            NoticeManager.instance = new NoticeManager(this);
        }
        CookieSyncManager.createInstance(this);
        config = app.appConfig;
        // both disk caches share one name generator
        ImageCacheNameGenerator nameGenerator = new ImageCacheNameGenerator(app);
        cache = new UnlimitedDiscCache(new File(config.rootDir,
                "ImageCache"), null, nameGenerator);
        cache2 = new UnlimitedDiscCache(new File(app.appConfig.rootDir,
                "Decrypt"), null, nameGenerator);
        imageDownloader = new ImageDownloader(this);
        // The loader's thread pool size is the product of two Constant values; memory caching of
        // several sizes of one image is turned off.
        config3 = new ImageLoaderConfiguration.Builder(
                this).threadPoolSize(Constant.THREAD_POOL_MULTIPLE * Constant.THREAD_POOL_BASE)
                .denyCacheImageMultipleSizesInMemory()
                .diskCache(cache).decryptDiskCache(cache2).imageDownloader(imageDownloader)
                .build();
        ImageLoader.getInstance().init(config3);
        // Both disk caches are emptied right after init, so images stored by an earlier run are
        // not reused.
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().clearDecryptDiskCache();
        LogUtil.debugLog("AppManager", "SecurityInit Initialize");
        // A JAQException is logged with its error code, and any other Exception or a missing
        // native library only prints a trace; in every case startup continues.
        try {
            SecurityInit.Initialize(this);
        } catch (JAQException e3) {
            LogUtil.errorLog("AppManager", "errorCode ="
                    + e3.getErrorCode());
        } catch (Exception e4) {
            e4.printStackTrace();
        } catch (UnsatisfiedLinkError e5) {
            e5.printStackTrace();
        }
        CrashHandler instance = CrashHandler.getInstance();
        CrashHandler.appContext = getApplicationContext();
        // The previous default handler is saved on the CrashHandler before the CrashHandler
        // replaces it as the process default.
        instance.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(instance);
        CrashReport.UserStrategy strategy = null;
        Context context = this.getInstance2();
        String appPackageName = context.getPackageName();
        String processName = Utils.getProcessName(android.os.Process.myPid());
        strategy = new CrashReport.UserStrategy(context);
        // Uploads are enabled only in the process whose name equals the package name, or when the
        // name cannot be found (null); for example a process named "<package>:remote" gets false.
        if (processName == null || processName.equals(appPackageName)) {
            strategy.setUploadProcess(true);
        } else {
            strategy.setUploadProcess(false);
        }
        CrashReport.setIsDevelopmentDevice(context, false);
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);
		LogUtil.debugLog(TAG, "CustomApplication::onCreate()");
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
        AppManager app = appManager;
        // Teardown order: worker threads, image loader, cookies, then each native library; any
        // library field that is null is skipped.
        ThreadManager.shutdownAll();
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.destroy();
        // createInstance is called first because CookieSyncManager.getInstance below requires an
        // existing instance.
        CookieSyncManager.createInstance(app.application);
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
        if (app.ezStreamManager != null) {
            app.ezStreamManager.release();
        }
        if (app.mediaLib != null) {
            app.mediaLib.finiLib();
        }
        if (app.stunClient != null) {
            app.stunClient.stunFinit();
        }
        if (app.casClient != null) {
            app.casClient.finiLib();
        }
        if (app.ppvLib != null) {
            app.ppvLib.PPVFiniLib();
        }
        if (app.tsLib != null) {
            app.tsLib.finiLib();
        }
        if (app.hcNetSdk != null) {
            app.hcNetSdk.NET_DVR_Cleanup();
        }
		LogUtil.debugLog(TAG, "CustomApplication::onTerminate()");
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		LogUtil.debugLog(TAG, "CustomApplication::onLowMemory()");
	}

	@Override
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		DexInstaller.install(this);
		LogUtil.debugLog(TAG, "CustomApplication::attachBaseContext()");
	}

}
