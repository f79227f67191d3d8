// Stand-in for the microblog SDK's user lookup. There is no microblog server to ask, so show() reports, on the
// main looper, an error whose message is the server-style JSON error that ErrorInfo.parse reads.
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class UsersAPI {
	public UsersAPI(Context context, String appKey, Oauth2AccessToken token) {
	}

	public void show(long uid, final RequestListener listener) {
		final String error = "{\"error\":\"no user service to ask for uid " + uid
				+ "\",\"error_code\":\"10003\",\"request\":\"/users/show\"}";
		new Handler(Looper.getMainLooper()).post(() -> listener.onWeiboException(new WeiboException(error)));
	}
}
