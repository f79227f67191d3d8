/*
 * Answers the drone image player's confirm dialog. Confirm deletes the files. Cancel posts message
 * 2 to the activity's handler five seconds later, but only while the action panel is visible.
 */
package com.quadano.rotor.jingjing.media;

import android.view.View;

import com.quadano.rotor.jingjing.core.dialog.AlertListener;

class DroneDialogListener implements AlertListener {
    final DroneImagePlayerActivity activity;

    DroneDialogListener(DroneImagePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.deleteFiles();
    }

    @Override
    public void onCancel() {
        if (activity.actionPanel.getVisibility() == View.VISIBLE) {
            activity.handler.sendEmptyMessageDelayed(2, 5000);
        }
    }
}
