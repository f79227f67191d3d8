/*
 * Login screen that shows a swipeable guide carousel with a dot indicator and offers
 * mobile-and-password login, plus links to register, reset the password, and Weibo or Weixin
 * authorization. Mobile login validates both fields, shows a loading dialog and hands the result
 * to LogonLoginCallback, which calls onLoginSuccess. The third-party flows run in other activities
 * and report back through a local broadcast that AuthSuccessReceiver turns into the same
 * onLoginSuccess call. The receiver is registered while views are built in onCreate and
 * unregistered in onDestroy.
 */
package com.quadano.rotor.jingjing.logon;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.core.activity.BaseActivity;
import com.quadano.rotor.jingjing.core.avobject.JJUser;
import com.quadano.rotor.jingjing.core.util.AppUtils;
import com.quadano.rotor.jingjing.home.HomeTabActivity;
import com.quadano.rotor.jingjing.wbapi.WBAuthActivity;
import com.quadano.rotor.jingjing.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;

public class LogonActivity extends BaseActivity implements OnPageChangeListener {
	/**
	 * One guide page and one indicator dot are built per entry, so this array's length sets both
	 * counts: two pages and two dots here.
	 */
	private static final int GUIDE_IMAGES[] = { R.drawable.logon_rotor_green,
			R.drawable.logon_rotor_pink };

	private ViewPager viewPager;
	/**
	 * Index of the page whose dot is enabled, kept in step with the pager by onPageSelected.
	 */
	private int currentPage;
	private LinearLayout indicatorLayout;

	private EditText mobileEt;
	private EditText passwordEt;
	private String mobile;
	private String password;

	/**
	 * initViews creates all three of these before it registers the receiver, and onDestroy
	 * unregisters that same receiver instance.
	 */
	private LocalBroadcastManager localBroadcastManager;
	private BroadcastReceiver authReceiver;
	private IntentFilter authFilter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logon_logon);
		initViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in initViews, so no auth broadcast reaches this activity
		// after it is destroyed.
		unregisterAuthReceiver();
	}

	private void initViews() {
		currentPage = 0;
		((TextView) findViewById(R.id.titleTv)).setText(R.string.logon);

		mobileEt = (EditText) findViewById(R.id.mobileEt);
		passwordEt = (EditText) findViewById(R.id.passwordEt);

		TextView registerBt = (TextView) findViewById(R.id.registerBt);
		registerBt.setOnClickListener(this);

		TextView resetpwdBt = (TextView) findViewById(R.id.resetPwdBt);
		// Underlines the reset-password text so that it reads as a link.
		resetpwdBt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		resetpwdBt.setOnClickListener(this);

		findViewById(R.id.logonBt).setOnClickListener(this);
		findViewById(R.id.weiboBt).setOnClickListener(this);
		findViewById(R.id.weixinBt).setOnClickListener(this);

		// Pages are plain ImageViews built in code, one per guide drawable, in array order.
		List<View> imageList = new ArrayList<View>();
		ImageView imageView;
		for (int i = 0; i < GUIDE_IMAGES.length; i++) {
			imageView = new ImageView(this);
			imageView.setImageResource(GUIDE_IMAGES[i]);
			imageList.add(imageView);
		}
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new ImagePagerAdapter(this, imageList));
		// Page changes come back to onPageSelected, which moves the enabled dot.
		viewPager.setOnPageChangeListener(this);

		indicatorLayout = (LinearLayout) findViewById(R.id.indicator);
		ImageView dotImage;
		for (int i = 0; i < GUIDE_IMAGES.length; i++) {
			dotImage = new ImageView(this);
			dotImage.setPadding(8, 0, 8, 0);
			dotImage.setImageResource(R.drawable.logon_indicator_dot);
			// Every dot starts disabled, and only the dot for currentPage is switched on.
			dotImage.setEnabled(false);
			indicatorLayout.addView(dotImage);
		}
		// Enables the first dot to match page 0; this relies on GUIDE_IMAGES having at least one
		// entry.
		indicatorLayout.getChildAt(currentPage).setEnabled(true);

		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		authFilter = new IntentFilter();
		// Only broadcasts carrying this exact action reach AuthSuccessReceiver, and they must be
		// sent through LocalBroadcastManager.
		authFilter.addAction("com.quadano.rotor.jingjing.auth_success");
		authReceiver = new AuthSuccessReceiver(this);
		registerAuthReceiver();
	}

	private void registerAuthReceiver() {
		localBroadcastManager.registerReceiver(authReceiver, authFilter);
	}

	private void unregisterAuthReceiver() {
		localBroadcastManager.unregisterReceiver(authReceiver);
	}

	/**
	 * 打开注册界面
	 */
	private void openRegister() {
		startActivity(new Intent(this, RegisterActivity.class));
	}

	/**
	 * 打开密码重置界面
	 */
	private void openResetPassword() {
		startActivity(new Intent(this, ResetPasswordActivity.class));
	}

	/**
	 * 登录
	 */
	private void login() {
		// Both fields are read at click time, so the checks always see the latest input.
		mobile = mobileEt.getEditableText().toString();
		password = passwordEt.getEditableText().toString();
		// Each check shows its own toast on failure, so this method just returns; the password is
		// checked only after the mobile number passes.
		if (!AppUtils.checkMobileWithToast(mobile, this))
			return;

		if (!AppUtils.checkPasswordWithToast(password, this))
			return;

		// The dialog stays up until LogonLoginCallback dismisses it, on success and on failure
		// alike.
		showLoadingDialog();
		JJUser.loginByMobilePhoneNumberInBackground(mobile, password,
				new LogonLoginCallback(this),
				JJUser.class);
	}

	/**
	 * 启动微博授权
	 */
	private void openWeiboAuth() {
		startActivity(new Intent(this, WBAuthActivity.class));
	}

	/**
	 * 启动微信授权
	 */
	private void openWeixinAuth() {
		Intent intent = new Intent(this, WXEntryActivity.class);
		// The extra selects WEIXIN_AUTH as the function that WXEntryActivity runs.
		intent.putExtra(WXEntryActivity.WEIXIN_FUNC_KEY, WXEntryActivity.WEIXIN_AUTH);
		startActivity(intent);
	}

	/**
	 * Shared exit for mobile login and for broadcast-driven auth: it opens home and finishes this
	 * screen, so it is removed from the back stack.
	 */
	final void onLoginSuccess() {
		startActivity(new Intent(this, HomeTabActivity.class));
		finish();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int pageNum) {
		// Ignores indexes outside the guide range, since no dot exists for them.
		if (pageNum < 0 || pageNum > GUIDE_IMAGES.length - 1)
			return;
		// Reselecting the current page changes nothing. Otherwise the old dot is disabled before
		// the new one is enabled, so one dot stays on. For example, a swipe from page 0 to page 1
		// disables dot 0, enables dot 1 and sets currentPage to 1.
		if (this.currentPage != pageNum) {
			indicatorLayout.getChildAt(currentPage).setEnabled(false);
			indicatorLayout.getChildAt(pageNum).setEnabled(true);
			this.currentPage = pageNum;
		}
	}

	@Override
	protected void onClickAction(View view) {
		// Ids that are not listed fall through without any action.
		switch (view.getId()) {
		case R.id.registerBt:
			openRegister();
			break;
		case R.id.resetPwdBt:
			openResetPassword();
			break;
		case R.id.logonBt:
			login();
			break;
		case R.id.weixinBt:
			openWeixinAuth();
			break;
		case R.id.weiboBt:
			openWeiboAuth();
			break;
		}
	}
}
