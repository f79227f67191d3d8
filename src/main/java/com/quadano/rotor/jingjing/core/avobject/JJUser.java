/*
 * User class for the cloud SDK that adds profile fields to AVUser: the login platform and type, a
 * nickname, three portrait fields and three account-verification flags. Each getter and setter
 * reads or writes one named field on the user record. JJApp registers this class so that users
 * created by the SDK are instances of it. No value is checked, and no field is linked to another.
 */
package com.quadano.rotor.jingjing.core.avobject;

import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVUser;

/**
 * 鲸鲸用户类
 */
public class JJUser extends AVUser {
	public static String TAG = "JJUser";

	/** 登录平台 */
	public static final String PLATFORM = "platform";

	/** 移动平台名称 */
	public static final String APP_PLATFORM = "Android";

	/** 头像附件 */
	public static final String PORTRAIT_ATTACHED = "portraitAttached";

	/** 头像URL */
	public static final String PORTRAIT_URL = "portraitUrl";

	/** 头像本地地址 */
	public static final String PORTRAIT_LOCAL = "portraitLocal";

	/** 昵称 */
	public static final String NICKNAME = "nickName";

	/** 手机认证 */
	public static final String MOBILE_AUTHED = "mobileAuthed";

	/** 微信认证 */
	public static final String WEIXIN_AUTHED = "weixinAuthed";

	/** 微博认证 */
	public static final String WEIBO_AUTHED = "weiboAuthed";

	/** 使用微信登录成功 */
	public static final int LOGON_BY_WEIXIN = 3;

	/** 使用新浪微博登录成功 */
	public static final int LOGON_BY_WEIBO = 2;

	/** 使用手机号码登录成功 */
	public static final int LOGON_BY_MOBILE = 1;

	/** 登录类型 */
	public static final String LOGON_TYPE = "logonType";

	/**
	 * @see #LOGON_BY_MOBILE
	 * @see #LOGON_BY_WEIBO
	 * @see #LOGON_BY_WEIXIN
	 */
	public int getLogonType() {
		// Returns the stored int as it is. Nothing limits it to the three LOGON_BY constants.
		return getInt(LOGON_TYPE);
	}

	public String getNickName() {
		return getString(NICKNAME);
	}

	public String getPlatform() {
		return getString(PLATFORM);
	}

	/**
	 * The attached file, the URL and the local path are three independent fields, and each setter
	 * updates only its own.
	 */
	public AVFile getPortraitAttached() {
		return getAVFile(PORTRAIT_ATTACHED);
	}

	public String getPortraitLocal() {
		return getString(PORTRAIT_LOCAL);
	}

	public String getPortraitUrl() {
		return getString(PORTRAIT_URL);
	}

	/**
	 * Each verification flag is its own field, so a user can have any mix of the three.
	 */
	public boolean isMobileAuthed() {
		return getBoolean(MOBILE_AUTHED);
	}

	public boolean isWeiboAuthed() {
		return getBoolean(WEIBO_AUTHED);
	}

	public boolean isWeixinAuthed() {
		return getBoolean(WEIXIN_AUTHED);
	}

	/**
	 * @see #LOGON_BY_MOBILE
	 * @see #LOGON_BY_WEIBO
	 * @see #LOGON_BY_WEIXIN
	 */
	public void setLogonType(int logonType) {
		put(LOGON_TYPE, logonType);
	}

	public void setMobileAuthed(boolean mobileAuthed) {
		put(MOBILE_AUTHED, mobileAuthed);
	}

	public void setNickName(String nickName) {
		put(NICKNAME, nickName);
	}

	/**
	 * Takes any string. APP_PLATFORM is the value this class defines for Android.
	 */
	public void setPlatform(String platformName) {
		put(PLATFORM, platformName);
	}

	public void setPortraitAttached(AVFile portraitAttached) {
		put(PORTRAIT_ATTACHED, portraitAttached);
	}

	public void setPortraitLocal(String portraiLocal) {
		put(PORTRAIT_LOCAL, portraiLocal);
	}

	public void setPortraitUrl(String portraitUrl) {
		put(PORTRAIT_URL, portraitUrl);
	}

	public void setWeiboAuthed(boolean weiboAuthed) {
		put(WEIBO_AUTHED, weiboAuthed);
	}

	public void setWeixinAuthed(boolean weixinAuthed) {
		put(WEIXIN_AUTHED, weixinAuthed);
	}
}
