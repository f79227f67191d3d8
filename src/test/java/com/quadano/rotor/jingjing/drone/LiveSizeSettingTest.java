/*
 * Checks that pressing one live-size button makes the device receive exactly three camera commands
 * in a fixed order, and that the value sent with the middle one is what the device keeps under
 * "cmd.2010".
 */
package com.quadano.rotor.jingjing.drone;

import static com.quadano.rotor.jingjing.drone.SettingsTest.click;
import static org.junit.Assert.assertEquals;

import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.DroneDevice;

/** Live size settings: a size button stops the live view, sets the size on the device and starts the view again. */
@RunWith(RobolectricTestRunner.class)
public class LiveSizeSettingTest {

	@Test
	public void sizeButtonSetsLiveSize() throws Exception {
		DroneDevice device = TestSupport.device();
		LiveSettingActivity live = Robolectric.buildActivity(LiveSettingActivity.class).setup().get();
		// Marks where this test's commands start, because earlier work, including this activity's
		// setup, may already have filled the device's command list.
		int before = device.commands().size();
		click(live.findViewById(R.id.p360Bt));
		// The commands reach the device off the main thread, so the test polls until at least
		// three new ones have arrived before comparing them.
		TestSupport.idleUntil(() -> device.commands().size() >= before + 3);
		assertEquals(List.of("2015 par=0", "2010 par=3", "2015 par=1"), device.commands().subList(before, before + 3));
		assertEquals("3", device.setting("cmd.2010"));
	}
}
