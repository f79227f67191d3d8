/*
 * Handles an XML device reply on the flight screen. On status 0 it sends a follow-up device
 * command whose reply goes to nextHandler. An error status, a send that fails to start, or a
 * transport failure each restart the preview.
 */
package com.quadano.rotor.jingjing.drone;

import android.util.Log;

import com.quadano.rotor.jingjing.core.dialog2.FunctionResult;
import com.quadano.rotor.jingjing.core.dialog2.HttpWorker;
import com.quadano.rotor.jingjing.core.dialog2.XmlResponseHandler;

import org.apache.http.Header;

class CaptureResponseHandler extends XmlResponseHandler
{
    final ParrotPortraitActivity activity;
    private final XmlResponseHandler nextHandler;

    CaptureResponseHandler(ParrotPortraitActivity context, XmlResponseHandler nextHandler) {
        this.activity = context;
        this.nextHandler = nextHandler;
    }

    @Override
    public void handleResult(FunctionResult result)
    {
        if (result.getStatus() != 0) {
            activity.restartPreview();
        } else {
            // A false return from getFromDevice is treated like an error status, so the preview is
            // restarted here instead of waiting on nextHandler.
            if (!HttpWorker.getFromDevice("?custom=1&cmd=3001&par=1", null, nextHandler)) {
                activity.restartPreview();
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] arg1, String resp, Throwable throwable)
    {
        Log.e("ParrotPortraitActivity", "captureResponse onFailure " + resp);
        activity.restartPreview();
    }
}
