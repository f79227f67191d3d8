// Stand-in for the microblog SDK's single sign-on: asks the client app for a token by starting an activity
// for result; the calling activity forwards that result to authorizeCallBack, which tells the listener.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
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
			activity.startActivityForResult(request, REQUEST_CODE);
		} catch (ActivityNotFoundException e) {
			// No client app installed: grant as the client would, a fresh numeric uid and a random token for a day.
			final Intent granted = new Intent()
					.putExtra("uid", Long.toString(1000000000L + new Random().nextInt(Integer.MAX_VALUE)))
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
}
