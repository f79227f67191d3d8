/*
 * Confirms the phone number of the current user after sign-up. The captcha button starts a
 * 60-second countdown through VerifyCountdownHandler and requests a verification SMS for the
 * number stored on that user. Commit checks that a code was typed, shows a loading dialog and
 * chains VerifyCodeCallback, which marks the user mobile-authed and saves, into
 * VerifyMobileSaveCallback, which calls onVerifySuccess. onVerifySuccess finishes any open login
 * and register screens and opens home.
 */
package com.quadano.rotor.jingjing.logon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.core.activity.BaseActivity;
import com.quadano.rotor.jingjing.core.application.JJApp;
import com.quadano.rotor.jingjing.core.avobject.JJUser;
import com.quadano.rotor.jingjing.home.HomeTabActivity;
import com.avos.avoscloud.AVUser;

public class VerifyMobileActivity extends BaseActivity {
	/**
	 * Empty until initViews reads the current user's number, and requestCaptcha sends to whatever
	 * value this holds.
	 */
	private String mobile = "";
	Button captchaButton;
	private EditText captchaEt;
	private String captcha;
	/**
	 * Seconds left before another code can be requested; set to 60 per request and lowered by the
	 * handler.
	 */
	int countdown = 60;

	@SuppressLint("HandlerLeak")
	final Handler countdownHandler = new VerifyCountdownHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_verifymobile);
		initViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A countdown still running would go on ticking on the closed screen.
		countdownHandler.removeMessages(1);
	}

	private void initViews() {
		((TextView) findViewById(R.id.titleTv))
				.setText(R.string.verify_mobile);

		ImageView backBt = (ImageView) findViewById(R.id.backBt);
		backBt.setVisibility(View.VISIBLE);
		backBt.setOnClickListener(this);

		// Needs a current user to exist when this screen opens.
		mobile = JJUser.getCurrentUser(JJUser.class).getMobilePhoneNumber();

		captchaButton = (Button) findViewById(R.id.captchaBt);
		captchaButton.setOnClickListener(this);
		captchaEt = (EditText) findViewById(R.id.captchaEt);

		findViewById(R.id.commitBt).setOnClickListener(this);
	}

	final void onVerifySuccess() {
		// Walks the app's activity stack and finishes every login or register screen it finds, so
		// those screens are gone once home opens.
		for (Activity activity : JJApp.activityStack) {
			if (activity instanceof LogonActivity) {
				activity.finish();
			}
			if (activity instanceof RegisterActivity) {
				activity.finish();
			}
		}
		// Home starts only after those screens are finished, and this screen finishes last.
		startActivity(new Intent(this, HomeTabActivity.class));
		finish();
	}

	private void requestCaptcha() {
		// No number check happens here, because the number comes from the current user and not
		// from input.
		captchaButton.setEnabled(false);
		countdown = 60;
		// The first tick runs at once, so the button shows 59 without waiting.
		countdownHandler.sendEmptyMessage(1);

		// 请求验证码
		AVUser.requestMobilePhoneVerifyInBackground(mobile,
				new VerifyCaptchaRequestCallback(this));
	}

	private void verifyCaptcha() {
		captcha = captchaEt.getEditableText().toString();
		// An empty code stops here with a toast, before any network call.
		if(TextUtils.isEmpty(captcha)) {
			Toast.makeText(this, R.string.toast_captche_null, Toast.LENGTH_SHORT)
			.show();
			return;
		}
		
		// This dialog covers both the code check and the save that follows; whichever callback
		// ends the chain dismisses it.
		showLoadingDialog();
		// The save callback is built first and passed into VerifyCodeCallback, which runs it only
		// after the code is accepted.
		VerifyMobileSaveCallback saveCallback = new VerifyMobileSaveCallback(this);
		AVUser.verifyMobilePhoneInBackground(captcha, new VerifyCodeCallback(this, saveCallback));
	}

	@Override
	protected void onClickAction(View view) {
		switch (view.getId()) {
		case R.id.backBt:
			finish();
			break;
		case R.id.captchaBt:
			requestCaptcha();
			break;
		case R.id.commitBt:
			verifyCaptcha();
			break;
		}
	}
}
