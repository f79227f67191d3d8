/*
 * Handles an XML device reply on the flight screen. Status 0 sends a follow-up device command
 * answered by nextHandler and schedules message 1, which leads to captureFlashOff. An error status
 * or a transport failure restarts the preview instead.
 */
package com.quadano.rotor.jingjing.drone;

import android.util.Log;

import com.quadano.rotor.jingjing.core.dialog2.FunctionResult;
import com.quadano.rotor.jingjing.core.dialog2.HttpWorker;
import com.quadano.rotor.jingjing.core.dialog2.XmlResponseHandler;

import org.apache.http.Header;

class PhotoModeHandler extends XmlResponseHandler
{
    final ParrotPortraitActivity activity;
    private final XmlResponseHandler nextHandler;

    PhotoModeHandler(ParrotPortraitActivity context, XmlResponseHandler nextHandler) {
        this.activity = context;
        this.nextHandler = nextHandler;
    }

    @Override
    public void handleResult(FunctionResult result)
    {
        if (result.getStatus() != 0) {
            activity.restartPreview();
        } else {
            boolean ok = HttpWorker.getFromDevice("?custom=1&cmd=1001", null, nextHandler);

            // post message 1 to the activity's handler after 2.5 s
            activity.handler.sendEmptyMessageDelayed(1, 2500L);

            // The delayed message above is posted whether or not the follow-up was sent, so
            // captureFlashOff still runs 2.5 s later even when the preview is restarted here.
            if (!ok) {
                activity.restartPreview();
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] arg1, String resp, Throwable throwable)
    {
        Log.e("ParrotPortraitActivity", "photoModeResponse onFailure " + resp);
        activity.restartPreview();
    }
}
