/*
 * Checks where the splash sends a signed-up mobile user whose first open is already past, before
 * and after the mobile-verified flag is set. route builds a new splash each time, lets four
 * seconds of looper time pass for its delayed routing and returns the class it started. logOut
 * after each test clears the current user.
 */
package com.quadano.rotor.jingjing.launcher;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SignUpCallback;
import com.quadano.rotor.jingjing.TestSupport;
import com.quadano.rotor.jingjing.core.avobject.JJUser;
import com.quadano.rotor.jingjing.core.preference.PreferenceStore;
import com.quadano.rotor.jingjing.home.HomeTabActivity;
import com.quadano.rotor.jingjing.logon.VerifyMobileActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The start for a logged-in mobile user: home once the mobile is verified, mobile verification before. */
@RunWith(RobolectricTestRunner.class)
public class LoggedInRouteTest {

	private static String route() {
		SlashActivity splash = Robolectric.buildActivity(SlashActivity.class).setup().get();
		// Without these four seconds the splash's delayed start never fires, no activity is queued
		// and getNextStartedActivity returns null.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
		return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
	}

	/** Leaves no current user to the tests that follow in this JVM. */
	@After
	public void logOut() {
		AVUser.logOut();
	}

	@Test
	public void loggedInUserGoesToVerificationUntilVerifiedThenHome() {
		// With the first-open flag false the splash does not offer the guide.
		PreferenceStore.saveAppFirstOpen(RuntimeEnvironment.getApplication(), false);
		JJUser user = new JJUser();
		user.setMobilePhoneNumber(TestSupport.newMobile());
		user.setLogonType(JJUser.LOGON_BY_MOBILE);
		user.setMobileAuthed(false);
		// The callback is empty; both routes below rely on the sign-up having made this user the
		// current one.
		user.signUpInBackground(new SignUpCallback() {
			public void done(AVException e) {
			}
		});
		assertEquals(VerifyMobileActivity.class.getName(), route());
		// Only the local object's flag changes before the second route; nothing is saved in
		// between.
		user.setMobileAuthed(true);
		assertEquals(HomeTabActivity.class.getName(), route());
	}
}
