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

/**
 * Binds a mobile number to the current user in two steps. First the number is saved and a code is
 * requested, then the code is checked and the phone is marked as verified.
 */
public class BindMobileActivity extends BaseActivity {
    private EditText up_mobile_phone_e;
    Button verify_code_btn;
    private EditText up_mobile_phone_verifycode_e;
    private String verify_code;
    String mobile_phone;
    /**
     * Seconds left before the code button is enabled again. SaveMobileCallback resets it to 60 on
     * every code request.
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

        up_mobile_phone_e = (EditText) findViewById(R.id.mobileEt);
        up_mobile_phone_verifycode_e = (EditText) findViewById(R.id.captchaEt);
        verify_code_btn = (Button) findViewById(R.id.captchaBt);
        verify_code_btn.setOnClickListener(this);

        Button confirmButton = (Button) findViewById(R.id.commitBt);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void onClickAction(View v) {
        switch (v.getId()) {
            case R.id.backBt:
                finish();
                break;
            case R.id.captchaBt:
                requestVerifyCode();
                break;
            case R.id.commitBt:
                commitBt();
                break;
        }
    }

    /**
     * An empty code stops here with a toast. This happens before the loading dialog is shown, so
     * no dialog is left open.
     */
    private void commitBt() {
        verify_code = up_mobile_phone_verifycode_e.getEditableText().toString();
        if (TextUtils.isEmpty(verify_code)) {
            Toast.makeText(this, R.string.toast_captche_null, Toast.LENGTH_SHORT).show();
            return;
        }

        showLoadingDialog();
        SaveCallback callback = new BindSuccessCallback(this);
        // VerifyMobileCallback dismisses the loading dialog on failure, and BindSuccessCallback
        // dismisses it after the user is saved.
        AVUser.verifyMobilePhoneInBackground(verify_code, new VerifyMobileCallback(this, callback));
    }

    @SuppressLint("HandlerLeak")
    final Handler countdownHandler = new CountdownHandler(this);

    /**
     * The number is saved on the user before any code is requested. That happens only when
     * AppUtils.checkMobileWithToast accepts it.
     */
    private void requestVerifyCode() {
        mobile_phone = up_mobile_phone_e.getEditableText().toString();
        if (AppUtils.checkMobileWithToast(mobile_phone, this)) {
            SaveCallback callback = new SaveMobileCallback(this);
            JJUser user = JJUser.getCurrentUser(JJUser.class);
            user.setMobilePhoneNumber(mobile_phone);
            user.saveInBackground(callback);
        }
    }
}
