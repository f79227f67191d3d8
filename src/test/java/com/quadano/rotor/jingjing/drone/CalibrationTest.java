/*
 * Checks compass calibration from the settings screen against a DroneDevice. calibrate clicks
 * start, hands the resulting service start to the connected JJSerialService by hand, and lets
 * samples stream in real time. It then jumps the fake clock 30 s and reads the title of the
 * "calibrate_over" dialog. The test runs it twice on one CalibrateActivity, once with a bias
 * beyond the limit and once within it, and checks the IMU_OFFSET the device ends up with.
 */
package com.quadano.rotor.jingjing.drone;

import static com.quadano.rotor.jingjing.drone.SettingsTest.click;
import static com.quadano.rotor.jingjing.drone.SettingsTest.confirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.TestSupport;
import com.quadano.rotor.jingjing.core.service.JJSerialService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import standin.DroneDevice;

/**
 * Compass calibration from the settings: the serial service asks the drone for RAW_IMU samples, and after 30 s the
 * result receiver shows the outcome; an offset field centre beyond 300 fails and writes no offset.
 */
@RunWith(RobolectricTestRunner.class)
public class CalibrationTest {

	/** Runs a calibration on the connected service; returns the result dialog's title. */
	private static String calibrate(CalibrateActivity calibrate, ServiceController<JJSerialService> serial)
			throws Exception {
		click(calibrate.findViewById(R.id.startBt));
		// The button stays disabled for the whole run and is checked enabled again once the dialog
		// appears.
		assertFalse(calibrate.findViewById(R.id.startBt).isEnabled());
		// Robolectric does not start services itself, so the start the click asked for is taken
		// from the queue and delivered to the existing controller.
		Intent start = shadowOf(calibrate.getApplication()).getNextStartedService();
		assertEquals(JJSerialService.class.getName(), start.getComponent().getClassName());
		// Flags 0 and start id 2 go to onStartCommand of the service already created by
		// SettingsTest.connect, so calibration runs on the live connection.
		serial.withIntent(start).startCommand(0, 2);
		for (int i = 0; i < 120; i++) { // the drone is turned round once while samples stream in
			// Each pass runs the posted main-thread work, then sleeps 50 ms of real time; 120
			// passes come to about 6 s of real streaming.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// Advances the fake clock by the 30 s calibration period, so the timer that ends the run
		// fires without waiting in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		TestSupport.idleUntil(() -> calibrate.getFragmentManager().findFragmentByTag("calibrate_over") != null);
		assertTrue(calibrate.findViewById(R.id.startBt).isEnabled());
		DialogFragment dialog = (DialogFragment) calibrate.getFragmentManager().findFragmentByTag("calibrate_over");
		// The title comes from the dialog's own view, which both callers compare with the failed
		// or success title string.
		return ((TextView) dialog.getView().findViewById(R.id.titleTv)).getText().toString();
	}

	@Test
	public void calibrateShowsResult() throws Exception {
		DroneDevice device = TestSupport.device();
		ServiceController<JJSerialService> serial = SettingsTest.connect();
		try {
			DroneSettingActivity settings = Robolectric.buildActivity(DroneSettingActivity.class).setup().get();
			click(settings.findViewById(R.id.calibratePanel));
			CalibrateActivity calibrate = Robolectric
					.buildActivity(CalibrateActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();

			// Resetting to "none" first means any later value shows that the app wrote an offset.
			device.set("IMU_OFFSET", "none");
			// An x bias of 400 is beyond 300, so this run must fail.
			device.set("COMPASS_BIAS", "400,0,0");
			assertEquals(calibrate.getString(R.string.dlg_calibrate_failed_title), calibrate(calibrate, serial));
			confirm(calibrate, "calibrate_over");
			// Confirming a failed result leaves the calibration screen open for another try.
			assertFalse(calibrate.isFinishing());
			// Still "none": a failed run wrote no offset.
			assertEquals("none", device.setting("IMU_OFFSET"));

			device.set("COMPASS_BIAS", "-60,90,0");
			assertEquals(calibrate.getString(R.string.dlg_calibrate_success_title), calibrate(calibrate, serial));
			// The write reaches the device asynchronously, so the test waits for it before
			// reading.
			TestSupport.idleUntil(() -> !device.setting("IMU_OFFSET").equals("none"));
			String[] offset = device.setting("IMU_OFFSET").split(",");
			// A tolerance of 40 either way allows for the noise in the samples measured during the
			// turn.
			assertEquals(-60, Integer.parseInt(offset[0]), 40);
			assertEquals(90, Integer.parseInt(offset[1]), 40);
			confirm(calibrate, "calibrate_over");
			// Confirming a success finishes the calibration screen and the settings screen that
			// opened it.
			assertTrue(calibrate.isFinishing());
			assertTrue(settings.isFinishing());
		} finally {
			// Restored in finally, so a failed assertion does not leave a bias for later tests;
			// the link is then closed.
			device.set("COMPASS_BIAS", "0,0,0");
			SettingsTest.disconnect(serial);
		}
	}
}
