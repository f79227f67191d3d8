// Stand-in for the cloud back end's entry point: keeps the app context; all the stand-in's callbacks run on the main looper.
package com.avos.avoscloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AVOSCloud {
	static Context context;

	/**
	 * appId and appKey are ignored here; the SDK needs them to reach its service.
	 */
	public static void initialize(Context ctx, String appId, String appKey) {
		context = ctx;
	}

	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
