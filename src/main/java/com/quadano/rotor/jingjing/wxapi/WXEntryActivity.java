/*
 * Runs WeChat SDK actions and receives their results in one activity. When started by the app,
 * onCreate reads a function code and a uri from the intent, sends either a login request or an
 * image or web-page share to WeChat, and finishes. When WeChat relaunches it, handleIntent routes
 * the result to onReq or onResp. A successful login response starts a chain of asynchronous steps:
 * trade the code for a token, fetch the profile, then log in or attach to the current cloud user,
 * and broadcast success. mToken, mNickName and mPortraitUrl are filled in that order, and each
 * later step reads them.
 */
package com.quadano.rotor.jingjing.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.core.avobject.JJUser;
import com.quadano.rotor.jingjing.core.dialog2.HttpWorker;
import com.quadano.rotor.jingjing.core.preference.PreferenceStore;
import com.quadano.rotor.jingjing.core.util.AppUtils;
import com.quadano.rotor.jingjing.core.util.BitmapUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.SaveCallback;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	String TAG = WXEntryActivity.class.getSimpleName();
	private IWXAPI api;
	/**
	 * Intent extra keys that callers set. The uri extra holds an image path for image shares and a
	 * page URL for URL shares.
	 */
	final public static String WEIXIN_URI_KEY = "uri";
	final public static String WEIXIN_FUNC_KEY = "function";
	final public static String WEIXIN_PARAM_KEY = "param";

	/**
	 * Function codes for the function extra. A missing extra reads as 0, which matches no case, so
	 * only the SDK callback from handleIntent runs.
	 */
	final public static int WEIXIN_AUTH = 1;
	final public static int WEIXIN_SHARE_IMAGE_SESSION = 2;
	final public static int WEIXIN_SHARE_IMAGE_TIMELINE = 3;

	final public static int WEIXIN_SHARE_URL_SESSION = 4;
	final public static int WEIXIN_SHARE_URL_TIMELINE = 5;

	final public static int WEIXIN_UNAUTH = 6;

	/**
	 * Set only by a successful token request, and read by getUserInfo and registerJJUser, so those
	 * must run after it.
	 */
	WeiXinToken mToken;
	String mNickName = "";
	String mPortraitUrl = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The waiting layout stays on screen during the login chain, and tipsTv shows its progress
		// text.
		setContentView(R.layout.dialog_http_waitting);
		tipsTv = (TextView) findViewById(R.id.messageTv);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID",
				false);
		api.registerApp("YOUR_WEIXIN_APP_ID");
		// Callbacks from handleIntent run before the function switch. When WeChat relaunches this
		// activity with a result, the function extra is absent, so the result is the only work
		// done.
		api.handleIntent(this.getIntent(), this);
		Intent intent = this.getIntent();
		int function = intent.getIntExtra(WXEntryActivity.WEIXIN_FUNC_KEY, 0);
		String uri = intent.getStringExtra(WXEntryActivity.WEIXIN_URI_KEY);
		switch (function) {
		case WEIXIN_AUTH:
			sendAuth();
			break;
		case WEIXIN_SHARE_IMAGE_SESSION:
			shareImage(uri, true);
			break;
		case WEIXIN_SHARE_IMAGE_TIMELINE:
			shareImage(uri, false);
			break;
		case WEIXIN_SHARE_URL_SESSION:
			shareUrl(uri, true);
			break;
		case WEIXIN_SHARE_URL_TIMELINE:
			shareUrl(uri, false);
			break;
		case WEIXIN_UNAUTH:
			api.unregisterApp();
			finish();
			break;
		}
	}

	private static final int THUMB_SIZE = 128;
	/**
	 * The WeChat API host can be overridden by a JVM system property, read once when the class
	 * loads.
	 */
	private static final String WECHAT_API = System.getProperty("jingjing.wechat.api", "https://api.weixin.qq.com");

	/**
	 * Builds an id such as "img" followed by the current millisecond count, or just the count when
	 * type is null.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	private TextView tipsTv;

	private void sendAuth() {
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "quadano_rotor_jingjing";
		api.sendReq(req);
		// The activity closes straight away. The login result comes back later as a new intent,
		// handled by onCreate or onNewIntent, not by this instance.
		finish();
	}

	private void shareUrl(String url, boolean toSession) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "";
		msg.description = "";
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher);
		msg.thumbData = AppUtils.bitmapToBytes(thumb, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = toSession ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
		finish();
	}

	private void shareImage(String path, boolean toSession) {
		WXMediaMessage msg = new WXMediaMessage();
		Bitmap bmp = BitmapUtils.decodeSampledBitmap(this, path, 720);
		msg.mediaObject = new WXImageObject(bmp);

		// Picks the larger axis ratio so both thumbnail sides fit near THUMB_SIZE. Integer
		// division floors it: a 720x540 image gives max(4, 5) = 5, so the thumbnail is 144x108. A
		// side can therefore exceed 128.
		int scale = Math.max(bmp.getHeight() / THUMB_SIZE, bmp.getWidth()
				/ THUMB_SIZE);
		// images smaller than the thumbnail size are not scaled down
		if (scale < 1) {
			scale = 1;
		}
		int newWidth = bmp.getWidth() / scale;
		int newHeight = bmp.getHeight() / scale;

		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, newWidth, newHeight,
				true);
		msg.thumbData = AppUtils.bitmapToBytes(thumbBmp, true);
		// The source bitmap is recycled only after the image object and the thumbnail bytes have
		// both been built from it.
		bmp.recycle();
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		req.scene = toSession ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.w(TAG, "onNewIntent");
		// Replaces the stored intent so a later getIntent returns the newest launch, not the
		// first.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests that start in WeChat close the activity. Showing a message also just finishes,
		// through goToShowMsg.
		switch (req.getType()) {
		case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
			Log.w(TAG, "onReq COMMAND_GETMESSAGE_FROM_WX");
			finish();
			break;
		case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
			Log.w(TAG, "onReq COMMAND_SHOWMESSAGE_FROM_WX");
			goToShowMsg((ShowMessageFromWX.Req) req);
			break;
		default:
			finish();
			break;
		}
	}

	private void goToShowMsg(ShowMessageFromWX.Req showReq) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		final int type = resp.getType();
		// Branches first on the error code, then on the request type. Auth and share results share
		// the same codes but get different handling.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			if (type == ConstantsAPI.COMMAND_SENDAUTH) {
				// The one-time authorization code starts the token, profile, and account chain.
				// The activity stays open until that chain calls onAuthSuccess or onAuthFail.
				getAccessToken(((SendAuth.Resp) resp).code);
			} else if (type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
				Toast.makeText(this, R.string.toast_weixin_share_success,
						Toast.LENGTH_SHORT).show();
				finish();
			}

			break;
		case BaseResp.ErrCode.ERR_COMM:
			finish();
			break;
		case BaseResp.ErrCode.ERR_SENT_FAILED:
			finish();
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			onAuthFail();
			break;
		case BaseResp.ErrCode.ERR_UNSUPPORT:
			finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			// A cancelled login shows its own toast through onAuthCancel, while a cancelled share
			// shows the share-cancel toast here.
			if (type == ConstantsAPI.COMMAND_SENDAUTH) {
				onAuthCancel();
			} else if (type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
				Toast.makeText(this, R.string.toast_weixin_errcode_cancel,
						Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		default:
			finish();
			break;
		}
	}

	private void onAuthCancel() {
		Toast.makeText(this, R.string.toast_weixin_auth_cancel,
				Toast.LENGTH_SHORT).show();
		finish();
	}

	final void onAuthFail() {
		Toast.makeText(this, R.string.toast_weixin_auth_fail, Toast.LENGTH_SHORT)
				.show();
		finish();
	}

	final void onAuthSuccess() {
		Toast.makeText(this, R.string.toast_weixin_auth_success,
				Toast.LENGTH_SHORT).show();
		LocalBroadcastManager.getInstance(WXEntryActivity.this)
				.sendBroadcast(new Intent("com.quadano.rotor.jingjing.auth_success"));
		finish();
	}

	private void getAccessToken(String code) {
		tipsTv.setText("正在获取用户信息");
		RequestParams params = new RequestParams();
		params.add("appid", "YOUR_WEIXIN_APP_ID");
		params.add("secret", "YOUR_WEIXIN_APP_SECRET");
		params.add("code", code);
		params.add("grant_type", "authorization_code");
		// If postOnline returns false, no response callback will arrive, so the activity is closed
		// right here. This path shows no failure toast, unlike the callbacks.
		if (!HttpWorker
				.postOnline(
						WECHAT_API + "/sns/oauth2/access_token",
						params, new JsonHttpResponseHandler() {
							@Override
							public void onFailure(int statusCode,
									Header[] headers, String res,
									Throwable throwable) {
								Log.e(TAG,
										"getAccessToken onFailure responseString = "
												+ res);
								onAuthFail();
							}

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								Log.v(TAG, "getAccessToken onSuccess");
								mToken = new WeiXinToken();
								try {
									mToken.setAccess_token(response
											.getString("access_token"));
									mToken.setOpenid(response.getString("openid"));
									// getString turns a numeric expires_in into text. If any of
									// the five fields is missing, a JSONException goes to
									// onAuthFail, and the token is neither saved nor used.
									mToken.setExpires_in(response.getString("expires_in"));
									mToken.setRefresh_token(response.getString("refresh_token"));
									mToken.setScope(response.getString("scope"));
								} catch (JSONException e) {
									e.printStackTrace();
									onAuthFail();
									return;
								}
								// The token is saved before the profile request, so it is kept
								// even if the later steps fail.
								PreferenceStore.saveWeixinToken(WXEntryActivity.this, mToken);
								getUserInfo();
							}
						})) {
			Log.e(TAG, "getAccessToken wrong!");
			finish();
		}
	}

	final void getUserInfo() {
		RequestParams params = new RequestParams();
		// Sends the token and openid from the previous step, so mToken must already be set.
		params.add("access_token", mToken.getAccess_token());
		params.add("openid", mToken.getOpenid());
		if (!HttpWorker.postOnline(WECHAT_API + "/sns/userinfo",
				params, new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String res, Throwable throwable) {
						Log.e(TAG, "getUserInfo onFailure responseString = "
								+ res);
						onAuthFail();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Log.v(TAG, "getUserInfo onSuccess response object = " + response.toString());
						// optString gives an empty string for a missing field, so a profile
						// without nickname or avatar still goes on to registration.
						mNickName = response.optString("nickname");
						mPortraitUrl = response.optString("headimgurl");
						registerJJUser();
					}
				})) {
			onAuthFail();
		}
	}

	/**
	 * With no signed-in user, it logs in or creates an account from the WeChat auth data. With a
	 * signed-in user, it attaches the auth data to that account.
	 */
	final void registerJJUser() {
		final AVUser.AVThirdPartyUserAuth authData = new AVUser.AVThirdPartyUserAuth(
				mToken.getAccess_token(), mToken.getExpires_in(), "weixin", mToken.getOpenid());
		final JJUser user = JJUser.getCurrentUser(JJUser.class);
		if (user == null) {
			doLogon(authData);
		} else {
			bindToUser(user, authData);
		}
	}

	private void doLogon(final AVUser.AVThirdPartyUserAuth authData) {
		final SaveCallback saveCb = new SaveCallback() {
			@Override
			public void done(AVException e) {
				if (e == null) {
					Log.v(TAG, "doLogon onAuthSuccess: ");
					onAuthSuccess();
				} else {
					Log.e(TAG, "save user auth info error: " + e.getMessage());
					onAuthFail();
				}
			}
		};

		AVUser.loginWithAuthData(JJUser.class, authData,
				new LogInCallback<JJUser>() {
					@Override
					public void done(JJUser user, AVException e) {
						if (e == null) {
							// The user is marked as a WeChat login and the platform is set on
							// every login.
							user.setLogonType(JJUser.LOGON_BY_WEIXIN);
							user.setPlatform(JJUser.APP_PLATFORM);
							// Portrait and nickname are copied from WeChat only when empty, so
							// existing profile values are kept.
							if (TextUtils.isEmpty(user.getPortraitUrl())) {
								user.setPortraitUrl(mPortraitUrl);
							}
							if (TextUtils.isEmpty(user.getNickName())) {
								user.setNickName(mNickName);
							}
							user.setWeixinAuthed(true);
							// Success is reported only after this save finishes. A login error or
							// a save error each lead to onAuthFail.
							user.saveInBackground(saveCb);
						} else {
							Log.e(TAG,
									"create new user with auth data error: "
											+ e.getMessage());
							onAuthFail();
						}
					}
				});
	}

	private void bindToUser(final JJUser user,
			final AVUser.AVThirdPartyUserAuth authData) {
		final SaveCallback saveCb = new SaveCallback() {
			@Override
			public void done(AVException e) {
				if (e == null) {
					onAuthSuccess();
				} else {
					Log.e(TAG, "save user auth info error: " + e.getMessage());
					onAuthFail();
				}
			}
		};

		// Two asynchronous steps run in order: associate the auth data, then set the WeChat flag
		// and save. Only a successful save reaches onAuthSuccess.
		JJUser.associateWithAuthData(user, authData, new SaveCallback() {
			@Override
			public void done(AVException e) {
				if (e == null) {
					Log.v(TAG, "bindToUser onAuthSuccess: ");
					user.setWeixinAuthed(true);
					user.saveInBackground(saveCb);
				} else {
					Log.e(TAG, "bindToUser error: " + e.getMessage());
					onAuthFail();
				}
			}
		});
	}

}
