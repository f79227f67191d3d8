// Stand-in for the microblog SDK's access token: uid, token, refresh token and absolute expiry time (ms).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
	private String uid = "", token = "", refreshToken = "";
	private long expiresTime;

	/** Reads a granted sign-in result: uid, access_token, refresh_token and expires_in (seconds from now). */
	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		Oauth2AccessToken t = new Oauth2AccessToken();
		t.uid = get(values, "uid");
		t.token = get(values, "access_token");
		t.refreshToken = get(values, "refresh_token");
		String expiresIn = get(values, "expires_in");
		if (!expiresIn.isEmpty())
			t.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		return t;
	}

	private static String get(Bundle b, String key) {
		Object v = b == null ? null : b.get(key);
		return v == null ? "" : v.toString();
	}

	/** A non-empty token that has not expired. */
	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && expiresTime > System.currentTimeMillis();
	}

	public String getUid() { return uid; }
	public void setUid(String uid) { this.uid = uid; }
	public String getToken() { return token; }
	public void setToken(String token) { this.token = token; }
	public String getRefreshToken() { return refreshToken; }
	public void setRefreshToken(String refreshToken) { this.refreshToken = refreshToken; }
	public long getExpiresTime() { return expiresTime; }
	public void setExpiresTime(long expiresTime) { this.expiresTime = expiresTime; }
}
