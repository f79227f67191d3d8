/*
 * Drives the home screen's drone tab through DroneLink and checks the status text, button
 * visibility, drone state and the device's client count and received commands. One test covers a
 * good connection: handshake, the full camera command chain, the serial number saved with the
 * signed-in user, then a disconnect. The other covers an unreachable device, a link that never
 * sends a heartbeat, and a silent link that is then closed.
 */
package com.quadano.rotor.jingjing.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.TestSupport;
import com.quadano.rotor.jingjing.core.application.JJApp;
import com.quadano.rotor.jingjing.core.avobject.JJUser;
import com.quadano.rotor.jingjing.drone.DroneLink;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import standin.DroneDevice;

/** Drone tab: connect (handshake, serial number saved with the user, camera init chain), disconnect, failures. */
@RunWith(RobolectricTestRunner.class)
public class DroneTabTest {

	@After
	public void tearDown() throws Exception {
		// Each test changes the device's link mode, so the teardown stops the services and brings
		// the link back up to leave a connected default for the next test.
		DroneLink.stopServices();
		TestSupport.device().link("up");
	}

	private static String status(HomeTabActivity home) {
		return ((TextView) home.findViewById(R.id.statusTv)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> savedDroneInfos() throws Exception {
		// Reads the private static map STORE by reflection and keeps the records whose key starts
		// with "DroneInfo/".
		Field store = AVObject.class.getDeclaredField("STORE");
		store.setAccessible(true);
		return ((Map<String, Map<String, Object>>) store.get(null)).entrySet().stream()
				.filter(e -> e.getKey().startsWith("DroneInfo/")).map(Map.Entry::getValue).collect(Collectors.toList());
	}

	@Test
	public void connectsAndDisconnects() throws Exception {
		DroneDevice device = TestSupport.device();
		// Baselines taken here let the checks work no matter what earlier tests sent or left
		// connected.
		int commands = device.commands().size(), clients = device.clients();
		// Clearing the serial means the serial seen after connecting must have come from this
		// connection.
		JJApp.drone.setSerialNum(null);
		HomeTabActivity home = DroneLink.home();
		DroneLink.connect(home);

		assertTrue(DroneLink.toasted(R.string.toast_connect_success));
		assertEquals(home.getString(R.string.connect_status_connected), status(home));
		assertEquals(View.VISIBLE, home.findViewById(R.id.zipaiBt).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.connectBt).getVisibility());
		assertEquals(2, JJApp.drone.getDroneState());
		// Exactly one new client is expected. In the chain below, the regex removes the string
		// argument of 3005 and 3006, so "3005 str=..." is compared simply as "3005".
		assertEquals(clients + 1, device.clients());
		// The camera init chain, step by step (date and time carry the phone's clock).
		assertEquals(List.of("3005", "3006", "2007 par=0", "3024", "3029", "2015 par=0", "2010 par=1", "2014 str=400",
				"2015 par=1"), device.commands().subList(commands, commands + 9).stream()
				.map(c -> c.replaceAll("^(300[56]) str=.*", "$1")).collect(Collectors.toList()));
		// The serial number answered by the drone is saved with the current user.
		String serial = device.setting("SERIAL");
		DroneLink.await(() -> serial.equals(JJApp.drone.getSerialNum()));
		JJUser user = JJUser.getCurrentUser(JJUser.class);
		// The == check requires the saved record to hold the very same user object that is signed
		// in.
		assertTrue(savedDroneInfos().stream()
				.anyMatch(d -> serial.equals(d.get("serial_number")) && d.get("jjuser") == user));

		home.findViewById(R.id.disconnectBt).performClick();
		DroneLink.await(() -> home.findViewById(R.id.connectBt).getVisibility() == View.VISIBLE);
		assertTrue(DroneLink.toasted(R.string.toast_connect_disconnected));
		assertEquals(home.getString(R.string.connect_status_unconnected), status(home));
		assertEquals(View.GONE, home.findViewById(R.id.zipaiBt).getVisibility());
		assertEquals(1, JJApp.drone.getDroneState());
		// The client count falls back to the baseline only after the link has actually closed,
		// which can happen after the UI has already updated.
		DroneLink.await(() -> device.clients() == clients);
	}

	@Test
	public void noDeviceFailsAndNoHeartbeatGivesUp() throws Exception {
		DroneDevice device = TestSupport.device();
		HomeTabActivity home = DroneLink.home();
		View connect = home.findViewById(R.id.connectBt);

		device.link("down");
		// The status text and the disabled button are checked straight after the click, before the
		// failure arrives from another thread.
		connect.performClick();
		assertEquals(home.getString(R.string.connect_status_connecting), status(home));
		assertEquals(false, connect.isEnabled());
		DroneLink.await(() -> DroneLink.toasted(R.string.toast_connect_failed));
		assertEquals(home.getString(R.string.connect_status_unconnected), status(home));
		assertTrue(connect.isEnabled());

		// The drone's link is reached but sends no heartbeat: after 15 s the tab gives up.
		device.link("silent");
		connect.performClick();
		DroneLink.await(() -> {
			// Each poll moves the main looper's clock on by one second, so the 15-second
			// no-heartbeat timeout fires after about fifteen polls.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return DroneLink.toasted(R.string.toast_connect_no_heartbeat);
		});
		assertEquals(home.getString(R.string.connect_status_unconnected), status(home));
		assertTrue(connect.isEnabled());
		// After giving up, the state is back to 1, the same value seen after a normal disconnect.
		assertEquals(1, JJApp.drone.getDroneState());

		// The drone closes the link it kept open: the app takes it as a disconnect.
		device.link("down");
		// The link opened in the silent phase is still open, so closing it from the device side
		// must reach the app as a disconnect.
		DroneLink.await(() -> DroneLink.toasted(R.string.toast_connect_disconnected));
	}
}
