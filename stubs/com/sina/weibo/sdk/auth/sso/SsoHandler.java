// Stand-in for the microblog SDK's single sign-on: asks the client app for a token by starting an activity
// for result; the calling activity forwards that result to authorizeCallBack, which tells the listener.
// With no client app installed it answers as the client would: that client is signed in to one account, made on
// first use and kept in its own preferences, and grants that account's uid with a fresh token.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.Random;
import java.util.UUID;

public class SsoHandler {
	/** Action of the request to the client app, and the request code its result comes back with. */
	public static final String ACTION_SSO = SsoHandler.class.getName() + ".AUTHORIZE";
	public static final int REQUEST_CODE = 5801;

	private final Activity activity;
	private final AuthInfo authInfo;
	private WeiboAuthListener listener;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		this.activity = activity;
		this.authInfo = authInfo;
	}

	public void authorizeClientSso(WeiboAuthListener listener) {
		this.listener = listener;
		Intent request = new Intent(ACTION_SSO).putExtra("appKey", authInfo.appKey)
				.putExtra("redirectUri", authInfo.redirectUrl).putExtra("scope", authInfo.scope);
		try {
			// The action here is one this stub defines, so the request resolves only if some app
			// declares it, unlike the SDK, which asks the microblog client.
			activity.startActivityForResult(request, REQUEST_CODE);
		} catch (ActivityNotFoundException e) {
			// No client app installed: grant as the client would, its account's uid and a random token for a day.
			final Intent granted = new Intent()
					.putExtra("uid", account(activity))
					.putExtra("access_token", UUID.randomUUID().toString().replace("-", ""))
					.putExtra("expires_in", "86400");
			new Handler(Looper.getMainLooper()).post(() -> authorizeCallBack(REQUEST_CODE, Activity.RESULT_OK, granted));
		}
	}

	/** RESULT_OK with uid/access_token/expires_in extras: onComplete; an "error" extra: onWeiboException; else onCancel. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE || listener == null)
			return;
		String error = data == null ? null : data.getStringExtra("error");
		if (error != null)
			listener.onWeiboException(new WeiboException(error));
		else if (resultCode != Activity.RESULT_OK)
			listener.onCancel();
		else
			listener.onComplete(data == null || data.getExtras() == null ? new Bundle() : data.getExtras());
	}

	/** The uid of the account that the client on this phone is signed in to. */
	public static String account(Context context) {
		SharedPreferences sp = context.getSharedPreferences("weibo_client", Context.MODE_PRIVATE);
		if (!sp.contains("uid"))
			sp.edit().putString("uid", Long.toString(1000000000L + new Random().nextInt(Integer.MAX_VALUE))).commit();
		return sp.getString("uid", null);
	}
}
