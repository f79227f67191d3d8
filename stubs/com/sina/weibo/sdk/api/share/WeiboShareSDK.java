// Stand-in for the microblog SDK's share entry point. A client app is taken as present; it answers a share
// request as the client would, with an intent of ACTION_SDK_REQ_ACTIVITY limited to the app's package, which its
// manifest routes to the calling activity (single top, so onNewIntent gets it), with the response in extras,
// which handleWeiboResponse hands to the handler.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {
	/** The action of the client's answer to a share. */
	public static final String ACTION_SDK_REQ_ACTIVITY = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";
	/** Extras of a share response. */
	public static final String RESP_ERRCODE = "share_resp_errcode", RESP_ERRMSG = "share_resp_errmsg";

	/**
	 * In this stub the context and app key are ignored, and no call below needs the microblog
	 * client installed, unlike the SDK, whose answers depend on that client.
	 */
	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			public boolean registerApp() {
				return true;
			}

			// Always true in this stub, unlike the SDK, which gives false when the microblog
			// client is missing or too old to take a share.
			public boolean isWeiboAppSupportAPI() {
				return true;
			}

			// A fixed value in this stub, unlike the SDK, which reports the level of the installed
			// client.
			public int getWeiboAppSupportAPI() {
				return 10351;
			}

			public boolean sendRequest(Activity activity, BaseRequest request) {
				// The request and its message are ignored: nothing reaches a client, and the
				// answer is always success (errCode 0), so a cancelled or failed share never comes
				// back from this stub, unlike the SDK.
				activity.startActivity(new Intent(ACTION_SDK_REQ_ACTIVITY).addCategory(Intent.CATEGORY_DEFAULT)
						.setPackage(activity.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
						.putExtra(RESP_ERRCODE, 0));
				return true;
			}

			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				if (intent == null || !intent.hasExtra(RESP_ERRCODE))
					return false;
				BaseResponse resp = new BaseResponse();
				resp.errCode = intent.getIntExtra(RESP_ERRCODE, 0);
				resp.errMsg = intent.getStringExtra(RESP_ERRMSG);
				handler.onResponse(resp);
				return true;
			}
		};
	}
}
