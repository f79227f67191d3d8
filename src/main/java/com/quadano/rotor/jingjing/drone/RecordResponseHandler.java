/*
 * Completes a record-state request on the flight screen. The state wanted is fixed when the
 * handler is built and is reported to the activity only after the device confirms it.
 */
package com.quadano.rotor.jingjing.drone;

import android.util.Log;

import com.quadano.rotor.jingjing.core.dialog2.FunctionResult;
import com.quadano.rotor.jingjing.core.dialog2.XmlResponseHandler;

import org.apache.http.Header;

/**
 * Status 0 passes state to the activity. An error status and a transport failure both schedule a
 * playback restart instead.
 */
class RecordResponseHandler extends XmlResponseHandler
{
    final ParrotPortraitActivity activity;
    /**
     * Each instance carries one requested state and passes it unchanged to onRecordStateChanged,
     * so each request needs its own handler.
     */
    private final int state;
    RecordResponseHandler(ParrotPortraitActivity context, int state) {
        this.activity = context;
        this.state = state;
    }

    @Override
    public void handleResult(FunctionResult result)
    {
        if (result.getStatus() == 0) {
            activity.onRecordStateChanged(state);
        } else {
            activity.schedulePlayback();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] arg1, String resp, Throwable throwable)
    {
        Log.e("ParrotPortraitActivity", "recordResponse onFailure " + resp);
        activity.schedulePlayback();
    }
}
