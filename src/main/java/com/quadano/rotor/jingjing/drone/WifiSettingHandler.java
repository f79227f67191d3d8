/*
 * Advances WifiSettingActivity's settings chain. After an SSID change it sends the pending
 * password if one was entered, otherwise the save request. After a password change it always sends
 * the save request. Other message codes are ignored.
 */
package com.quadano.rotor.jingjing.drone;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

class WifiSettingHandler extends Handler {
    final WifiSettingActivity activity;
    
    WifiSettingHandler(WifiSettingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) 
    {
        switch (msg.what) {
        case WifiSettingActivity.MSG_SSID_CHANGED: // ssid changed
            if (!TextUtils.isEmpty(activity.pendingPassword)) {
                activity.changePassword(activity.pendingPassword);
            } else {
                activity.saveMenuInfo();
            }
            break;
        case WifiSettingActivity.MSG_PASSWORD_CHANGED: // password changed
            activity.saveMenuInfo();
            break;
        }
    }
}
