/*
 * Application class whose onCreate stores the application context and then sets up the cloud SDK,
 * crash reporting, the Drone singleton, the media folders and the saved configuration, in that
 * order. Its public static fields are global state shared with the rest of the app. BaseActivity
 * adds each activity to activityStack in onCreate and removes it again in onDestroy.
 */
package com.quadano.rotor.jingjing.core.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.core.avobject.JJUser;
import com.quadano.rotor.jingjing.core.bean.Drone;
import com.quadano.rotor.jingjing.core.preference.PreferenceStore;
import com.quadano.rotor.jingjing.core.util.FileUtils;
import com.quadano.rotor.jingjing.core.storage.StoragePaths;
import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVUser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序入口
 */
public class JJApp extends Application {
	/**
	 * Stays null until onCreate runs, and then holds the application context rather than this
	 * object.
	 */
	public static Context appContext = null;

	public static Drone drone = null;

	public static int pendingTasks = 0;

	public static int retryCount = 0;
	public static int tfCardStatus = 1;
	public static boolean deleteDroneFirst = false;
	public static String wifiSsid = "";

	public static String wifiPassword = "";

	public static boolean recording = false;
	public static int recordSeconds = 0;
	public static long lastSyncTime = -1;
	public static String lastError = "";
	public static String updateFilePath = "";
	public static long updateDownloadId = -1;

	public static List<Activity> activityStack = new ArrayList<Activity>();

	private void initSdk() {
		/**
		 * AVUser 设为 JJUser
		 */
		AVUser.alwaysUseSubUserClass(JJUser.class); // 注册AVUser的子类
		// Called after alwaysUseSubUserClass, so JJUser is already chosen as the user class when
		// the SDK is set up.
		AVOSCloud.initialize(this, "YOUR_APP_ID", "YOUR_APP_KEY");

		AVAnalytics.enableCrashReport(this, true);
		drone = Drone.getInstance();

		// Runs before the config is loaded. If storage is not mounted, only a toast is shown and
		// startup carries on.
		createStorageDirs();
		// 加载存储了的配置文件
		PreferenceStore.loadConfig(this);
	}

	private void createStorageDirs() {

		if (!FileUtils.isSdCardMounted(this)) {
			Toast.makeText(this, R.string.toast_sdcard_unwritable,
					Toast.LENGTH_SHORT).show();
		} else {
			File videoDir = new File(StoragePaths.externalDir
					+ "/quadano/drone/videos/");
			File imageDir = new File(StoragePaths.externalDir
					+ "/quadano/drone/images/");
			File thumbnailDir = new File(StoragePaths.externalDir
					+ "/quadano/drone/thumbnail/");
			File cacheDir = new File(StoragePaths.externalDir
					+ "/quadano/drone/temp/");
			File portraitDir = new File(StoragePaths.externalDir
					+ "/quadano/drone/portraits/");
			// mkdirs also creates any missing parent folders. Its result is ignored, so a folder
			// that already exists or cannot be created passes silently.
			imageDir.mkdirs();
			videoDir.mkdirs();
			portraitDir.mkdirs();
			thumbnailDir.mkdirs();
			cacheDir.mkdirs();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this.getApplicationContext();
		initSdk();
	}
}
