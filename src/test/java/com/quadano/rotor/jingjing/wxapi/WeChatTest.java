/*
 * Tests WeChat sign-in, binding and unbinding, and sharing a phone photo to friends and to
 * Moments, reusing WeiboTest's helpers. One round trip runs WXEntryActivity twice. request() runs
 * it on the app's intent, checks the "function" extra and collects what it sent on. answer() runs
 * a new instance on that reply, as the client's callback would. The @Before step sets up
 * TestSupport.weChatWebApi for every test, and the sign-in test shows that a reply's code works
 * only once. Within each test the steps share the current user, so their order matters.
 */
package com.quadano.rotor.jingjing.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.TestSupport;
import com.quadano.rotor.jingjing.core.avobject.JJUser;
import com.quadano.rotor.jingjing.home.HomeTabActivity;
import com.quadano.rotor.jingjing.logon.LogonActivity;
import com.quadano.rotor.jingjing.media.MobileImagePlayerActivity;
import com.quadano.rotor.jingjing.wbapi.WeiboTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8, 22 (WeChat part), 20/25 (WeChat share): sign in, bind and unbind, share a phone photo. */
@RunWith(RobolectricTestRunner.class)
public class WeChatTest {

	@Before
	public void webApi() throws Exception {
		// Runs before each test, so every sign-in or bind below goes through it.
		TestSupport.weChatWebApi();
	}

	/** Runs the started WXEntryActivity, which sends its request to the client; returns the client's answer. */
	public static Intent request(Intent started, int function) {
		assertEquals(WXEntryActivity.class.getName(), started.getComponent().getClassName());
		// getIntExtra gives 0 when the extra is missing, so a missing "function" fails this check
		// for every function tested here.
		assertEquals(function, started.getIntExtra("function", 0));
		WXEntryActivity sender = Robolectric.buildActivity(WXEntryActivity.class, started).setup().get();
		// The sender finishes during setup, right after sending, so nothing is left waiting on
		// screen.
		assertTrue(sender.isFinishing());
		return shadowOf(sender).getNextStartedActivity();
	}

	public static WXEntryActivity answer(Intent answer) {
		// A new instance gets the reply, matching how the client calls the app back.
		return Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
	}

	static void assertHomeOpened(LogonActivity logon) {
		// Two polls in order: the current user is set first, then the login screen finishes, after
		// which its last started activity must be home.
		TestSupport.idleUntil(() -> JJUser.getCurrentUser() != null);
		TestSupport.idleUntil(logon::isFinishing);
		assertEquals(HomeTabActivity.class.getName(), shadowOf(logon).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void logInWithWeChatMakesUserOnceThenLogsItIn() throws Exception {
		LogonActivity logon = WeiboTest.logon();
		WeiboTest.click(logon, R.id.weixinBt);
		answer(request(shadowOf(logon).getNextStartedActivity(), WXEntryActivity.WEIXIN_AUTH));
		TestSupport.awaitToast(R.string.toast_weixin_auth_success);
		assertHomeOpened(logon);
		JJUser user = JJUser.getCurrentUser(JJUser.class);
		assertEquals(JJUser.LOGON_BY_WEIXIN, user.getLogonType());
		assertTrue(user.isWeixinAuthed());
		assertTrue(user.getNickName().startsWith("user_")); // the web API's user info
		assertTrue(user.getPortraitUrl().contains("/sns/headimg"));
		user.setNickName("wx");
		user.saveInBackground();

		// This phone's WeChat account again: the same user, its own nickname kept.
		LogonActivity again = WeiboTest.logon();
		WeiboTest.click(again, R.id.weixinBt);
		// The reply is kept so it can be replayed below once it has been used.
		Intent answer = request(shadowOf(again).getNextStartedActivity(), WXEntryActivity.WEIXIN_AUTH);
		answer(answer);
		assertHomeOpened(again);
		assertEquals("wx", JJUser.getCurrentUser(JJUser.class).getNickName());

		// The web API takes a code once: the same answer again fails the sign-in.
		WeiboTest.logon();
		WXEntryActivity replay = answer(answer);
		TestSupport.awaitToast(R.string.toast_weixin_auth_fail);
		assertTrue(replay.isFinishing());
		assertNull(JJUser.getCurrentUser());
	}

	@Test
	public void bindAndUnbindWeChatFromUserTab() throws Exception {
		ActivityController<HomeTabActivity> home = WeiboTest.userTab();
		HomeTabActivity tab = home.get();
		assertEquals(tab.getString(R.string.unbind), WeiboTest.text(tab, R.id.weixinStatusTv));
		tab.findViewById(R.id.weixinRl).performClick();
		answer(request(shadowOf(tab).getNextStartedActivity(), WXEntryActivity.WEIXIN_AUTH));
		TestSupport.awaitToast(R.string.toast_weixin_auth_success);
		JJUser user = JJUser.getCurrentUser(JJUser.class);
		assertTrue(user.isWeixinAuthed());
		home.pause().resume(); // back from the sign-in screen
		assertEquals(tab.getString(R.string.bind), WeiboTest.text(tab, R.id.weixinStatusTv));

		tab.findViewById(R.id.weixinRl).performClick();
		WeiboTest.dialog(tab, "unbind").getView().findViewById(R.id.confirmBt).performClick();
		TestSupport.awaitToast(R.string.toast_unbind_success);
		assertFalse(user.isWeixinAuthed());
		assertEquals(tab.getString(R.string.unbind), WeiboTest.text(tab, R.id.weixinStatusTv));

		// The WeChat account is no longer linked: signing in with it makes another user.
		LogonActivity logon = WeiboTest.logon();
		WeiboTest.click(logon, R.id.weixinBt);
		answer(request(shadowOf(logon).getNextStartedActivity(), WXEntryActivity.WEIXIN_AUTH));
		assertHomeOpened(logon);
		assertNull(JJUser.getCurrentUser(JJUser.class).getMobilePhoneNumber());
	}

	@Test
	public void sharePhonePhotoToFriendsAndMoments() throws Exception {
		MobileImagePlayerActivity player = WeiboTest.photoViewer();
		// Read once and compared after both shares, since both must show the same success text.
		String success = player.getString(R.string.toast_weixin_share_success);
		WeiboTest.click(player, R.id.weixinBt);
		assertTrue(answer(request(shadowOf(player).getNextStartedActivity(),
				WXEntryActivity.WEIXIN_SHARE_IMAGE_SESSION)).isFinishing());
		assertEquals(success, ShadowToast.getTextOfLatestToast());

		// Clears recorded toasts so the second check cannot pass on the toast left by the first
		// share.
		ShadowToast.reset();
		WeiboTest.click(player, R.id.pengyouquanBt);
		answer(request(shadowOf(player).getNextStartedActivity(), WXEntryActivity.WEIXIN_SHARE_IMAGE_TIMELINE));
		assertEquals(success, ShadowToast.getTextOfLatestToast());
	}
}
