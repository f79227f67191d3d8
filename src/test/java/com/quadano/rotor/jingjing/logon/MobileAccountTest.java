/*
 * Runs the mobile account screens against the cloud backend: logging in, refusing bad input,
 * registering, SMS verification and password reset. Each test types into the screen's fields,
 * clicks through the click helper and then waits either for a toast or for the next started
 * activity. signUp makes a new account with PASSWORD as the current user; tests that start from
 * the login or reset screen log it out first, and logOut after each test leaves no user behind.
 */
package com.quadano.rotor.jingjing.logon;

import static android.os.Looper.getMainLooper;
import static com.quadano.rotor.jingjing.TestSupport.awaitToast;
import static com.quadano.rotor.jingjing.TestSupport.idleUntil;
import static com.quadano.rotor.jingjing.TestSupport.newMobile;
import static com.quadano.rotor.jingjing.TestSupport.smsCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SignUpCallback;
import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.core.avobject.JJUser;
import com.quadano.rotor.jingjing.home.HomeTabActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Accounts by mobile: log in, register, verify the mobile by SMS code, reset the password by SMS code. */
@RunWith(RobolectricTestRunner.class)
public class MobileAccountTest {
	private static final String PASSWORD = "secret123";
	private static final String WRONG_CODE = "000000"; // the cloud's codes are 100000..999999

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks after the fast-click window (AppUtils.isFastClick reads the wall clock) has passed. */
	private static void click(Activity a, int id) {
		// The sleep is real time, not looper time, because the check compares wall-clock times;
		// each click costs about half a second.
		try {
			Thread.sleep(510);
		} catch (InterruptedException e) {
			// An interrupted sleep fails the test instead of clicking early, inside the fast-click
			// window.
			throw new AssertionError(e);
		}
		a.findViewById(id).performClick();
	}

	private static String awaitNext(Activity a) {
		// peek leaves the intent queued for the get below, which removes it, so a later awaitNext
		// waits for a new start.
		idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/** Signs a user with PASSWORD up in the cloud; it becomes the current user. */
	private static String signUp() {
		String mobile = newMobile();
		JJUser user = new JJUser();
		// The same number is both username and mobile, so the login screen finds the account by
		// whichever of the two it uses.
		user.setUsername(mobile);
		user.setPassword(PASSWORD);
		user.setMobilePhoneNumber(mobile);
		user.setLogonType(JJUser.LOGON_BY_MOBILE);
		user.signUpInBackground(new SignUpCallback() {
			public void done(AVException e) {
			}
		});
		return mobile;
	}

	private static void logIn(LogonActivity logon, String mobile, String password) {
		type(logon, R.id.mobileEt, mobile);
		type(logon, R.id.passwordEt, password);
		click(logon, R.id.logonBt);
	}

	/** Leaves no current user to the tests that follow in this JVM. */
	@After
	public void logOut() {
		AVUser.logOut();
	}

	@Test
	public void logInOpensHome() {
		String mobile = signUp();
		// Signing up made the user current; logging out makes the screen do a real login.
		AVUser.logOut();
		LogonActivity logon = Robolectric.buildActivity(LogonActivity.class).setup().get();
		logIn(logon, mobile, PASSWORD);
		assertEquals(HomeTabActivity.class.getName(), awaitNext(logon));
		// A successful login both starts home and finishes the login screen.
		assertTrue(logon.isFinishing());
		assertEquals(mobile, AVUser.getCurrentUser().getMobilePhoneNumber());
		assertEquals(JJUser.LOGON_BY_MOBILE, JJUser.getCurrentUser(JJUser.class).getLogonType());
	}

	@Test
	public void logInRefusesBadInputWrongPasswordAndUnknownUser() {
		String mobile = signUp();
		AVUser.logOut();
		LogonActivity logon = Robolectric.buildActivity(LogonActivity.class).setup().get();
		// One problem per attempt, in this order: empty mobile, a mobile the screen rejects, empty
		// password, a five-letter password, a wrong password and an unregistered mobile; each
		// waits for its own toast before the next attempt.
		logIn(logon, "", PASSWORD);
		awaitToast(R.string.toast_mobile_null);
		logIn(logon, "12345678901", PASSWORD);
		awaitToast(R.string.toast_mobile_error);
		logIn(logon, mobile, "");
		awaitToast(R.string.toast_password_null);
		logIn(logon, mobile, "short");
		awaitToast(R.string.toast_password_error);
		logIn(logon, mobile, "wrongpass1");
		awaitToast(R.string.toast_logon_wrongpwd);
		logIn(logon, newMobile(), PASSWORD);
		awaitToast(R.string.toast_logon_noregister);
		// None of the failed attempts started an activity or left a logged-in user.
		assertNull(shadowOf(logon).getNextStartedActivity());
		assertNull(AVUser.getCurrentUser());
	}

	@Test
	public void registerGoesOnToVerificationAndRefusesATakenMobile() {
		AVUser.logOut();
		String mobile = newMobile();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.mobileEt, mobile);
		type(register, R.id.passwordEt, PASSWORD);
		click(register, R.id.registerBt);
		// Registering logs the new user in with the mobile not yet verified and moves on to
		// verification.
		assertEquals(VerifyMobileActivity.class.getName(), awaitNext(register));
		JJUser user = JJUser.getCurrentUser(JJUser.class);
		assertEquals(mobile, user.getMobilePhoneNumber());
		assertFalse(user.isMobileAuthed());

		// The second click reuses the same mobile, which is now registered, so it stops at the
		// taken-mobile toast.
		click(register, R.id.registerBt);
		awaitToast(R.string.toast_mobile_taken);
		assertNull(shadowOf(register).getNextStartedActivity());
	}

	@Test
	public void verifyMobileBySmsCodeThenHome() {
		String mobile = signUp();
		VerifyMobileActivity verify = Robolectric.buildActivity(VerifyMobileActivity.class).setup().get();
		Button captcha = verify.findViewById(R.id.captchaBt);
		click(verify, R.id.captchaBt);
		// One idle runs the first countdown tick: the button is disabled and shows 59.
		shadowOf(getMainLooper()).idle();
		assertFalse(captcha.isEnabled());
		assertEquals(" ( 59 )", captcha.getText().toString());
		// After 59 more seconds of looper time the countdown is over and the button reads the
		// resend text again.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(59));
		assertTrue(captcha.isEnabled());
		assertEquals(verify.getString(R.string.logon_resend), captcha.getText().toString());

		// A wrong code leaves the flag false; only the code sent to this mobile, read back by
		// smsCode, verifies it.
		type(verify, R.id.captchaEt, WRONG_CODE);
		click(verify, R.id.commitBt);
		awaitToast(R.string.toast_captcha_wrong);
		assertFalse(JJUser.getCurrentUser(JJUser.class).isMobileAuthed());

		type(verify, R.id.captchaEt, smsCode(mobile));
		click(verify, R.id.commitBt);
		assertEquals(HomeTabActivity.class.getName(), awaitNext(verify));
		assertTrue(JJUser.getCurrentUser(JJUser.class).isMobileAuthed());
	}

	@Test
	public void resetPasswordBySmsCodeThenLogInWithIt() {
		String mobile = signUp();
		AVUser.logOut();
		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
		// Asking a code for a mobile no account has stops at the not-registered toast.
		type(reset, R.id.mobileEt, newMobile());
		click(reset, R.id.captchaBt);
		awaitToast(R.string.toast_logon_noregister);

		// Sixty seconds of looper time, longer than the 59-second countdown seen in the verify
		// test, so any countdown from the first request has run out before the next code is asked
		// for.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
		type(reset, R.id.mobileEt, mobile);
		type(reset, R.id.passwordEt, "newpass99");
		click(reset, R.id.captchaBt);
		type(reset, R.id.captchaEt, WRONG_CODE);
		// A wrong code first, then the right one; success finishes the reset screen.
		click(reset, R.id.confirmBt);
		awaitToast(R.string.toast_captcha_wrong);
		type(reset, R.id.captchaEt, smsCode(mobile));
		click(reset, R.id.confirmBt);
		awaitToast(R.string.toast_resetpwd_success);
		assertTrue(reset.isFinishing());

		LogonActivity logon = Robolectric.buildActivity(LogonActivity.class).setup().get();
		// Logging in with the new password shows the cloud account changed.
		logIn(logon, mobile, "newpass99");
		assertEquals(HomeTabActivity.class.getName(), awaitNext(logon));
	}
}
