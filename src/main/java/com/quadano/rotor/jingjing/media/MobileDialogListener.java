/*
 * Answers the video player's delete confirmation. Confirm runs deleteRecord, which removes the
 * record's files and closes the player. Cancel only reschedules hiding the overlay.
 */
package com.quadano.rotor.jingjing.media;

import android.view.View;

import com.quadano.rotor.jingjing.core.dialog.AlertListener;

class MobileDialogListener implements AlertListener {
    final MobileVedioPlayerActivity activity;

    MobileDialogListener(MobileVedioPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.deleteRecord();
    }

    @Override
    public void onCancel() {
        if (activity.overlayPanel.getVisibility() == View.VISIBLE) {
            // The overlay hides 5 s after cancel, only if it is showing.
            activity.handler.sendEmptyMessageDelayed(MobileVedioPlayerActivity.HIDE_OVERLAY, 5000);
        }
    }
}
