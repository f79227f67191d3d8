/*
 * Splash screen that fades the logo in and, when the fade ends, sends the user on.
 * SplashAnimationListener calls checkLoginState at the end of the animation, which picks the guide
 * on first launch and otherwise home, mobile verification or logon, depending on the current user.
 */
package com.quadano.rotor.jingjing.launcher;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.core.activity.BaseActivity;
import com.quadano.rotor.jingjing.core.avobject.JJUser;
import com.quadano.rotor.jingjing.core.preference.PreferenceStore;
import com.quadano.rotor.jingjing.home.HomeTabActivity;
import com.quadano.rotor.jingjing.logon.LogonActivity;
import com.quadano.rotor.jingjing.logon.VerifyMobileActivity;

public class SlashActivity extends BaseActivity {
	
	private ImageView logoView;

	/**
	 * 初始化并设置LOGO的动画效果
	 */
	private void initLogo() {
		logoView = (ImageView) findViewById(R.id.logoIv);
		
		// Fades from 10% to full opacity over 3000 ms; routing waits until this finishes.
		AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
		animation.setDuration(3000);
		animation.setAnimationListener(new SplashAnimationListener(this));
		
		logoView.setAnimation(animation);
	}
	
	/**
	 * 验证登录状态
	 */
	final void checkLoginState() {
		// Example: on a later launch, a user signed in by mobile but not yet verified is sent to
		// the verify screen. Third-party sign-ins go home without a mobile check, and no current
		// user means logon.
		if(PreferenceStore.isAppFirstOpen(this)) {
			// 应用首次开启
			gotoGuide();
		}else {
			JJUser user = JJUser.getCurrentUser(JJUser.class);
			if(user != null) {
				// 已经登录
				if(user.getLogonType() == JJUser.LOGON_BY_MOBILE) {
					// 帐号为手机注册并登录方式
					if(user.isMobileAuthed()) {
						// 验证通过
						gotoHome();
						Log.v("SlashActivity", "User is in validity, to HomeTabActivity.");
					}else {
						// 未验证
						gotoVerifyMobile();
						Log.v("SlashActivity", "User is in unverify, to VerifyMobileActivity.");
					}
					
				}else {
					// 帐号为第三方登录方式
					gotoHome();
					Log.v("SlashActivity", "User is in validity, to HomeTabActivity.");
				}
			}else {
				// 未登录
				Log.w("SlashActivity", "User is expired, to LogonActivity.");
				gotoLogon();
			}
		}
	}
	
	/**
	 * 跳转至验证手机的页面
	 */
	private void gotoVerifyMobile() {
		Intent intent = new Intent(this, VerifyMobileActivity.class);
		startActivity(intent);
		// Each goto method finishes the splash, so Back from the next screen cannot return here.
		finish();
	}
	
	/**
	 * 跳转至主页
	 */
	private void gotoHome() {
		Intent intent = new Intent(this, HomeTabActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * 跳转至登录页面
	 */
	private void gotoLogon() {
		Intent intent = new Intent(this, LogonActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * 跳转至引导页面
	 */
	private void gotoGuide() {
		Intent intent = new Intent(this, GuideActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * The splash has no clickable views, so there is nothing to handle.
	 */
	@Override
	protected void onClickAction(View v) {
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wel_slash);
		initLogo();
	}
	
}
