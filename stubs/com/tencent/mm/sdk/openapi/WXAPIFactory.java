// Stand-in for the messenger SDK's entry point. sendReq answers as the client app would: it starts the app's
// wxapi.WXEntryActivity with the response in extras (a sign-in gets a fresh one-time code, a share succeeds),
// and handleIntent reads it back into onResp. The client on this phone is signed in to one account, made on first
// use and kept in its own preferences; a code is that account's 16 hex digits and 16 fresh ones.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.UUID;

public class WXAPIFactory {
	/** Extras of a response. */
	public static final String RESP_TYPE = "wx_resp_type", RESP_ERRCODE = "wx_resp_errcode", RESP_CODE = "wx_resp_code";

	/**
	 * The app id and checkSignature are ignored in this stub, unlike the SDK, which registers the
	 * app with the client and can check its signature.
	 */
	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			// Always true, and unregisterApp below does nothing, unlike the SDK, which registers
			// with and unregisters from the installed client.
			public boolean registerApp(String appId) {
				return true;
			}

			public void unregisterApp() {
			}

			// Nothing reaches a client: the request's message and scene are ignored, and errCode
			// is always ERR_OK, so a cancelled, denied or failed request never comes back from
			// this stub, unlike the SDK.
			public boolean sendReq(BaseReq req) {
				Intent resp = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
						.putExtra(RESP_TYPE, req.getType()).putExtra(RESP_ERRCODE, BaseResp.ErrCode.ERR_OK);
				if (req instanceof SendAuth.Req) {
					SharedPreferences sp = context.getSharedPreferences("wechat_client", Context.MODE_PRIVATE);
					if (!sp.contains("account"))
						sp.edit().putString("account", fresh()).commit();
					resp.putExtra(RESP_CODE, sp.getString("account", null) + fresh());
				}
				context.startActivity(resp);
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				int type = intent == null ? 0 : intent.getIntExtra(RESP_TYPE, 0);
				BaseResp resp;
				if (type == ConstantsAPI.COMMAND_SENDAUTH) {
					SendAuth.Resp auth = new SendAuth.Resp();
					auth.code = intent.getStringExtra(RESP_CODE);
					resp = auth;
				} else if (type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
					resp = new SendMessageToWX.Resp();
				} else {
					return false;
				}
				resp.errCode = intent.getIntExtra(RESP_ERRCODE, BaseResp.ErrCode.ERR_OK);
				handler.onResp(resp);
				return true;
			}
		};
	}

	private static String fresh() {
		return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
	}
}
