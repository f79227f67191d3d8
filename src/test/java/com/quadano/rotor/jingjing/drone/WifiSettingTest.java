/*
 * Checks the Wi-Fi settings screen. An SSID, a password or both reach the device as separate
 * commands, followed by the same two closing commands, and the device keeps the new values. Input
 * the screen rejects shows its own toast, sends no command at all and leaves the screen open.
 */
package com.quadano.rotor.jingjing.drone;

import static com.quadano.rotor.jingjing.drone.SettingsTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.DroneDevice;

/** Wi-Fi settings: the device takes a new SSID and/or password and reboots; bad input is refused. */
@RunWith(RobolectricTestRunner.class)
public class WifiSettingTest {

	/** Types the fields, confirms, and returns the camera commands the device got meanwhile. */
	private static List<String> change(DroneDevice device, String ssid, String password, int toast) throws Exception {
		WifiSettingActivity wifi = Robolectric.buildActivity(WifiSettingActivity.class).setup().get();
		((EditText) wifi.findViewById(R.id.ssidEt)).setText(ssid);
		((EditText) wifi.findViewById(R.id.passwordEt)).setText(password);
		int before = device.commands().size();
		// Clearing earlier toasts means awaitToast can only be satisfied by the toast this attempt
		// produces.
		ShadowToast.reset();
		click(wifi.findViewById(R.id.confirmBt));
		TestSupport.awaitToast(toast);
		// The screen closes itself only after a successful change; every error toast leaves it
		// open.
		assertEquals(toast == R.string.toast_wifi_success, wifi.isFinishing());
		// Everything recorded after the mark came from this attempt, so an empty list means
		// nothing was sent.
		return device.commands().subList(before, device.commands().size());
	}

	@Test
	public void changeSsidAndOrPassword() throws Exception {
		DroneDevice device = TestSupport.device();
		// A name that differs on each run, such as "Drone42137", means the stored SSID cannot
		// already match from an earlier run.
		String ssid = "Drone" + System.nanoTime() % 100000;
		assertEquals(List.of("3003 str=" + ssid, "3004 str=secret123", "3021", "8002"),
				change(device, ssid, "secret123", R.string.toast_wifi_success));
		assertEquals(ssid, device.setting("SSID"));
		assertEquals("secret123", device.setting("PASSPHRASE"));
		// The next visit shows what the device took.
		WifiSettingActivity again = Robolectric.buildActivity(WifiSettingActivity.class).setup().get();
		assertEquals(ssid, ((EditText) again.findViewById(R.id.ssidEt)).getText().toString());
		assertEquals("secret123", ((EditText) again.findViewById(R.id.passwordEt)).getText().toString());

		// An empty password field leaves out the password command, so only the SSID command is
		// sent before the closing pair.
		assertEquals(List.of("3003 str=Other" + ssid, "3021", "8002"),
				change(device, "Other" + ssid, "", R.string.toast_wifi_success));
		// In the same way, an empty SSID sends only the password command.
		assertEquals(List.of("3004 str=secret456", "3021", "8002"),
				change(device, "", "secret456", R.string.toast_wifi_success));
		assertEquals("Other" + ssid, device.setting("SSID"));
		assertEquals("secret456", device.setting("PASSPHRASE"));
	}

	@Test
	public void invalidInputIsRefused() throws Exception {
		DroneDevice device = TestSupport.device();
		// Each of these is refused before any command is sent: a space in the SSID, a
		// five-character password, a password containing a hyphen, and both fields empty.
		assertTrue(change(device, "my wifi", "secret123", R.string.toast_wifi_ssid_error).isEmpty());
		assertTrue(change(device, "Drone", "short", R.string.toast_wifi_password_error).isEmpty());
		assertTrue(change(device, "Drone", "secret-123", R.string.toast_wifi_password_error).isEmpty());
		assertTrue(change(device, "", "", R.string.toast_wifi_null).isEmpty());
		// "Drone" appeared only in refused attempts, so the device must not hold it as its SSID.
		assertFalse(device.setting("SSID").equals("Drone"));
	}
}
