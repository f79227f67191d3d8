/*
 * Covers the drone settings screen: the serial number before and after a connection, TF card free
 * space, and clearing the TF card and the app's local drone folders. The helpers are shared with
 * the other drone tests. connect() and disconnect() must be called as a pair. click() adds the
 * wait needed to get past the activity's click throttle. confirm() presses the confirm button of a
 * dialog found by its tag.
 */
package com.quadano.rotor.jingjing.drone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.TestSupport;
import com.quadano.rotor.jingjing.core.application.JJApp;
import com.quadano.rotor.jingjing.core.service.JJSerialService;
import com.quadano.rotor.jingjing.core.storage.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;

import standin.DroneDevice;

/** Drone settings: serial number, TF card free space, clearing the TF card and the local cache. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** Connects as the drone tab does (the serial service with cmd 1) and waits for the handshake and serial number. */
	static ServiceController<JJSerialService> connect() throws Exception {
		TestSupport.device();
		// Clearing the serial first means the wait below passes only after the drone sends its
		// serial number again, not on a value left by an earlier test.
		JJApp.drone.setSerialNum(null);
		ServiceController<JJSerialService> serial = Robolectric
				.buildService(JJSerialService.class, new Intent().putExtra("cmd", 1)).create().startCommand(0, 1);
		// State 2 is the value the drone tab also reaches after a successful connect, so the wait
		// covers both the handshake and the serial reply.
		TestSupport.idleUntil(() -> JJApp.drone.getDroneState() == 2 && JJApp.drone.getSerialNum() != null);
		// Without this, Robolectric would keep reporting the services started during connect, and
		// later checks on started services in the same test would see them.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices(); // the camera service's init chain
		return serial;
	}

	static void disconnect(ServiceController<JJSerialService> serial) throws Exception {
		DroneDevice device = TestSupport.device();
		serial.destroy();
		// Waiting until the device has no clients ensures the next connect starts from a closed
		// link. This assumes no other client is still open.
		TestSupport.idleUntil(() -> device.clients() == 0); // the reader thread's end is handled here too
	}

	/** Clicks past BaseActivity's fast-click guard (AppUtils.isFastClick reads the wall clock, not the looper's). */
	static void click(View view) throws InterruptedException {
		// 510 ms is just over the 500 ms guard window. The sleep has to be real time, because
		// idling the looper would not move the clock the guard reads.
		Thread.sleep(510);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Confirms the alert dialog shown under tag. */
	static void confirm(Activity activity, String tag) {
		// The dialog is added to the fragment manager asynchronously, so the test polls for it
		// before reaching into its view.
		TestSupport.idleUntil(() -> activity.getFragmentManager().findFragmentByTag(tag) != null);
		((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getView()
				.findViewById(R.id.confirmBt).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void settingsShowAndClear() throws Exception {
		DroneDevice device = TestSupport.device();
		JJApp.drone.setSerialNum(null);
		DroneSettingActivity settings = Robolectric.buildActivity(DroneSettingActivity.class).setup().get();
		// With no serial stored, the screen shows the "unknown" text.
		assertEquals(settings.getString(R.string.unknown), text(settings, R.id.serialNumTv));

		ServiceController<JJSerialService> serial = connect();
		try {
			// A fresh activity is built because the screen reads the serial number when it is set
			// up, not when the serial number changes.
			settings = Robolectric.buildActivity(DroneSettingActivity.class).setup().get();
			assertEquals(device.setting("SERIAL"), text(settings, R.id.serialNumTv));
		} finally {
			disconnect(serial);
		}
		// A final copy is needed because the lambda cannot capture settings, which is reassigned.
		DroneSettingActivity shown = settings;
		TestSupport.idleUntil(() -> text(shown, R.id.tfcardFreeTv).length() > 0);
		String free = text(settings, R.id.tfcardFreeTv);
		// The regex is passed in as the format argument, so the text must hold a number with
		// exactly one decimal where the amount goes, such as 12.3.
		assertTrue(free, free.matches(settings.getString(R.string.tf_free_space, "\\d+\\.\\d")));
		// Every character except digits and dots is removed, so text like "12.3 GB" parses as
		// 12.3.
		float gb = Float.parseFloat(free.replaceAll("[^0-9.]", ""));
		// Dividing usable bytes by 2^30 gives GiB; for example, 13,207,024,435 bytes is about
		// 12.3. The 0.5 margin allows for rounding and for small changes in free space.
		assertEquals(device.cardDir().getUsableSpace() / 1073741824f, gb, 0.5f);

		// The photo is written into the card folder so there is a file that clearing must remove.
		File photo = new File(device.cardDir(), "PHOTO/IMG_9999.JPG");
		Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
		click(settings.findViewById(R.id.tfcardPanel));
		confirm(settings, "clearTfcard");
		TestSupport.awaitToast(R.string.toast_tfcard_clear_success);
		assertFalse(photo.exists());

		// One file in each of the two local drone folders shows that clearing the local cache
		// empties both.
		File thumb = new File(StoragePaths.externalDir + "/quadano/drone/thumbnail/a.jpg");
		File temp = new File(StoragePaths.externalDir + "/quadano/drone/temp/b.tmp");
		Files.write(thumb.toPath(), new byte[] { 1 });
		Files.write(temp.toPath(), new byte[] { 1 });
		click(settings.findViewById(R.id.sdcardPanel));
		confirm(settings, "clearSdcard");
		TestSupport.awaitToast(R.string.toast_sdcard_clear_success);
		assertFalse(thumb.exists());
		assertFalse(temp.exists());
	}
}
