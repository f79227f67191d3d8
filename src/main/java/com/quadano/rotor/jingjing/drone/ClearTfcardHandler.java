/*
 * Reports the result of a clear-card request with a toast and closes the settings screen's loading
 * dialog, whether a reply status or a transport failure arrives.
 */
package com.quadano.rotor.jingjing.drone;

import android.util.Log;
import android.widget.Toast;

import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.core.dialog2.FunctionResult;
import com.quadano.rotor.jingjing.core.dialog2.XmlResponseHandler;

import org.apache.http.Header;

class ClearTfcardHandler extends XmlResponseHandler
{
    final DroneSettingActivity activity;
    ClearTfcardHandler(DroneSettingActivity context) {
        this.activity = context;
    }

    @Override
    public void handleResult(FunctionResult r)
    {
        // Status -3 is reported as success, the same as 0, and any other status gets the failure
        // toast.
        if (r.getStatus() == 0 || r.getStatus() == -3)
        {
            Toast.makeText(activity, R.string.toast_tfcard_clear_success, Toast.LENGTH_SHORT).show();
        }
        else
        {
            Toast.makeText(activity, R.string.toast_tfcard_clear_fail, Toast.LENGTH_SHORT).show();
        }
        // Both branches reach this call, so the loading dialog is closed whichever toast was
        // shown.
        activity.dismissLoadingDialog();
    }

    @Override
    public void onFailure(int statusCode, Header[] headerArray, String resp, Throwable throwable)
    {
        Log.e("DroneSettingActivity", "clearTfcard error : " + resp);
        Toast.makeText(activity, R.string.toast_tfcard_clear_fail, Toast.LENGTH_SHORT).show();
        activity.dismissLoadingDialog();
    }
}
