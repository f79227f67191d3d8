/*
 * Sign-up screen for a mobile number and password. register validates both fields and builds a new
 * JJUser that uses the mobile number as username, phone and nickname, with every auth flag false
 * and the portrait fields empty. It then signs up in the background under a loading dialog.
 * RegisterSignUpCallback dismisses the dialog and, on success, calls openVerifyMobile to continue
 * to SMS verification.
 */
package com.quadano.rotor.jingjing.logon;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.core.activity.BaseActivity;
import com.quadano.rotor.jingjing.core.avobject.JJUser;
import com.quadano.rotor.jingjing.core.util.AppUtils;
import com.quadano.rotor.jingjing.protocol.ProtocolAcitivty;

public class RegisterActivity extends BaseActivity {
	private EditText mobileEt;
	private EditText passwordEt;

	private String mobile;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_register);
		initViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initViews() {
		((TextView) findViewById(R.id.titleTv)).setText(R.string.register);

		ImageView backBt = (ImageView) findViewById(R.id.backBt);
		backBt.setVisibility(View.VISIBLE);
		backBt.setOnClickListener(this);

		mobileEt = (EditText) findViewById(R.id.mobileEt);
		passwordEt = (EditText) findViewById(R.id.passwordEt);

		TextView protocolBt = (TextView) findViewById(R.id.protocolBt);
		protocolBt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		protocolBt.setOnClickListener(this);

		findViewById(R.id.registerBt).setOnClickListener(this);
	}

	/**
	 * 打开协议页
	 */
	private void openProtocol() {
		startActivity(new Intent(this, ProtocolAcitivty.class));
	}

	/**
	 * 注册
	 */
	private void register() {
		// The mobile number is validated before the password is read, and each failed check shows
		// its own toast and stops registration.
		mobile = mobileEt.getEditableText().toString();
		if (!AppUtils.checkMobileWithToast(mobile, this))
			return;

		password = passwordEt.getEditableText().toString();
		if (!AppUtils.checkPasswordWithToast(password, this))
			return;

		final JJUser user = new JJUser();
		// The same mobile string fills the username, the phone number and the nickname.
		user.setUsername(mobile);
		user.setPassword(password);
		user.setMobilePhoneNumber(mobile);
		user.setWeixinAuthed(false);
		user.setWeiboAuthed(false);
		// The number starts unverified; VerifyCodeCallback sets this flag to true once the SMS
		// code is accepted.
		user.setMobileAuthed(false);
		user.setLogonType(JJUser.LOGON_BY_MOBILE);
		user.setPlatform(JJUser.APP_PLATFORM);
		user.setNickName(mobile);
		user.setPortraitLocal("");
		user.setPortraitUrl("");
		user.setPortraitAttached(null);

		// RegisterSignUpCallback dismisses this dialog in both outcomes.
		showLoadingDialog();
		user.signUpInBackground(new RegisterSignUpCallback(this));
	}

	/**
	 * Called by RegisterSignUpCallback after sign-up succeeds. This screen stays open underneath,
	 * and VerifyMobileActivity finishes it when verification succeeds.
	 */
	final void openVerifyMobile() {
		startActivity(new Intent(this, VerifyMobileActivity.class));
	}

	@Override
	protected void onClickAction(View view) {
		switch (view.getId()) {
		case R.id.backBt:
			finish();
			break;
		case R.id.protocolBt:
			openProtocol();
			break;
		case R.id.registerBt:
			register();
			break;
		}
	}
}
