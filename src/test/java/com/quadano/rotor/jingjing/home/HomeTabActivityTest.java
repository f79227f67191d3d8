/*
 * Checks that the home screen starts on the drone tab, that the tab labels come from
 * R.array.tabtitles in order, and that tapping a tab button or swiping the pager moves both the
 * pager and the selected tab. signUp() is shared with the user tab tests and leaves a signed-up
 * user as the current user.
 */
package com.quadano.rotor.jingjing.home;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SignUpCallback;
import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.TestSupport;
import com.quadano.rotor.jingjing.core.avobject.JJUser;
import com.quadano.rotor.jingjing.launcher.GuideActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Home: the drone, media and user tabs, switched by tapping the tab buttons and by swiping the pager. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabActivityTest {

	/** Signs a new user up through the cloud stand-in, which makes it the current user. */
	static JJUser signUp(String nickname, boolean mobileAuthed) {
		JJUser user = new JJUser();
		user.setMobilePhoneNumber(TestSupport.newMobile());
		user.setPassword("abc12345");
		user.setNickName(nickname);
		user.setMobileAuthed(mobileAuthed);
		// The callback is empty. The result is read through getCurrentUser once the main looper
		// has run.
		user.signUpInBackground(new SignUpCallback() {
			@Override
			public void done(AVException e) {
			}
		});
		// Idling the main looper lets any sign-up work posted there finish before the current user
		// is read.
		ShadowLooper.idleMainLooper();
		// Returns the current user rather than the object built above, so callers get whatever the
		// sign-up actually left in place.
		return JJUser.getCurrentUser(JJUser.class);
	}

	private static void assertTab(HomeTabActivity home, int index) {
		int[] tabs = {R.id.droneTiv, R.id.mediaTiv, R.id.userTiv};
		// The pager's current item and the tab buttons' selected state must agree, with exactly
		// one tab selected.
		assertEquals(index, ((ViewPager) home.findViewById(R.id.viewPager)).getCurrentItem());
		for (int i = 0; i < tabs.length; i++)
			assertEquals(i == index, home.findViewById(tabs[i]).isSelected());
	}

	@Test
	public void tabsSwitchByTapAndBySwipe() {
		signUp("pilot", true);
		HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
		ViewPager pager = home.findViewById(R.id.viewPager);
		assertTab(home, 0);
		String[] titles = home.getResources().getStringArray(R.array.tabtitles);
		int[] tabs = {R.id.droneTiv, R.id.mediaTiv, R.id.userTiv};
		for (int i = 0; i < tabs.length; i++)
			assertEquals(titles[i], ((TextView) home.findViewById(tabs[i]).findViewById(R.id.titleTv)).getText());

		// Tapping out of order, from 0 to 2 to 1 to 0, shows that a tap jumps straight to its page
		// instead of stepping through.
		home.findViewById(R.id.userTiv).performClick();
		ShadowLooper.idleMainLooper();
		assertTab(home, 2);
		home.findViewById(R.id.mediaTiv).performClick();
		ShadowLooper.idleMainLooper();
		assertTab(home, 1);
		home.findViewById(R.id.droneTiv).performClick();
		ShadowLooper.idleMainLooper();
		assertTab(home, 0);

		// Each swipe moves one page in the direction of its sign, as the asserts that follow show.
		GuideActivityTest.swipe(pager, 1);
		assertTab(home, 1);
		GuideActivityTest.swipe(pager, 1);
		assertTab(home, 2);
		GuideActivityTest.swipe(pager, -1);
		assertTab(home, 1);
	}
}
