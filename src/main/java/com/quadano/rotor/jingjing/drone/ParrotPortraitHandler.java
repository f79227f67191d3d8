/*
 * Runs posted or delayed work for the flight screen on the handler's thread, mapping each message
 * code to one activity method, and drops unknown codes.
 */
package com.quadano.rotor.jingjing.drone;

import android.os.Handler;
import android.os.Message;

class ParrotPortraitHandler extends Handler
{
    final ParrotPortraitActivity activity;

    ParrotPortraitHandler(ParrotPortraitActivity context) {
        this.activity = context;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            // Code 1 is the delayed message that PhotoModeHandler posts 2.5 s after its follow-up
            // command, and it ends in captureFlashOff.
            case 1:
                activity.captureFlashOff();
                break;

            case ParrotPortraitActivity.MSG_HIDE_CONTROLS:
                activity.hideControls();
                break;

            case ParrotPortraitActivity.MSG_START_PLAYBACK:
                activity.startPlayback();
                break;

            case ParrotPortraitActivity.MSG_REFRESH_STATUS:
                activity.refreshStatus();
                break;
        }
    }
}
