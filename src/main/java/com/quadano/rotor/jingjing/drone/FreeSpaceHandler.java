/*
 * Shows the card's free space on the settings screen from an XML device reply, or a failure text
 * on an error status or a transport failure.
 */
package com.quadano.rotor.jingjing.drone;

import android.util.Log;

import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.core.dialog2.FunctionResult;
import com.quadano.rotor.jingjing.core.dialog2.XmlResponseHandler;

import org.apache.http.Header;

class FreeSpaceHandler extends XmlResponseHandler
{
    final DroneSettingActivity activity;
    FreeSpaceHandler(DroneSettingActivity context) {
        this.activity = context;
    }

    @Override
    public void handleResult(FunctionResult r)
    {
        if (r.getStatus() == 0)
        {
            String size = r.getValue();
            // The value is parsed as a byte count and divided by 1024 three times to get
            // gigabytes, so 3221225472 gives 3.0. A non-numeric value throws
            // NumberFormatException.
            float sizeInG = Float.valueOf(size) / 1024.0f / 1024.0f / 1024.0f;
            String s = String.format(activity.getResources().getString(R.string.tf_free_space), String.format("%.1f", sizeInG));
            activity.tfcardFreeText.setText(s);
        }
        else
        {
            activity.tfcardFreeText.setText(R.string.tf_free_space_fail);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headerArray, String resp, Throwable throwable)
    {
        Log.e("DroneSettingActivity", "getFreeSpace error : " + resp);
        activity.tfcardFreeText.setText(R.string.tf_free_space_fail);
    }
}
