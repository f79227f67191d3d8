/*
 * Lets the current user bind a mobile number in two steps. Requesting a code saves the typed
 * number on the current user; SaveMobileCallback then asks for a verification code and starts a
 * 60-second countdown on the request button, which CountdownHandler drives through the shared
 * countdown field. Confirming sends the typed code to be verified. VerifyMobileCallback marks the
 * user as mobile-verified and saves, and BindSuccessCallback closes the loading dialog and
 * finishes the screen. The callbacks share this package and read mobile, captchaButton, countdown
 * and countdownHandler directly.
 */
package com.quadano.rotor.jingjing.user;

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
import com.quadano.rotor.jingjing.core.avobject.JJUser;
import com.quadano.rotor.jingjing.core.util.AppUtils;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;

public class BindMobileActivity extends BaseActivity {
    private EditText mobileEt;
    Button captchaButton;
    private EditText captchaEt;
    private String captcha;
    String mobile;
    /**
     * Seconds left before the request button is enabled again. SaveMobileCallback sets it back to
     * 60 before each run, and CountdownHandler lowers it by one on each message.
     */
    int     countdown = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_bindmobile);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A countdown still running would go on ticking on the closed screen.
        countdownHandler.removeMessages(1);
    }

    private void initViews() {
        ((TextView) findViewById(R.id.titleTv)).setText(R.string.verify_mobile);
        ImageView back = (ImageView) findViewById(R.id.backBt);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);

        mobileEt = (EditText) findViewById(R.id.mobileEt);
        captchaEt = (EditText) findViewById(R.id.captchaEt);
        captchaButton = (Button) findViewById(R.id.captchaBt);
        captchaButton.setOnClickListener(this);

        Button confirmButton = (Button) findViewById(R.id.commitBt);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void onClickAction(View v) {
        // Only the three buttons registered in initViews are handled here, and any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.backBt:
                finish();
                break;
            case R.id.captchaBt:
                requestVerifyCode();
                break;
            case R.id.commitBt:
                verifyCaptcha();
                break;
        }
    }

    private void verifyCaptcha() {
        captcha = captchaEt.getEditableText().toString();
        // Only an empty code is rejected here. Any other text goes to the server, and wrong codes
        // come back through VerifyMobileCallback.
        if (TextUtils.isEmpty(captcha)) {
            Toast.makeText(this, R.string.toast_captche_null, Toast.LENGTH_SHORT).show();
            return;
        }

        // The dialog is shown before the asynchronous call. Each outcome closes it, in
        // VerifyMobileCallback on error or in BindSuccessCallback after the save.
        showLoadingDialog();
        // Built before verification starts and passed through VerifyMobileCallback, which uses it
        // for the save that follows a correct code.
        SaveCallback callback = new BindSuccessCallback(this);
        AVUser.verifyMobilePhoneInBackground(captcha, new VerifyMobileCallback(this, callback));
    }

    /**
     * Bound to this activity when the field is set up. Each tick is a message with what = 1, which
     * is what onDestroy removes.
     */
    @SuppressLint("HandlerLeak")
    final Handler countdownHandler = new CountdownHandler(this);

    private void requestVerifyCode() {
        mobile = mobileEt.getEditableText().toString();
        // When the check fails, nothing is saved and no code is requested.
        if (AppUtils.checkMobileWithToast(mobile, this)) {
            SaveCallback callback = new SaveMobileCallback(this);
            JJUser user = JJUser.getCurrentUser(JJUser.class);
            // The number is saved on the user first. The code is requested only once that save
            // succeeds, in SaveMobileCallback.
            user.setMobilePhoneNumber(mobile);
            user.saveInBackground(callback);
        }
    }
}
