/*
 * Configures the camera over HTTP at start-up and hands out a shared MediaDownloadManager. A start
 * intent with cmd 100 posts code 101, and each step then sends one device command through
 * HttpWorker.getFromDevice. Each step's callback posts or calls the next: date, time, audio off,
 * card check, Wi-Fi info, stop live view, live size, bitrate and start live view. Every success or
 * failure branch leads to broadcastConnected, either directly or through onCameraInitFailed, which
 * also shows a failure toast.
 */
package com.quadano.rotor.jingjing.core.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.core.dialog2.HttpWorker;
import com.quadano.rotor.jingjing.core.util.AppUtils;

import java.util.Iterator;
import java.util.List;

public class JJCameraService extends Service {
	/**
	 * Built while the service is constructed, so it runs on the main thread's looper; the
	 * callbacks post step codes to it.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new CameraHandler(this);
	/**
	 * Static so getInstance can return one manager without a service instance; onDestroy cancels
	 * its downloads.
	 */
	private static MediaDownloadManager cameraHelper;

	public JJCameraService() {
		super();
	}

	/**
	 * 获取 IP摄像头 工具类实例
	 */
	public static MediaDownloadManager getInstance(Context ctx) {
		// The service is started first if it is not in the running list; the manager is then
		// created once, with the first caller's context.
		if (!isServiceRunning(ctx)) {
			ctx.startService(new Intent(ctx, JJCameraService.class));
		}
		if (cameraHelper == null) {
			cameraHelper = new MediaDownloadManager(ctx);
		}
		return cameraHelper;
	}

	/**
	 * Code 101 runs setDate; each later step is chained by the callbacks.
	 */
	private void postInitMessage() {
		handler.sendEmptyMessage(101);
	}

	/**
	 * A false return from getFromDevice is treated as a failed request. For the live-view steps
	 * the sequence skips ahead to startLiveView instead of stopping.
	 */
	void setLiveSize(int sizeId) {
		SetLiveSizeCallback cb = new SetLiveSizeCallback(this);
		boolean ret = HttpWorker.getFromDevice("?custom=1&cmd=2010&par=" + sizeId, null, cb);
		if (!ret) {
			startLiveView();
		}
	}

	/**
	 * This is the end point of the sequence. It is reached on success, and on failure through
	 * onCameraInitFailed or StopLiveViewCallback.
	 */
	final void broadcastConnected() {
		Intent intent = new Intent("com.quadano.rotor.jingjing.drone_state");
		intent.putExtra("connect_state", 2);
		LocalBroadcastManager.getInstance(JJCameraService.this).sendBroadcast(intent);
		Toast.makeText(JJCameraService.this, R.string.toast_init_success, Toast.LENGTH_SHORT).show();
	}

	void setLiveBitrate(int bitrate) {
		LiveBitrateCallback cb = new LiveBitrateCallback(this);
		boolean ret = HttpWorker.getFromDevice("?custom=1&cmd=2014&str=" + bitrate, null, cb);
		if (!ret) {
			startLiveView();
		}
	}

	/**
	 * Asks for every running service, with no size limit, and matches on this class's fully
	 * qualified name.
	 */
	public static boolean isServiceRunning(Context mContext) {
		boolean isRunning = false;
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> servicesList = am.getRunningServices(Integer.MAX_VALUE);
		if (servicesList != null) {
			Iterator<ActivityManager.RunningServiceInfo> l = servicesList.iterator();
			while (l.hasNext()) {
				ActivityManager.RunningServiceInfo si = l.next();
				if (si.service.getClassName().equals(JJCameraService.class.getName())) {
					isRunning = true;
				}
			}
		}
		return isRunning;
	}

	/**
	 * A failed step still reports the connected state, so the failure toast follows the success
	 * toast.
	 */
	final void onCameraInitFailed() {
		broadcastConnected();
		Toast.makeText(this, R.string.toast_initcamera_fail, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The date and time steps send the strings from AppUtils; a request that cannot be sent ends
	 * the sequence at that step.
	 */
	final void setDate() {
		SetDateCallback cb = new SetDateCallback(this);
		final String date = AppUtils.getCurrentDate();
		boolean ret = HttpWorker.getFromDevice("?custom=1&cmd=3005&str=" + date, null, cb);
		if (!ret) {
			onCameraInitFailed();
		}
	}

	final void setTime() {
		SetTimeCallback cb = new SetTimeCallback(this);
		final String time = AppUtils.getCurrentTime();
		boolean ret = HttpWorker.getFromDevice("?custom=1&cmd=3006&str=" + time, null, cb);
		if (!ret) {
			onCameraInitFailed();
		}
	}

	final void setAudioOff() {
		SetAudioOffCallback cb = new SetAudioOffCallback(this);
		boolean ret = HttpWorker.getFromDevice("?custom=1&cmd=2007&par=0", null, cb);
		if (!ret) {
			onCameraInitFailed();
		}
	}

	final void checkTfCardStatus() {
		TfCardStatusCallback cb = new TfCardStatusCallback(this);
		boolean ret = HttpWorker.getFromDevice("?custom=1&cmd=3024", null, cb);
		if (!ret) {
			onCameraInitFailed();
		}
	}

	final void getWifiInfo() {
		WifiInfoCallback cb = new WifiInfoCallback(this);
		boolean ret = HttpWorker.getFromDevice("?custom=1&cmd=3029", null, cb);
		if (!ret) {
			onCameraInitFailed();
		}
	}

	final void setPhotoSize() {
		final int sizeId = 0;
		PhotoSizeCallback cb = new PhotoSizeCallback(this);
		// PhotoSizeCallback posts 105 on either outcome, so this step always goes on to
		// stopLiveView.
		HttpWorker.getFromDevice("?custom=1&cmd=1002&par=" + sizeId, null, cb);
	}

	final void stopLiveView() {
		StopLiveViewCallback cb = new StopLiveViewCallback(this);
		// Live view is stopped before its size and bitrate change. If this request cannot be sent,
		// the sequence ends without those settings.
		boolean ret = HttpWorker.getFromDevice("?custom=1&cmd=2015&par=0", null, cb);
		if (!ret) {
			broadcastConnected();
		}
	}

	final void startLiveView() {
		StartLiveViewCallback cb = new StartLiveViewCallback(this);
		boolean ret = HttpWorker.getFromDevice("?custom=1&cmd=2015&par=1", null, cb);
		if (!ret) {
			onCameraInitFailed();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		if (cameraHelper != null) {
			cameraHelper.cancelAllDownloads();
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY lets the system restart the service with a null intent. Only an intent
		// carrying cmd 100 starts the sequence.
		if (intent != null) {
			int cmd = intent.getIntExtra("cmd", 0);
			switch (cmd) {
				case 100:
					postInitMessage();
					break;
				default:
					break;
			}
		}
		return START_STICKY;
	}
}
