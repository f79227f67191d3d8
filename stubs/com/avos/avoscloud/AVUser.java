// Stand-in for the cloud back end's user: accounts kept in this process (see AVObject), sign-up, login by mobile
// and password or by third-party auth data, the current user (in memory only), and SMS codes, which are
// "sent" by writing them to the log: tag "AVOSCloud", message "sms code for <mobile>: <code>".
package com.avos.avoscloud;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

public class AVUser extends AVObject {
	private static Class<? extends AVUser> userClass = AVUser.class;
	/**
	 * Kept only in memory, so it is null after a restart; the SDK restores the last logged-in user
	 * from disk.
	 */
	private static AVUser current;
	private static final Map<String, String> verifyCodes = new HashMap<>();
	private static final Map<String, String> resetCodes = new HashMap<>();
	private static final Random random = new Random();

	public static class AVThirdPartyUserAuth {
		final String platform;
		final String uid;

		/**
		 * accessToken and expiresAt are dropped here, so no token is ever checked; the SDK sends
		 * them to the server with the auth data.
		 */
		public AVThirdPartyUserAuth(String accessToken, String expiresAt, String platform, String uid) {
			this.platform = platform;
			this.uid = uid;
		}
	}

	public AVUser() {
		super("_User");
	}

	public static void alwaysUseSubUserClass(Class<? extends AVUser> c) {
		userClass = c;
	}

	public static AVUser getCurrentUser() {
		return current;
	}

	public static <T extends AVUser> T getCurrentUser(Class<T> c) {
		return c.cast(current);
	}

	public static void logOut() {
		current = null;
	}

	public void setUsername(String username) {
		put("username", username);
	}

	public void setPassword(String password) {
		put("password", password);
	}

	public void setMobilePhoneNumber(String mobile) {
		put("mobilePhoneNumber", mobile);
	}

	public String getMobilePhoneNumber() {
		return getString("mobilePhoneNumber");
	}

	/** Id of the first saved user the test accepts, or null. */
	private static String find(Predicate<Map<String, Object>> p) {
		for (Map.Entry<String, Map<String, Object>> en : STORE.entrySet())
			if (en.getKey().startsWith("_User/") && p.test(en.getValue()))
				return en.getKey().substring(6);
		return null;
	}

	private static String findByMobile(String mobile) {
		return find(m -> mobile.equals(m.get("mobilePhoneNumber")));
	}

	/** Makes the saved user the current one, as a new instance of the registered user class. */
	private static <T extends AVUser> T logIn(String id, Class<T> c) {
		try {
			AVUser u = userClass.getDeclaredConstructor().newInstance();
			u.objectId = id;
			u.fields.putAll(STORE.get("_User/" + id));
			u.fields.remove("password");
			current = u;
			return c.cast(u);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	public void signUpInBackground(final SignUpCallback cb) {
		// Only a taken mobile number fails here; the SDK also rejects a taken username.
		final AVException e = findByMobile(getMobilePhoneNumber()) == null ? null
				: new AVException(214, "Mobile phone number has already been taken.");
		if (e == null) {
			save();
			current = this;
		}
		AVOSCloud.post(() -> cb.done(e));
	}

	public static <T extends AVUser> void loginByMobilePhoneNumberInBackground(String mobile, String password,
			final LogInCallback<T> cb, Class<T> c) {
		String id = findByMobile(mobile);
		final AVException e = id == null ? new AVException(211, "Could not find user.")
				: password.equals(STORE.get("_User/" + id).get("password")) ? null
				: new AVException(210, "The username and password mismatch.");
		final T u = e == null ? logIn(id, c) : null;
		AVOSCloud.post(() -> cb.done(u, e));
	}

	/** Logs in the user linked to the auth's platform and uid, creating one when none is. */
	public static <T extends AVUser> void loginWithAuthData(Class<T> c, final AVThirdPartyUserAuth auth,
			final LogInCallback<T> cb) {
		String id = find(m -> m.get("authData") instanceof Map
				&& auth.uid.equals(((Map<?, ?>) m.get("authData")).get(auth.platform)));
		if (id == null) {
			AVUser u = new AVUser();
			u.link(auth.platform, auth.uid);
			u.save();
			id = u.objectId;
		}
		final T u = logIn(id, c);
		AVOSCloud.post(() -> cb.done(u, null));
	}

	/** Links (uid) or unlinks (null) a platform on this user; authData maps platform to uid. */
	@SuppressWarnings("unchecked")
	private void link(String platform, String uid) {
		Map<String, Object> a = new HashMap<>();
		if (fields.get("authData") != null)
			a.putAll((Map<String, Object>) fields.get("authData"));
		if (uid == null)
			a.remove(platform);
		else
			a.put(platform, uid);
		put("authData", a);
	}

	public static void associateWithAuthData(AVUser user, AVThirdPartyUserAuth auth, SaveCallback cb) {
		user.link(auth.platform, auth.uid);
		user.saveInBackground(cb);
	}

	public static void dissociateAuthData(AVUser user, String platform, SaveCallback cb) {
		user.link(platform, null);
		user.saveInBackground(cb);
	}

	private static void sendCode(Map<String, String> codes, String mobile) {
		String code = Integer.toString(100000 + random.nextInt(900000));
		codes.put(mobile, code);
		Log.i("AVOSCloud", "sms code for " + mobile + ": " + code);
	}

	/** The mobile the code was sent to, using the code up; null for a wrong code. */
	private static String takeMobile(Map<String, String> codes, String code) {
		for (Map.Entry<String, String> en : codes.entrySet())
			if (en.getValue().equals(code)) {
				codes.remove(en.getKey());
				return en.getKey();
			}
		return null;
	}

	public static void requestMobilePhoneVerifyInBackground(String mobile, final RequestMobileCodeCallback cb) {
		sendCode(verifyCodes, mobile);
		AVOSCloud.post(() -> cb.done(null));
	}

	public static void verifyMobilePhoneInBackground(String code, final AVMobilePhoneVerifyCallback cb) {
		// Only uses the code up; the service also marks the user's mobile number as verified.
		final boolean ok = takeMobile(verifyCodes, code) != null;
		AVOSCloud.post(() -> cb.done(ok ? null : new AVException(603, "603: Invalid SMS code.")));
	}

	public static void requestPasswordResetBySmsCodeInBackground(String mobile, final RequestMobileCodeCallback cb) {
		final boolean known = findByMobile(mobile) != null;
		if (known)
			sendCode(resetCodes, mobile);
		AVOSCloud.post(() -> cb.done(known ? null : new AVException(213, "No user with this mobile phone number.")));
	}

	public static void resetPasswordBySmsCodeInBackground(String code, String password, final UpdatePasswordCallback cb) {
		final String mobile = takeMobile(resetCodes, code);
		if (mobile != null)
			STORE.get("_User/" + findByMobile(mobile)).put("password", password);
		AVOSCloud.post(() -> cb.done(mobile == null ? new AVException(603, "603: Invalid SMS code.") : null));
	}
}
