/*
 * Walks a first start end to end, from splash to guide to login, then a second start that skips
 * the guide. landOn builds and sets up each screen and prints its name with every visible text it
 * holds, found by a depth-first walk of the window's views, so a run shows the path screen by
 * screen. Each hop is read off the intent the previous screen started and handed to the next
 * activity.
 */
package com.quadano.rotor.jingjing.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.TestSupport;
import com.quadano.rotor.jingjing.core.application.JJApp;
import com.quadano.rotor.jingjing.core.storage.StoragePaths;
import com.quadano.rotor.jingjing.logon.LogonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

/**
 * The start: the launcher's splash routes a first open to the guide, and the guide's start button to login.
 * Also the README's start command: it prints each screen it lands on.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

	private static <T extends Activity> T landOn(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		show(activity);
		return activity;
	}

	static void show(Activity activity) {
		StringBuilder texts = new StringBuilder();
		// Starts at the decor view, so the whole window is searched and not only the content
		// layout.
		collect(activity.getWindow().getDecorView(), texts);
		System.out.println("Screen: " + activity.getClass().getSimpleName() + texts);
	}

	private static void collect(View view, StringBuilder texts) {
		// An invisible or gone view cuts off its whole subtree, so texts of hidden children are
		// never printed.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Empty texts are skipped; a screen with none prints just "Screen: " and its name.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.append(" | ").append(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}

	@Test
	public void firstOpenGoesThroughGuideToLogin() {
		// With no current user, the splash's only choice is between guide and login.
		com.avos.avoscloud.AVUser.logOut();
		SlashActivity splash = landOn(SlashActivity.class, new Intent());
		assertTrue(splash.getApplication() instanceof JJApp);
		// JJApp made the storage folders.
		assertTrue(new File(StoragePaths.externalDir + "/quadano/drone/images/").isDirectory());
		// Lets the splash's delayed routing run before its started intent is read.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

		GuideActivity guide = landOn(GuideActivity.class, next);
		TestSupport.click(guide.findViewById(R.id.startBt));
		Intent login = shadowOf(guide).getNextStartedActivity();
		assertEquals(LogonActivity.class.getName(), login.getComponent().getClassName());
		// Only printed; nothing is asserted about the login screen itself.
		landOn(LogonActivity.class, login);

		// The first-open flag is cleared: the next start goes straight to login.
		SlashActivity again = landOn(SlashActivity.class, new Intent());
		// The same wait as above; the second start now goes to login, which shows the guide path
		// cleared the flag.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(LogonActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}
}
