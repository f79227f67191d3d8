package com.quadano.rotor.jingjing.drone;

import android.util.Log;

import com.quadano.rotor.jingjing.core.dialog2.FunctionResult;
import com.quadano.rotor.jingjing.core.dialog2.XmlResponseHandler;

import org.apache.http.Header;

/**
 * Status 0 passes mode to the activity. An error status and a transport failure both schedule a
 * status refresh instead.
 */
class RecordResponseHandler extends XmlResponseHandler
{
    final ParrotPortraitActivity activity;
    private final int mode;
    RecordResponseHandler(ParrotPortraitActivity context, int mode) {
        this.activity = context;
        this.mode = mode;
    }

    @Override
    public void handleResult(FunctionResult result)
    {
        if (result.getStatus() == 0) {
            activity.onRecordStateChanged(mode);
        } else {
            activity.scheduleStatusRefresh();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] arg1, String resp, Throwable throwable)
    {
        Log.e("ParrotPortraitActivity", "recordResponse onFailure " + resp);
        activity.scheduleStatusRefresh();
    }
}
