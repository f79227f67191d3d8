// Stand-in for the microblog SDK's user lookup. show() answers, on the main looper, the profile of the account that
// the client stand-in (SsoHandler) is signed in to, as the JSON that User.parse reads; for any other uid it reports
// the server-style JSON error that ErrorInfo.parse reads.
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class UsersAPI {
	private final Context context;

	/**
	 * The app key and token are ignored in this stub, unlike the SDK, which sends them with each
	 * request.
	 */
	public UsersAPI(Context context, String appKey, Oauth2AccessToken token) {
		this.context = context;
	}

	public void show(long uid, final RequestListener listener) {
		Handler main = new Handler(Looper.getMainLooper());
		// No network request is made: only the uid made by SsoHandler.account counts as a user,
		// unlike the SDK, whose server knows every account.
		if (Long.toString(uid).equals(SsoHandler.account(context))) {
			final String profile = "{\"id\":" + uid + ",\"screen_name\":\"微博用户" + uid % 10000
					+ "\",\"profile_image_url\":\"http://localhost/portrait/" + uid + ".jpg\"}";
			main.post(() -> listener.onComplete(profile));
			return;
		}
		final String error = "{\"error\":\"no such user: uid " + uid
				+ "\",\"error_code\":\"20003\",\"request\":\"/users/show\"}";
		main.post(() -> listener.onWeiboException(new WeiboException(error)));
	}
}
