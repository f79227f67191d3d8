/*
 * Tests Weibo sign-in, binding and unbinding from the user tab, and sharing a phone photo, all
 * under Robolectric. A click on the login screen, the user tab or the photo viewer starts
 * WBAuthActivity or WBShareActivity. authorize plays the Weibo client's reply to the SSO request,
 * and signInWithSavedSession covers the case where a saved session skips that request. Its static
 * helpers (logon, click, userTab, openUserTab, dialog, text, photoViewer) are shared with
 * WeChatTest. Steps inside a test depend on each other through the current user and the saved
 * Weibo session: a later sign-in relies on the session an earlier one stored.
 */
package com.quadano.rotor.jingjing.wbapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;
import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.TestSupport;
import com.quadano.rotor.jingjing.core.avobject.JJUser;
import com.quadano.rotor.jingjing.core.bean.MediaRecord;
import com.quadano.rotor.jingjing.core.storage.StoragePaths;
import com.quadano.rotor.jingjing.home.HomeTabActivity;
import com.quadano.rotor.jingjing.logon.LogonActivity;
import com.quadano.rotor.jingjing.media.MobileImagePlayerActivity;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** Jobs 7, 22 (Weibo part), 20/25 (Weibo share): sign in, bind and unbind, share a phone photo. */
@RunWith(RobolectricTestRunner.class)
public class WeiboTest {

	/** Follows the started WBAuthActivity through SSO, answered by the client with the result given. */
	static WBAuthActivity authorize(Intent started, int result, Intent answer) {
		assertEquals(WBAuthActivity.class.getName(), started.getComponent().getClassName());
		WBAuthActivity auth = Robolectric.buildActivity(WBAuthActivity.class, started).setup().get();
		ShadowActivity.IntentForResult sso = shadowOf(auth).getNextStartedActivityForResult();
		shadowOf(auth).getNextStartedActivity(); // the same request, out of the started list
		// Delivers the client's result to WBAuthActivity as the reply to its own SSO request,
		// which goes through the SDK's result handling.
		shadowOf(auth).receiveResult(sso.intent, result, answer);
		TestSupport.idleUntil(auth::isFinishing);
		return auth;
	}

	/** With a Weibo session saved and still valid, the started WBAuthActivity signs in without asking the client. */
	static void signInWithSavedSession(Intent started) {
		WBAuthActivity auth = Robolectric.buildActivity(WBAuthActivity.class, started).setup().get();
		TestSupport.idleUntil(auth::isFinishing);
		// Drains every request-for-result the screen started and checks none was the SSO action,
		// proving the saved session was used.
		for (ShadowActivity.IntentForResult r; (r = shadowOf(auth).getNextStartedActivityForResult()) != null;)
			assertNotEquals(SsoHandler.ACTION_SSO, r.intent.getAction());
	}

	static Intent granted(String uid) {
		// The bundle keys the SDK reads an access token from; expires_in counts seconds, so
		// "86400" makes the token valid for one day.
		return new Intent().putExtra("uid", uid).putExtra("access_token", "t").putExtra("expires_in", "86400");
	}

	/** App classes are not instrumented: their fast-click guard reads the real clock, so wait 500 ms real time. */
	public static void click(Activity a, int id) throws InterruptedException {
		Thread.sleep(500);
		a.findViewById(id).performClick();
	}

	public static LogonActivity logon() {
		// Clears the current user, so each call gives a login screen with nobody signed in, and
		// later null checks on the current user mean nothing was logged in.
		AVUser.logOut();
		return Robolectric.buildActivity(LogonActivity.class).setup().get();
	}

	@Test
	public void logInWithWeiboMakesUserOnceThenLogsItIn() throws Exception {
		// Cancelled in the client: a toast, nobody logged in, login stays.
		LogonActivity cancelled = logon();
		click(cancelled, R.id.weiboBt);
		authorize(shadowOf(cancelled).getNextStartedActivity(), Activity.RESULT_CANCELED, new Intent());
		TestSupport.awaitToast(R.string.toast_weibo_auth_cancel);
		assertNull(JJUser.getCurrentUser());
		assertNull(shadowOf(cancelled).getNextStartedActivity());

		// No Weibo client app on the phone: the SDK signs in the client stand-in's account, a new user.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		LogonActivity logon = logon();
		click(logon, R.id.weiboBt);
		WBAuthActivity auth = Robolectric.buildActivity(WBAuthActivity.class, shadowOf(logon).getNextStartedActivity())
				.setup().get();
		TestSupport.idleUntil(auth::isFinishing);
		TestSupport.awaitToast(R.string.toast_weibo_auth_success);
		assertEquals(HomeTabActivity.class.getName(), shadowOf(logon).getNextStartedActivity().getComponent().getClassName());
		JJUser user = JJUser.getCurrentUser(JJUser.class);
		assertEquals(JJUser.LOGON_BY_WEIBO, user.getLogonType());
		assertTrue(user.isWeiboAuthed());
		// The new user takes the Weibo account's name, shown on the user tab.
		String name = "微博用户" + Long.parseLong(SsoHandler.account(logon)) % 10000;
		HomeTabActivity home = openUserTab().get();
		assertEquals(name, text(home, R.id.usernameTv));
		// The nickname is changed and saved so that the next sign-in, by showing "wb" + name,
		// proves it loaded this same user rather than making a new one from the Weibo name.
		user.setNickName("wb" + name);
		user.saveInBackground();

		// The same Weibo account, its session saved, again logs in the same user.
		LogonActivity again = logon();
		click(again, R.id.weiboBt);
		// No client reply is supplied here: the session saved by the sign-in above must be enough.
		signInWithSavedSession(shadowOf(again).getNextStartedActivity());
		assertEquals(HomeTabActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertEquals("wb" + name, JJUser.getCurrentUser(JJUser.class).getNickName());
	}

	/** A mobile user, signed up and current, on the home screen's user tab. */
	public static ActivityController<HomeTabActivity> userTab() {
		AVUser.logOut();
		JJUser user = new JJUser();
		// A fresh number from TestSupport.newMobile on each call, so every call signs up a new
		// user.
		user.setMobilePhoneNumber(TestSupport.newMobile());
		user.setPassword("abcd1234");
		user.signUpInBackground(new com.avos.avoscloud.SignUpCallback() {
			public void done(com.avos.avoscloud.AVException e) {
			}
		});
		return openUserTab();
	}

	/** The home screen of the current user, on the user tab. */
	static ActivityController<HomeTabActivity> openUserTab() {
		ActivityController<HomeTabActivity> home = Robolectric.buildActivity(HomeTabActivity.class).setup();
		// Selects the user tab; idling lets the pager attach that tab's fragment before callers
		// read its views.
		home.get().findViewById(R.id.userTiv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	/** The user tab's child dialog with the tag, shown by the last click. */
	public static android.support.v4.app.DialogFragment dialog(HomeTabActivity home, String tag) {
		android.support.v4.app.Fragment tab = home.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewPager + ":2");
		// Idling first commits a dialog the last click showed, or removes one just dismissed,
		// which the null check after unbinding relies on.
		shadowOf(Looper.getMainLooper()).idle();
		return (android.support.v4.app.DialogFragment) tab.getChildFragmentManager().findFragmentByTag(tag);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void bindAndUnbindWeiboFromUserTab() throws Exception {
		ActivityController<HomeTabActivity> home = userTab();
		HomeTabActivity tab = home.get();
		// An unlinked account shows the string R.string.unbind here, and a linked one shows
		// R.string.bind.
		assertEquals(tab.getString(R.string.unbind), text(tab, R.id.weiboStatusTv));
		// A uid from nanoTime gives a Weibo account that no earlier run has linked to a user.
		String uid = Long.toString(System.nanoTime());
		tab.findViewById(R.id.weiboRl).performClick();
		authorize(shadowOf(tab).getNextStartedActivity(), Activity.RESULT_OK, granted(uid));
		TestSupport.awaitToast(R.string.toast_weibo_auth_success);
		JJUser user = JJUser.getCurrentUser(JJUser.class);
		assertTrue(user.isWeiboAuthed());
		// The status row updates on resume, so pausing and resuming stands for returning from
		// WBAuthActivity.
		home.pause().resume(); // back from the sign-in screen
		assertEquals(tab.getString(R.string.bind), text(tab, R.id.weiboStatusTv));

		// Bound: the row now offers to unbind; confirming removes the link and the flag.
		tab.findViewById(R.id.weiboRl).performClick();
		android.support.v4.app.DialogFragment unbind = dialog(tab, "unbind");
		unbind.getView().findViewById(R.id.confirmBt).performClick();
		TestSupport.awaitToast(R.string.toast_unbind_success);
		assertFalse(user.isWeiboAuthed());
		assertEquals(tab.getString(R.string.unbind), text(tab, R.id.weiboStatusTv));
		assertNull(dialog(tab, "unbind"));

		// The Weibo account is no longer linked: signing in with it makes another user.
		LogonActivity logon = logon();
		click(logon, R.id.weiboBt);
		// The session saved while binding is still there, so no SSO runs. Since the link is gone,
		// the result is a different user, one with no mobile number.
		signInWithSavedSession(shadowOf(logon).getNextStartedActivity());
		assertNull(JJUser.getCurrentUser(JJUser.class).getMobilePhoneNumber());
	}

	/** The phone image viewer on a downloaded photo. */
	public static MobileImagePlayerActivity photoViewer() throws Exception {
		// FileOutputStream does not create folders, so the images folder under
		// StoragePaths.externalDir must already exist; the 640x480 JPEG gives the viewer a real
		// image to load and share.
		File photo = new File(StoragePaths.externalDir + "/quadano/drone/images/share.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		MediaRecord record = new MediaRecord();
		record.setFileName(photo.getName());
		record.setFileLocalPath(photo.getPath());
		// The record travels under the extra "record", the key the viewer is built with here.
		return Robolectric.buildActivity(MobileImagePlayerActivity.class, new Intent().putExtra("record", record))
				.setup().get();
	}

	@Test
	public void sharePhonePhotoToWeibo() throws Exception {
		MobileImagePlayerActivity player = photoViewer();
		click(player, R.id.weiboBt);
		Intent share = shadowOf(player).getNextStartedActivity();
		assertEquals(WBShareActivity.class.getName(), share.getComponent().getClassName());
		ActivityController<WBShareActivity> sharing = Robolectric.buildActivity(WBShareActivity.class, share).setup();
		// The client's answer names no class: the manifest routes it back to the share screen.
		Intent answer = shadowOf(sharing.get()).getNextStartedActivity();
		assertNull(answer.getComponent());
		assertEquals(WBShareActivity.class.getName(),
				player.getPackageManager().resolveActivity(answer, 0).activityInfo.name);
		// Feeds the client's answer to the same share screen through onNewIntent, as a return from
		// the client would arrive.
		sharing.newIntent(answer);
		TestSupport.awaitToast(R.string.toast_weibo_share_success);
		// Re-created (turned), the share screen sends no second share.
		sharing.recreate();
		assertNull(shadowOf(sharing.get()).getNextStartedActivity());
	}
}
