/*
 * Application used by the tests. It marks external storage as mounted in Robolectric's environment
 * before JJApp's own startup runs.
 */
package com.quadano.rotor.jingjing;

import android.os.Environment;

import com.quadano.rotor.jingjing.core.application.JJApp;

import org.robolectric.shadows.ShadowEnvironment;

/** The app on a phone whose storage card is mounted (Robolectric's starts unmounted); the rest is JJApp's own start. */
public class TestApp extends JJApp {
	@Override
	public void onCreate() {
		// Must come before super.onCreate, so JJApp's startup already sees the storage card as
		// mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		super.onCreate();
	}
}
