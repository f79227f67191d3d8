package com.quadano.rotor.jingjing.drone;

import android.util.Log;

import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.core.application.JJApp;
import com.quadano.rotor.jingjing.core.dialog2.FunctionResult;
import com.quadano.rotor.jingjing.core.dialog2.XmlResponseHandler;
import com.quadano.rotor.jingjing.core.util.AppUtils;

import org.apache.http.Header;

class RecordTimeHandler extends XmlResponseHandler
{
    final ParrotPortraitActivity activity;
    RecordTimeHandler(ParrotPortraitActivity context) {
        this.activity = context;
    }

    @Override
    public void handleResult(FunctionResult result)
    {
        // Only status 0 updates recordSeconds. Otherwise the previous count is tested below. A
        // non-numeric value throws NumberFormatException.
        if (result.getStatus() == 0) {
            JJApp.recordSeconds = Integer.valueOf(result.getValue());
        }
        // A count above zero turns on the recording UI. Zero or below only clears recording and
        // leaves the UI as it is.
        if (JJApp.recordSeconds > 0) {
            JJApp.recording = true;
            activity.videoBt.setImageResource(R.drawable.control_luxiang_doing);
            activity.recordTimeTv.setText(AppUtils.formatMinutesSeconds(JJApp.recordSeconds));
            activity.showRecordingUi();
        } else {
            JJApp.recording = false;
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headerArray, String resp, Throwable throwable)
    {
        Log.e("ParrotPortraitActivity", "getRecordTime error : " + resp);
        // A transport failure clears recording but keeps recordSeconds and the UI unchanged.
        JJApp.recording = false;
    }
}
