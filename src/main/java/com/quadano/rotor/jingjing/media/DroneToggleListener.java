/*
 * Toggles the drone image player's controls on each single tap. An action panel that is INVISIBLE
 * or GONE counts as hidden, so showControls runs.
 */
package com.quadano.rotor.jingjing.media;

import android.view.View;

class DroneToggleListener implements SingleTapListener {
    final DroneImagePlayerActivity activity;

    DroneToggleListener(DroneImagePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSingleTap() {
        if (activity.actionPanel.getVisibility() != View.VISIBLE) {
            activity.showControls();
        } else {
            activity.hideControls();
        }
    }
}
