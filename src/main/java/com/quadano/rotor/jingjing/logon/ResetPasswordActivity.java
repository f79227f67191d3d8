/*
 * Password reset by SMS code. The captcha button validates the mobile number, disables itself,
 * starts a 60-second countdown run by ResetCountdownHandler and asks the server for a reset code.
 * The confirm button validates the mobile number, the new password and a non-empty code, then
 * submits the code and password under a loading dialog. ResetPasswordCallback closes the screen on
 * success. countdown and captchaButton are package-visible because the handler updates them
 * directly.
 */
package com.quadano.rotor.jingjing.logon;

import android.annotation.SuppressLint;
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
import com.quadano.rotor.jingjing.core.util.AppUtils;
import com.avos.avoscloud.AVUser;

/**
 * 忘记密码页面
 */
public class ResetPasswordActivity extends BaseActivity {
	private EditText mobileEt;
	private EditText passwordEt;
	Button captchaButton;
	private EditText captchaEt;

	private String mobile;
	private String newPassword;
	private String captcha;

	/**
	 * Seconds left before another code can be requested; set to 60 on each request and lowered by
	 * the handler.
	 */
	int countdown = 60;

	/**
	 * Every tick uses message what 1, which is what onDestroy removes.
	 */
	@SuppressLint("HandlerLeak")
	final Handler countdownHandler = new ResetCountdownHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_password);
		initViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A countdown still running would go on ticking on the closed screen.
		countdownHandler.removeMessages(1);
	}

	private void initViews() {
		((TextView) findViewById(R.id.titleTv)).setText(R.string.resetpwd);

		ImageView backBt = (ImageView) findViewById(R.id.backBt);
		backBt.setVisibility(View.VISIBLE);
		backBt.setOnClickListener(this);

		captchaButton = (Button) findViewById(R.id.captchaBt);
		captchaButton.setOnClickListener(this);
		captchaEt = (EditText) findViewById(R.id.captchaEt);

		mobileEt = (EditText) findViewById(R.id.mobileEt);
		passwordEt = (EditText) findViewById(R.id.passwordEt);

		findViewById(R.id.confirmBt).setOnClickListener(this);
	}

	/**
	 * 请求短信验证码
	 */
	private void requestCaptcha() {
		mobile = mobileEt.getEditableText().toString();
		if (!AppUtils.checkMobileWithToast(mobile, this)) {
			return;
		}

		// The button is disabled before the countdown starts, so it cannot be pressed again until
		// the handler enables it at zero.
		captchaButton.setEnabled(false);
		countdown = 60;
		// The first tick runs at once, showing 59 without a one-second wait.
		countdownHandler.sendEmptyMessage(1);
		// The countdown runs whether or not the send succeeds.
		AVUser.requestPasswordResetBySmsCodeInBackground(mobile,
				new ResetCaptchaCallback(this));
	}

	/**
	 * 完成密码重置
	 */
	private void resetPassword() {
		// The mobile number is validated here but is not sent: only the code and the new password
		// go to the server.
		mobile = mobileEt.getEditableText().toString();
		if (!AppUtils.checkMobileWithToast(mobile, this))
			return;

		newPassword = passwordEt.getEditableText().toString();
		if (!AppUtils.checkPasswordWithToast(newPassword, this))
			return;

		captcha = captchaEt.getEditableText().toString();
		// An empty code is caught locally with a toast before any network call.
		if (TextUtils.isEmpty(captcha)) {
			Toast.makeText(this, R.string.toast_captche_null, Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// ResetPasswordCallback dismisses this dialog in both outcomes.
		showLoadingDialog();
		AVUser.resetPasswordBySmsCodeInBackground(captcha, newPassword,
				new ResetPasswordCallback(this));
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
		case R.id.confirmBt:
			resetPassword();
			break;
		}
	}
}
