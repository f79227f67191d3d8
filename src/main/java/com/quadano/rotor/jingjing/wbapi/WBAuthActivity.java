/*
 * Runs Weibo sign-in and turns its result into an app account. onCreate loads a saved token; a
 * valid one goes straight to registerJJUser, and otherwise client SSO starts, whose result reaches
 * this class's WeiboAuthListener callbacks through onActivityResult. A valid token from SSO is
 * saved, then the Weibo profile is fetched, and whether or not that fetch works, a message to
 * handler runs registerJJUser. registerJJUser either logs in with the third-party auth data (no
 * current user) or binds it to the current user, and then saves that user. Each outcome ends in
 * onAuthSuccess, onAuthFail or onAuthCancel, which toast and finish the activity; only success
 * also sends a local broadcast.
 */
package com.quadano.rotor.jingjing.wbapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.core.avobject.JJUser;
import com.quadano.rotor.jingjing.core.preference.PreferenceStore;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser.AVThirdPartyUserAuth;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.SaveCallback;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.User;

public class WBAuthActivity extends Activity implements WeiboAuthListener {

    private static final String TAG = "WBAuthActivity";

    /**
     * Holds the app key, redirect URL and requested scope list; mSsoHandler is built from it and
     * needs it for the whole SSO round trip.
     */
    private AuthInfo mAuthInfo;
    private SsoHandler mSsoHandler;
    /**
     * Shared session: set either from preferences in onCreate or from the SSO result in
     * onComplete, then read by registerJJUser for token, expiry and uid.
     */
    private Oauth2AccessToken mAccessToken;
    /**
     * Set only by the profile request in getWeiboUserInfo; stays null on the saved-token path or
     * when that request fails, and doLogon checks for that.
     */
    User mWeiboUser;

    /**
     * The only message code handler acts on; any other what value is ignored.
     */
    private static final int MSG_REGISTER_WITH_AUTH  = 1;

    private TextView tipsTv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_http_waitting);

        tipsTv = (TextView)findViewById(R.id.messageTv);

		// The last argument is a comma-separated list of permissions asked for during
		// authorization.
		mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog");

		// SSO 授权, 仅客户端
		mSsoHandler = new SsoHandler(WBAuthActivity.this, mAuthInfo);

        // A session still valid from an earlier run goes straight to registration, without SSO.
        // In that case mWeiboUser is still null, so no nickname or portrait is copied.
        mAccessToken = PreferenceStore.loadWeiboToken(this);
        if(mAccessToken.isSessionValid())
            registerJJUser();
        else
            mSsoHandler.authorizeClientSso(WBAuthActivity.this);

        Log.v(TAG, "onCreate");
	}

    @Override
    public void onResume() {
        super.onResume();
        Log.v(TAG, "onResume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v(TAG, "onDestroy");
    }

    /**
     * Set authorization result.
     */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding the SSO result to mSsoHandler is what makes the SDK call onComplete, onCancel
        // or onWeiboException on this activity; without it none of those would run and the wait
        // screen would stay up.
        super.onActivityResult(requestCode, resultCode, data);
        Log.v(TAG, "onActivityResult");

        // Sso callback
        if (mSsoHandler != null)
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
    }

    @Override
    public void onCancel() {
        Log.e(TAG, "Auth cancel. ");
        onAuthCancel();
    }

    @Override
    public void onComplete(Bundle values) {
        // 从 Bundle 中解析 Token
        mAccessToken = Oauth2AccessToken.parseAccessToken(values);
        Log.v(TAG, "Access token parsed for uid " + mAccessToken.getUid());

        // The token is saved before the profile request, so a later onCreate finds a valid session
        // and skips SSO even if registration fails this time.
        if (mAccessToken.isSessionValid()) {
            PreferenceStore.saveWeiboToken(this, mAccessToken);
            getWeiboUserInfo();
        }
        else {//微博SDK授权失败
            Log.e(TAG, "Obtained the code: " + values.getString("code"));
            onAuthFail();
        }
    }

    @Override
    public void onWeiboException(WeiboException e) {
        Log.e(TAG, "Auth exception : " + e.getMessage());
        onAuthFail();
    }

    private void getWeiboUserInfo() {
        tipsTv.setText("正在获取用户信息");
        UsersAPI usersAPI = new UsersAPI(this, "YOUR_WEIBO_APP_KEY", mAccessToken);
        // The uid string from the token is parsed to a long for the lookup; the listener may run
        // off the main thread, so both paths hand over to handler instead of calling
        // registerJJUser directly.
        usersAPI.show(Long.parseLong(mAccessToken.getUid()), new RequestListener() {
            @Override
            public void onComplete(String response) {
                if (!TextUtils.isEmpty(response)) {
                    mWeiboUser = User.parse(response);
                    if (mWeiboUser != null)
                        Log.v(TAG, "获取User信息成功，用户昵称：" + mWeiboUser.screen_name);
                    else
                        Log.e(TAG, "onComplete" + response);
                }
                // Registration goes ahead even when the response is empty or parsing gives no
                // User. mWeiboUser is then null and doLogon leaves the profile fields alone.
                handler.sendEmptyMessage(MSG_REGISTER_WITH_AUTH);
            }

            @Override
            public void onWeiboException( WeiboException e ) {
                // A failed profile lookup still leads to registration, only without nickname or
                // portrait.
                handler.sendEmptyMessage(MSG_REGISTER_WITH_AUTH);
                Log.e(TAG, "onWeiboException" + ErrorInfo.parse(e.getMessage()).toString());
            }
        });
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REGISTER_WITH_AUTH) {
                registerJJUser();
            }
        }
    };

    final void registerJJUser() {
        // Expiry goes in as a decimal string of getExpiresTime(), with "weibo" as the platform
        // name and the Weibo uid as the id.
        AVThirdPartyUserAuth auth = new AVThirdPartyUserAuth(mAccessToken.getToken(),
                Long.toString(mAccessToken.getExpiresTime()), "weibo", mAccessToken.getUid());

        // With a signed-in user the Weibo identity is bound to that account; without one, logging
        // in with the auth data is left to pick or create the account.
        JJUser user = JJUser.getCurrentUser(JJUser.class);
        if (user == null) {
            doLogon(auth);
        } else {
            bindToUser(user, auth);
        }
    }

    /**
     * Two chained async steps: first the auth data is associated, then the weiboAuthed flag is
     * saved; a failure at either step ends in onAuthFail and only the second step's success
     * reaches onAuthSuccess.
     */
    private void bindToUser(final JJUser user, AVThirdPartyUserAuth auth) {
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

        JJUser.associateWithAuthData(user, auth, new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    user.setWeiboAuthed(true);
                    user.saveInBackground(saveCb);
                } else {
                    Log.e(TAG, "bindToUser error: " + e.getMessage());
                    onAuthFail();
                }
            }
        });
    }

    /**
     * After the auth-data login, the account is stamped with Weibo logon type and app platform,
     * marked Weibo-authed and saved; saveCb decides success or failure.
     */
    private void doLogon(AVThirdPartyUserAuth auth) {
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

        JJUser.loginWithAuthData(JJUser.class, auth, new LogInCallback<JJUser>() {
            @Override
            public void done(JJUser user, AVException e) {
                if (e == null) {
                    user.setLogonType(JJUser.LOGON_BY_WEIBO);
                    user.setPlatform(JJUser.APP_PLATFORM);
                    if(mWeiboUser != null){
                        // Profile fields are filled only when blank, so an account that already
                        // has a nickname or portrait keeps it rather than taking the Weibo values.
                        if(TextUtils.isEmpty(user.getPortraitUrl())){
                            user.setPortraitUrl(mWeiboUser.profile_image_url);
                        }
                        if(TextUtils.isEmpty(user.getNickName())){
                            user.setNickName(mWeiboUser.screen_name);
                        }
                    }
                    user.setWeiboAuthed(true);
                    user.saveInBackground(saveCb);
                } else {
                    Log.e(TAG, "create new user with auth data error: " + e.getMessage());
                    onAuthFail();
                }
            }
        });
    }

	final void onAuthFail() {
        Toast.makeText(this, R.string.toast_weibo_auth_fail, Toast.LENGTH_SHORT).show();
        finish();
    }

    final void onAuthSuccess() {
        // some notification to authorize result
        Toast.makeText(this, R.string.toast_weibo_auth_success, Toast.LENGTH_SHORT).show();
        // Announces success inside this app's process only; the toast and finish follow either
        // way.
        LocalBroadcastManager.getInstance(WBAuthActivity.this).sendBroadcast(new Intent("com.quadano.rotor.jingjing.auth_success"));
        finish();
    }

    private void onAuthCancel() {
        // some notification to authorize result
        Toast.makeText(this, R.string.toast_weibo_auth_cancel, Toast.LENGTH_SHORT).show();
        finish();
    }
}
