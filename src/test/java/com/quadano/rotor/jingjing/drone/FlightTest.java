/*
 * Tests the flight screen end to end against a DroneDevice. Each test signs up a new user,
 * connects from the drone tab and opens ParrotPortraitActivity through the intent the app started.
 * It then drives clicks, stick drags and device settings, waiting through DroneLink.await. Results
 * are checked on the screen and in the device's recorded commands, mode, altitude, channels and
 * card files. tearDown stops the services and puts back the satellite, voltage and fix values a
 * test may have changed.
 */
package com.quadano.rotor.jingjing.drone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.TestSupport;
import com.quadano.rotor.jingjing.core.application.JJApp;
import com.quadano.rotor.jingjing.home.HomeTabActivity;
import com.quadano.rotor.jingjing.media.PlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import standin.DroneDevice;

/** The flight screen, opened from the connected drone tab: preview, status, flight modes, sticks and camera. */
@RunWith(RobolectricTestRunner.class)
public class FlightTest {
	private DroneDevice device;
	private HomeTabActivity home;
	/**
	 * Kept so the orientation test can recreate the same activity.
	 */
	private ActivityController<ParrotPortraitActivity> controller;
	private ParrotPortraitActivity flight;

	@Before
	public void openFlightScreen() throws Exception {
		device = TestSupport.device();
		home = DroneLink.home();
		DroneLink.connect(home);
		// zipaiBt is what starts the flight screen; the assertion below checks that the intent it
		// started is for ParrotPortraitActivity.
		home.findViewById(R.id.zipaiBt).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(ParrotPortraitActivity.class.getName(), intent.getComponent().getClassName());
		controller = Robolectric.buildActivity(ParrotPortraitActivity.class, intent).setup();
		flight = controller.get();
	}

	@After
	public void tearDown() throws Exception {
		// Services go first, so the link is closed before the device values are put back.
		DroneLink.stopServices();
		device.set("SATELLITES", "10");
		device.set("VOLTAGE", "16000");
		device.set("FIX", "3");
	}

	/** BaseActivity drops a click within 500 ms of the last one, by the wall clock. */
	private void click(int id) throws InterruptedException {
		Thread.sleep(510);
		flight.findViewById(id).performClick();
	}

	private String text(int id) {
		return ((TextView) flight.findViewById(id)).getText().toString();
	}

	private int level(int id) {
		// The status icons report their state through the drawable's level, so tests compare
		// numbers, not images.
		return ((ImageView) flight.findViewById(id)).getDrawable().getLevel();
	}

	private static void drag(View stick, float dx, float dy) {
		// Only DOWN and MOVE are sent, so the stick stays held at its offset until the test sends
		// ACTION_UP.
		stick.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		stick.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
	}

	private int files(String folder) {
		// Counts entries in a folder of the device's card directory, so a new photo or clip shows
		// up as a higher count.
		return new File(device.cardDir(), folder).list().length;
	}

	@Test
	public void statusFlightModesAndSticks() throws Exception {
		// The preview must be playing before the status checks, which come after the connection
		// has settled.
		DroneLink.await(((PlayerView) flight.findViewById(R.id.videoView))::isPlaying);
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setSupplicantState(SupplicantState.COMPLETED);
		// An RSSI of −65 is given, and the screen is expected to show it as Wi-Fi level 2.
		shadowOf(wifi).setRssi(-65);
		shadowOf((WifiManager) flight.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		DroneLink.await(() -> text(R.id.gpsTv).equals("GPS:10") && level(R.id.wifiIv) == 2);
		// Opaque green while the fix is 3.
		assertEquals(0xFF00FF00, ((TextView) flight.findViewById(R.id.gpsTv)).getCurrentTextColor());
		device.set("FIX", "1");
		// Opaque red once the fix drops to 1.
		DroneLink.await(() -> ((TextView) flight.findViewById(R.id.gpsTv)).getCurrentTextColor() == 0xFFFF0000);
		device.set("FIX", "3");
		// 16000 mV, that is 16 V, shows as level 3.
		assertEquals(3, level(R.id.powerIv)); // 16 V
		// 13500 mV shows the low-power warning and level 0.
		device.set("VOLTAGE", "13500");
		DroneLink.await(() -> flight.findViewById(R.id.powerWarnTv).getVisibility() == View.VISIBLE);
		assertEquals(0, level(R.id.powerIv));
		// Recharged, then empty again: the warning comes back.
		device.set("VOLTAGE", "16000");
		DroneLink.await(() -> flight.findViewById(R.id.powerWarnTv).getVisibility() == View.GONE);
		device.set("VOLTAGE", "13500");
		DroneLink.await(() -> flight.findViewById(R.id.powerWarnTv).getVisibility() == View.VISIBLE);

		// Too few satellites: takeoff is refused.
		int mav = device.mavCommands().size();
		device.set("SATELLITES", "5");
		DroneLink.await(() -> text(R.id.gpsTv).equals("GPS:5"));
		click(R.id.takeoffBt);
		DroneLink.await(() -> DroneLink.toasted(R.string.toast_gps_cantfly));
		// The count is unchanged: the refused takeoff sent no command to the drone.
		assertEquals(mav, device.mavCommands().size());
		// So is a drone whose serial number is shorter than 15 characters.
		JJApp.drone.setSerialNum("QD2015");
		// Clears the earlier toast, so the check below can only pass on a new one.
		ShadowToast.reset();
		click(R.id.takeoffBt);
		// Checked without waiting, so this refusal is shown during the click itself.
		assertTrue(DroneLink.toasted(R.string.toast_gps_cantfly));
		device.set("SATELLITES", "10");
		DroneLink.await(() -> text(R.id.gpsTv).equals("GPS:10"));

		// Takeoff: stabilize, arm, take off to 2 m, then loiter there.
		click(R.id.takeoffBt);
		// Mode 5 is the mode loiterBt sets later, reached at an altitude of 2.
		DroneLink.await(() -> device.mode() == 5 && device.altitude() == 2);
		assertTrue(device.armed());
		// Every 40000 is left out, and what remains must be exactly 400 then 22, in that order.
		assertEquals(List.of(400, 22), device.mavCommands().subList(mav, device.mavCommands().size()).stream()
				.filter(c -> c != 40000).collect(Collectors.toList()));

		// The left stick gives throttle and yaw, the right one roll and pitch; release centres them.
		View left = flight.findViewById(R.id.throttleIv), right = flight.findViewById(R.id.yawIv);
		// Both sticks are dragged 100 px right and 100 px up and held there.
		drag(left, 100, -100);
		drag(right, 100, -100);
		// Expected channels after the drags, each 60 to 70 away from the neutral 1500.
		DroneLink.await(() -> Arrays.equals(device.channels(), new short[] {1570, 1430, 1570, 1560}));
		left.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		right.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// Releasing both sticks brings all four channels back to 1500.
		DroneLink.await(() -> Arrays.equals(device.channels(), new short[] {1500, 1500, 1500, 1500}));

		// Land: down to the ground, then the app disarms; the sticks are off meanwhile.
		click(R.id.landBt);
		// Checked at once after the click: the sticks are disabled as soon as landing starts.
		assertFalse(left.isEnabled());
		// Mode 9 at altitude 0 and disarmed: the landing has finished.
		DroneLink.await(() -> device.mode() == 9 && device.altitude() == 0 && !device.armed());

		click(R.id.loiterBt);
		DroneLink.await(() -> device.mode() == 5);
		// Loiter turns both sticks back on.
		assertTrue(left.isEnabled() && right.isEnabled());

		mav = device.mavCommands().size();
		click(R.id.lockBt);
		// An effectively final copy of the count, for the lambda below.
		int from = mav;
		// Passes once a 400 appears among the commands sent after the lock click.
		DroneLink.await(() -> device.mavCommands().subList(from, device.mavCommands().size()).contains(400));
		assertTrue(flight.findViewById(R.id.lockBt).isSelected());
		// The mode buttons are exclusive: lock is selected and loiter no longer is.
		assertFalse(flight.findViewById(R.id.loiterBt).isSelected());

		// Two photos asked for in a row: no capture dialog stays on screen.
		int photos = files("PHOTO");
		click(R.id.cameraBt);
		// The second click comes 510 ms after the first, probably while the first capture is still
		// running.
		click(R.id.cameraBt);
		DroneLink.await(() -> files("PHOTO") == photos + 2);
		// An empty fragment list shows no capture dialog was left behind.
		DroneLink.await(() -> flight.getFragmentManager().getFragments().isEmpty());

		// Disconnecting from the drone tab closes the flight screen.
		home.findViewById(R.id.disconnectBt).performClick();
		DroneLink.await(flight::isFinishing);
	}

	@Test
	public void gimbalPhotoVideoAndOrientation() throws Exception {
		// Snapshot of the command count, which gimbalCommands uses as its starting index.
		int commands = device.commands().size();
		SeekBar gimbal = flight.findViewById(R.id.fuyangSeekBar);
		// Moving the gimbal bar to 95 should send two commands and bring the bar back to 50.
		gimbal.setProgress(95);
		// Also waits for requestPending to clear, so the next move is not sent while one is still
		// outstanding.
		DroneLink.await(() -> gimbalCommands(commands).size() == 2 && !flight.requestPending);
		assertEquals(50, gimbal.getProgress());
		gimbal.setProgress(5);
		DroneLink.await(() -> gimbalCommands(commands).size() == 4);
		// A move above the middle sends par=1 and one below it par=2, each followed by par=0.
		assertEquals(List.of("9001 par=1", "9001 par=0", "9001 par=2", "9001 par=0"), gimbalCommands(commands));

		PlayerView video = flight.findViewById(R.id.videoView);
		int photos = files("PHOTO");
		click(R.id.cameraBt);
		// Checked at once after the click: the preview stops while the photo is taken.
		assertFalse(video.isPlaying());
		// Both the new file on the card and the resumed preview are needed to pass.
		DroneLink.await(() -> files("PHOTO") == photos + 1 && video.isPlaying());
		// The photo light goes on, then off again.
		DroneLink.await(() -> gimbalCommands(commands).size() == 6);
		// Index 4 onward, past the four bar commands: the photo light is par=4, then par=0.
		assertEquals(List.of("9001 par=4", "9001 par=0"), gimbalCommands(commands).subList(4, 6));

		int clips = files("MOVIE");
		click(R.id.vedioBt);
		// JJApp.recording is the app's own flag; the device check below confirms that recording
		// has started there too.
		DroneLink.await(() -> JJApp.recording);
		assertTrue(device.recording());
		// Waits until the record timer shows two seconds, so the timer is known to run.
		DroneLink.await(() -> text(R.id.recordTimeTv).equals("00:02"));
		click(R.id.cameraBt);
		// A photo is refused while recording, with a toast.
		assertTrue(DroneLink.toasted(R.string.toast_capture_in_record));
		flight.onBackPressed();
		assertTrue(DroneLink.toasted(R.string.toast_stop_record));
		// Back is refused while recording: a toast is shown and the screen stays open.
		assertFalse(flight.isFinishing());
		click(R.id.vedioBt);
		DroneLink.await(() -> !JJApp.recording && files("MOVIE") == clips + 1);
		// The timer is hidden again once recording stops.
		assertEquals(View.GONE, flight.findViewById(R.id.recordTimeTv).getVisibility());
		// The record light went on with the recording and is off again.
		DroneLink.await(() -> gimbalCommands(commands).size() == 8);
		// Index 6 onward: the record light is par=8, then par=0.
		assertEquals(List.of("9001 par=8", "9001 par=0"), gimbalCommands(commands).subList(6, 8));

		click(R.id.switchBt);
		// The switch only requests landscape; the configuration change is made by hand below.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, flight.getRequestedOrientation());
		// Turned, the screen is made again and stays in landscape: its controls hide, and a touch shows them.
		RuntimeEnvironment.setQualifiers("w640dp-h360dp-land");
		// recreate builds a new activity instance, so the flight field is replaced with it.
		flight = controller.recreate().get();
		// 11 s of fake time passes with no touch, so the controls hide before the checks below.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertEquals(View.GONE, flight.findViewById(R.id.controlPanel).getVisibility());
		// Any touch on the screen brings the controls back.
		flight.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(View.VISIBLE, flight.findViewById(R.id.controlPanel).getVisibility());
		// A touch on the record button's centre reaches it, not the right stick.
		View record = flight.findViewById(R.id.vedioBt);
		int[] at = new int[2];
		// Window coordinates, so the touch goes through the whole view tree, just as a finger
		// would.
		record.getLocationInWindow(at);
		float x = at[0] + record.getWidth() / 2f, y = at[1] + record.getHeight() / 2f;
		// Waits out the 500 ms click window, because this touch bypasses the click helper.
		Thread.sleep(510);
		flight.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		flight.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		// Runs the click the ACTION_UP posted, which starts recording.
		shadowOf(Looper.getMainLooper()).idle();
		DroneLink.await(() -> JJApp.recording);
		assertTrue(device.recording());
		click(R.id.vedioBt);
		DroneLink.await(() -> !JJApp.recording && !device.recording());
		click(R.id.switchBt);
		// Switching again asks for portrait.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, flight.getRequestedOrientation());

		flight.onBackPressed();
		// With recording stopped, back finishes the screen.
		assertTrue(flight.isFinishing());
	}

	private List<String> gimbalCommands(int from) {
		// Only commands sent from the given index onward and starting with "9001" are kept, in the
		// order they were sent.
		return device.commands().subList(from, device.commands().size()).stream().filter(c -> c.startsWith("9001"))
				.collect(Collectors.toList());
	}
}
