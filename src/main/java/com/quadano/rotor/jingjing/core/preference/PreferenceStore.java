/*
 * Reads and writes app settings and login tokens in the JJConfig SharedPreferences file. Every
 * method opens that file from the given context, and returns at once or gives a default when the
 * context is null. Saves use a synchronous commit whose result is ignored. loadConfig copies the
 * saved wifi and delete settings into JJApp statics, so the savers change JJApp only once
 * loadConfig runs again.
 */
package com.quadano.rotor.jingjing.core.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadano.rotor.jingjing.core.application.JJApp;
import com.quadano.rotor.jingjing.wxapi.WeiXinToken;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class PreferenceStore {
	/**
	 * Only the context is checked, so token must be non-null here; all five fields are stored as
	 * strings.
	 */
	public static void saveWeixinToken(Context context, WeiXinToken token) {
		if (context == null) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences("JJConfig",
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("weixin_openid", token.getOpenid());
		editor.putString("weixin_access_token", token.getAccess_token());
		editor.putString("weixin_expires_in", token.getExpires_in());
		editor.putString("weixin_refresh_token", token.getRefresh_token());
		editor.putString("weixin_scope", token.getScope());
		editor.commit();
	}

	public static void saveWeiboToken(Context context, Oauth2AccessToken token) {
		if (context == null || token == null) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences("JJConfig",
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("weibo_uid", token.getUid());
		editor.putString("weibo_access_token", token.getToken());
		editor.putString("weibo_refresh_token", token.getRefreshToken());
		// Stores the absolute expiry from getExpiresTime as a long; loadWeiboToken reads it back
		// with getLong under the same key.
		editor.putLong("weibo_expires_in", token.getExpiresTime());
		editor.commit();
	}

	/**
	 * With a context this always returns a token. When nothing was saved it holds empty strings
	 * and expiry 0, so callers must test its contents, not null.
	 */
	public static Oauth2AccessToken loadWeiboToken(Context context) {
		if (context == null) {
			return null;
		}
		Oauth2AccessToken token = new Oauth2AccessToken();
		SharedPreferences sp = context.getSharedPreferences("JJConfig",
				Context.MODE_APPEND);
		String uid = sp.getString("weibo_uid", "");
		String accessToken = sp.getString("weibo_access_token", "");
		String refreshToken = sp.getString("weibo_refresh_token", "");
		long expiresTime = sp.getLong("weibo_expires_in", 0);
		token.setUid(uid);
		token.setToken(accessToken);
		token.setRefreshToken(refreshToken);
		token.setExpiresTime(expiresTime);
		return token;
	}

	/**
	 * Like saveWifiPwd, this leaves JJApp.wifiSsid unchanged until loadConfig runs.
	 */
	public static void saveWifiSsid(Context context, String ssid) {
		if (context == null) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences("JJConfig",
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("jingjing_wifi_ssid", ssid);
		editor.commit();
	}

	public static void saveWifiPwd(Context context, String pwd) {
		if (context == null) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences("JJConfig",
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("jingjing_wifi_pwd", pwd);
		editor.commit();
	}

	public static void saveAppFirstOpen(Context context, boolean isFirst) {
		if (context == null) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences("JJConfig",
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("app_first_open", isFirst);
		editor.commit();
	}

	/**
	 * Gives true until saveAppFirstOpen stores false, and gives false for a null context.
	 */
	public static boolean isAppFirstOpen(Context context) {
		if (context == null) {
			return false;
		}
		SharedPreferences sp = context.getSharedPreferences("JJConfig",
				Context.MODE_APPEND);
		return sp.getBoolean("app_first_open", true);
	}

	/**
	 * Copies stored values into JJApp statics: delete_drone_first to deleteDroneFirst, the wifi ssid
	 * to wifiSsid, and the wifi pwd to wifiPassword. Keep these keys in step with the savers
	 * above.
	 */
	public static void loadConfig(Context context) {
		if (context == null) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences("JJConfig",
				Context.MODE_APPEND);
		// Defaults apply when a key was never saved: deleteDroneFirst becomes true and both wifi
		// values become empty.
		JJApp.deleteDroneFirst = sp.getBoolean("delete_drone_first", true);
		JJApp.wifiSsid = sp.getString("jingjing_wifi_ssid", "");
		JJApp.wifiPassword = sp.getString("jingjing_wifi_pwd", "");
	}

	/**
	 * Writes only the stored key; JJApp.deleteDroneFirst keeps its old value until loadConfig is
	 * called.
	 */
	public static void saveDeleteDroneFirst(Context context,
			boolean deleteDroneFirst) {
		if (context == null) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences("JJConfig",
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("delete_drone_first", deleteDroneFirst);
		editor.commit();
	}
}
