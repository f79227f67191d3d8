// Stand-in for the microblog SDK's share API.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {
	boolean registerApp();

	boolean isWeiboAppSupportAPI();

	int getWeiboAppSupportAPI();

	boolean sendRequest(Activity activity, BaseRequest request);

	/** False for an intent that carries no share response. */
	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
