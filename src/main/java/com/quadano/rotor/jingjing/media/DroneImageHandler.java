/*
 * Routes the drone image player's handler messages: what 1 shows the controls, what 2 hides them,
 * and any other code is ignored. DroneDialogListener posts code 2 with a 5 s delay.
 */
package com.quadano.rotor.jingjing.media;

import android.os.Handler;
import android.os.Message;

class DroneImageHandler extends Handler {
    final DroneImagePlayerActivity activity;

    DroneImageHandler(DroneImagePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.showControls();
                break;
            case 2:
                activity.hideControls();
                break;
            default:
                break;
        }
    }
}
