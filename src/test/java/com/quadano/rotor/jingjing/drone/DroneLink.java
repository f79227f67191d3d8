/*
 * Lets the drone tests run the app's services and reach a connected drone tab. pump drains
 * Robolectric's queue of started services and delivers each intent to one cached ServiceController
 * per class. await repeats that inside TestSupport.idleUntil until a condition holds. home and
 * connect create a user and go from the home screen to an initialised camera. stopServices
 * destroys every cached service and waits for the socket reader to end.
 */
package com.quadano.rotor.jingjing.drone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SignUpCallback;
import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.TestSupport;
import com.quadano.rotor.jingjing.core.application.JJApp;
import com.quadano.rotor.jingjing.core.avobject.JJUser;
import com.quadano.rotor.jingjing.home.HomeTabActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** For the drone tests: runs the services the app starts and connects the drone from the drone tab. */
public final class DroneLink {
	/**
	 * Static and keyed by class name, so services persist across tests in the JVM until
	 * stopServices clears the map.
	 */
	private static final Map<String, ServiceController<Service>> services = new HashMap<>();

	/** Delivers each startService the app made, to one instance per service class as Android keeps them. */
	@SuppressWarnings("unchecked")
	static void pump() {
		// Loops until getNextStartedService returns null, so starts queued while pumping are also
		// delivered in the same call.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			// An effectively final copy, so the lambda can use it to build the service on first
			// sight.
			Intent intent = i;
			// computeIfAbsent creates and calls onCreate only the first time a class appears;
			// every intent, the first included, then goes through onStartCommand.
			services.computeIfAbsent(i.getComponent().getClassName(), name -> {
				try {
					return Robolectric.buildService((Class<Service>) Class.forName(name), intent).create();
				} catch (ClassNotFoundException e) {
					throw new AssertionError(e);
				}
			}).withIntent(i).startCommand(0, 1);
		}
	}

	/** Runs the main looper and the started services until the condition holds. */
	public static void await(BooleanSupplier condition) {
		TestSupport.idleUntil(() -> {
			// Pumping inside the condition means starts that appear while waiting are delivered on
			// the next poll.
			pump();
			return condition.getAsBoolean();
		});
	}

	public static boolean toasted(int resId) {
		return ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(resId));
	}

	/** Signs a new user up (it becomes the current user) and opens home on its drone tab, unconnected as at start. */
	public static HomeTabActivity home() throws Exception {
		// Makes sure the DroneDevice is running before the home screen starts.
		TestSupport.device();
		JJApp.drone.setDroneState(1);
		JJUser user = new JJUser();
		String mobile = TestSupport.newMobile();
		user.setUsername(mobile);
		user.setMobilePhoneNumber(mobile);
		// Every user signed up here gets the same password; only the mobile number differs.
		user.setPassword("abc12345");
		// The callback ignores the result and nothing waits for it, so the activity below is built
		// at once.
		user.signUpInBackground(new SignUpCallback() {
			@Override
			public void done(AVException e) {
			}
		});
		// setup takes the activity through create, start and resume, so its views are ready for
		// findViewById.
		return Robolectric.buildActivity(HomeTabActivity.class).setup().get();
	}

	/** Taps connect on the drone tab and waits until the camera is initialised. */
	public static void connect(HomeTabActivity home) {
		home.findViewById(R.id.connectBt).performClick();
		// The initialisation toast is the sign of a finished connect; waiting through await also
		// delivers any services the connect started.
		await(() -> toasted(R.string.toast_init_success));
	}

	/** Destroys the started services, closing the drone link; the reader's last message runs here, not in the next test. */
	public static void stopServices() {
		for (ServiceController<Service> service : services.values())
			service.destroy();
		services.clear();
		// Finds the reader by its thread class's simple name and waits until no such thread is
		// alive.
		TestSupport.idleUntil(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getSimpleName().equals("SocketReaderThread")));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
