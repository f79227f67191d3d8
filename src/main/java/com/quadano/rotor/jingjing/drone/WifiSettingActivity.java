/*
 * Changes the device's Wi-Fi SSID and password, then has the device save and reboot, as a chain of
 * HTTP requests through HttpWorker.getFromDevice. onConfirm validates both fields and starts with
 * the SSID if one was entered, otherwise with the password. Each success callback records the
 * value in JJApp and PreferenceStore and, through WifiSettingHandler, moves on: to the password if
 * one is pending, then cmd 3021, then cmd 8002. The loading dialog opened in onConfirm stays up
 * through the chain. It is closed, with a failure toast, wherever a request cannot be sent or the
 * SSID, password or save request fails.
 */
package com.quadano.rotor.jingjing.drone;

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
import com.quadano.rotor.jingjing.core.application.JJApp;
import com.quadano.rotor.jingjing.core.dialog2.HttpWorker;
import com.quadano.rotor.jingjing.core.activity.BaseActivity;
import com.quadano.rotor.jingjing.core.util.AppUtils;

public class WifiSettingActivity extends BaseActivity
{
    private EditText ssidEt;
    private EditText passwordEt;
    /**
     * Package-private because WifiSettingHandler reads it after the SSID step to decide whether a
     * password change follows.
     */
    String pendingPassword;

    private String pendingSsid;

    static final int MSG_SSID_CHANGED = 1;
    static final int MSG_PASSWORD_CHANGED = 2;

    @SuppressLint("HandlerLeak")
    final Handler handler = new WifiSettingHandler(this);

    private void changeSsid(String ssid)
    {
        // The SSID is appended as entered, so Drone01 gives ?custom=1&cmd=3003&str=Drone01. A
        // false return means nothing was sent, so the dialog is closed here; otherwise
        // SsidChangeCallback reports the outcome.
        if (!HttpWorker.getFromDevice("?custom=1&cmd=3003&str=" + ssid, null, new SsidChangeCallback(this, ssid)))
        {
            dismissLoadingDialog();
            Toast.makeText(WifiSettingActivity.this,
                           R.string.toast_changewifi_fail,
                           Toast.LENGTH_LONG).show();
        }
    }

    final void changePassword(String password)
    {
        // Follows the same pattern with cmd 3004. It is called from onConfirm or, after an SSID
        // change, from WifiSettingHandler.
        if (!HttpWorker.getFromDevice("?custom=1&cmd=3004&str=" + password, null, new PasswordChangeCallback(this, password)))
        {
            dismissLoadingDialog();
            Toast.makeText(WifiSettingActivity.this,
                           R.string.toast_changewifi_fail,
                           Toast.LENGTH_LONG).show();
        }
    }

    private void initViews()
    {
        ((TextView)findViewById(R.id.titleTv)).setText(R.string.changewifi);

        ImageView backBt = (ImageView)findViewById(R.id.backBt);
        backBt.setVisibility(View.VISIBLE);
        backBt.setOnClickListener(this);

        ssidEt = (EditText)findViewById(R.id.ssidEt);
        // JJApp.wifiSsid and JJApp.wifiPassword hold the values last accepted by the device, set
        // in the change callbacks.
        if (!TextUtils.isEmpty(JJApp.wifiSsid))
        {
            ssidEt.setText(JJApp.wifiSsid);
        }

        passwordEt = (EditText)findViewById(R.id.passwordEt);
        if (!TextUtils.isEmpty(JJApp.wifiPassword))
        {
            passwordEt.setText(JJApp.wifiPassword);
        }

        Button confirmBt = (Button)findViewById(R.id.confirmBt);
        confirmBt.setOnClickListener(this);
        Button cancelBt = (Button)findViewById(R.id.cancelBt);
        cancelBt.setOnClickListener(this);
    }

    private void onConfirm()
    {
        pendingSsid = ssidEt.getEditableText().toString();
        pendingPassword = passwordEt.getEditableText().toString();

        // An empty field skips its check and means no change to that setting. A non-empty field
        // must pass its AppUtils check, and the SSID is checked first, so at most one error toast
        // shows.
        if (!TextUtils.isEmpty(pendingSsid) && !AppUtils.isAlphanumeric32(pendingSsid))
        {
            Toast.makeText(WifiSettingActivity.this,
                           R.string.toast_wifi_ssid_error,
                           Toast.LENGTH_LONG).show();
        }
        else if (!TextUtils.isEmpty(pendingPassword)
            && !AppUtils.isAlphanumeric26(pendingPassword))
        {
            Toast.makeText(WifiSettingActivity.this,
                           R.string.toast_wifi_password_error,
                           Toast.LENGTH_LONG).show();
        }
        else
        {
            showLoadingDialog();

            // The SSID goes first when both fields are set, and the password follows from
            // WifiSettingHandler once the SSID succeeds. When both are empty there is nothing to
            // send, so the dialog just opened is closed again.
            if (!TextUtils.isEmpty(pendingSsid))
            {
                changeSsid(pendingSsid);
            }
            else if (!TextUtils.isEmpty(pendingPassword))
            {
                changePassword(pendingPassword);
            }
            else
            {
                dismissLoadingDialog();
                Toast.makeText(WifiSettingActivity.this,
                               R.string.toast_wifi_null,
                               Toast.LENGTH_LONG).show();
            }
        }
    }

    final void saveMenuInfo()
    {
        // Runs after the last credential change succeeds; SaveMenuCallback then requests the
        // reboot.
        if (!HttpWorker.getFromDevice("?custom=1&cmd=3021", null, new SaveMenuCallback(this)))
        {
            dismissLoadingDialog();
            Toast.makeText(WifiSettingActivity.this,
                           R.string.toast_changewifi_fail,
                           Toast.LENGTH_LONG).show();
        }
    }

    final void requestReboot()
    {
        // The final step of the chain; WifiSettingRebootHandler handles its reply.
        if (!HttpWorker.getFromDevice("?custom=1&cmd=8002", null, new WifiSettingRebootHandler(this)))
        {
            dismissLoadingDialog();
            Toast.makeText(WifiSettingActivity.this,
                           R.string.toast_changewifi_fail,
                           Toast.LENGTH_LONG).show();

        }
    }

    @Override
    public void onClickAction(View v)
    {
        switch (v.getId())
        {
        // Cancel and back both just close the screen; nothing already sent to the device is
        // undone.
        case R.id.cancelBt:
        case R.id.backBt:
            finish();
            break;
        case R.id.confirmBt:
            onConfirm();
            break;
        }
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drone_setting_wifi);
        initViews();
    }
}
