// Stand-in for the cloud back end's analytics: does nothing.
package com.avos.avoscloud;

import android.content.Context;

/**
 * Does nothing here; the SDK enables crash reporting.
 */
public class AVAnalytics {
	public static void enableCrashReport(Context context, boolean enabled) {
	}
}
