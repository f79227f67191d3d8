/*
 * Handles an XML device reply on the flight screen: status 0 reloads the preview, while an error
 * status or a transport failure restarts it.
 */
package com.quadano.rotor.jingjing.drone;

import android.util.Log;

import com.quadano.rotor.jingjing.core.dialog2.FunctionResult;
import com.quadano.rotor.jingjing.core.dialog2.XmlResponseHandler;

import org.apache.http.Header;

class MovieModeHandler extends XmlResponseHandler
{
    final ParrotPortraitActivity activity;
    MovieModeHandler(ParrotPortraitActivity context) {
        this.activity = context;
    }

    @Override
    public void handleResult(FunctionResult result)
    {
        // Only this success path uses reloadPreview, and both failure paths fall back to
        // restartPreview.
        if (result.getStatus() == 0) {
            activity.reloadPreview();
        } else {
            activity.restartPreview();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] arg1, String resp, Throwable throwable)
    {
        Log.e("ParrotPortraitActivity", "movieModeResponse onFailure " + resp);
        activity.restartPreview();
    }
}
