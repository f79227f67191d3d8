/*
 * Gives the tests shared helpers. It holds lazily started DroneDevice and WeChatWebApi instances
 * in static fields that last for the whole run. idleUntil polls a condition while it advances
 * Robolectric's main looper and lets real time pass for background threads. The other helpers
 * build on it: click, toast waits, SMS codes read from the log, and fresh mobile numbers.
 */
package com.quadano.rotor.jingjing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.DroneDevice;
import standin.WeChatWebApi;

/** Shared by the tests: the stand-in servers, started once, and waiting on the main looper. */
public final class TestSupport {
	/**
	 * Static, so every test class in the JVM shares one device until deviceOff clears it; the
	 * synchronized accessors keep it to a single start.
	 */
	private static DroneDevice device;
	private static WeChatWebApi weChatWebApi;

	/** The drone stand-in on jingjing.device.host (127.0.0.254), started once for the whole run. */
	public static synchronized DroneDevice device() throws Exception {
		if (device == null)
			device = DroneDevice.start(System.getProperty("jingjing.device.host"),
					Files.createTempDirectory("drone").toFile());
		return device;
	}

	/** Turns the drone stand-in off, so nothing answers at its address; device() starts a new one. */
	public static synchronized void deviceOff() {
		if (device != null)
			device.stop();
		device = null;
	}

	/** The WeChat web API stand-in on the port that jingjing.wechat.api names. */
	public static synchronized WeChatWebApi weChatWebApi() throws Exception {
		if (weChatWebApi == null)
			weChatWebApi = WeChatWebApi.start(
					Integer.parseInt(System.getProperty("jingjing.wechat.api").replaceAll(".*:", "")));
		return weChatWebApi;
	}

	/** Runs the main looper in short steps until the condition holds; fails after ten seconds. */
	public static void idleUntil(BooleanSupplier condition) {
		// The deadline uses real time from System.nanoTime, not the looper's fake clock, because
		// the steps below advance both.
		long deadline = System.nanoTime() + Duration.ofSeconds(10).toNanos();
		while (!condition.getAsBoolean()) {
			// The condition is checked before each step, so a condition that is already true
			// returns at once without idling.
			assertTrue("timed out", System.nanoTime() < deadline);
			// Moves the fake clock forward 50 ms to run any delayed posts; the real 20 ms sleep
			// below lets socket and service threads progress.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Clicks as a person would: BaseActivity drops a click within 500 ms of the last one, by the real
	 * clock (app classes are not instrumented), so wait that out first.
	 */
	public static void click(android.view.View view) {
		try {
			// 510 ms is just over the 500 ms window, so even a click right after another one gets
			// through.
			Thread.sleep(510);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		view.performClick();
	}

	/** Waits for a toast with the string resource's text. */
	public static void awaitToast(int resId) {
		String text = org.robolectric.RuntimeEnvironment.getApplication().getString(resId);
		// Matches the toast by text, so any toast with the same string counts, including one shown
		// earlier in the test.
		idleUntil(() -> ShadowToast.showedToast(text));
	}

	/** The last SMS code the cloud stand-in "sent" to the mobile (it writes each to the log). */
	public static String smsCode(String mobile) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AVOSCloud");
		// Walks from the newest entry back, so a number that was sent several codes gets the
		// latest one.
		for (int i = logs.size() - 1; i >= 0; i--)
			if (logs.get(i).msg.contains(mobile))
				return logs.get(i).msg.replaceAll(".* ", "");
		throw new AssertionError("no code for " + mobile);
	}

	/** A mobile number no other test uses. */
	public static String newMobile() {
		// Microseconds modulo 100 000 000, padded to 8 digits, give an 11-digit number starting
		// with 138; for example, a value of 42 becomes "13800000042".
		return "138" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
	}

}
