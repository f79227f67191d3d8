/*
 * Answers the player's delete confirmation. Confirming deletes through the activity, and
 * cancelling schedules the five-second delayed hide when the overlay panel is still showing.
 */
package com.quadano.rotor.jingjing.media;

import android.view.View;

import com.quadano.rotor.jingjing.core.dialog.AlertListener;

class PlayerConfirmListener implements AlertListener {

	final DroneVedioPlayerActivity activity;

	PlayerConfirmListener(DroneVedioPlayerActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onConfirm() {
		activity.deleteFiles();
	}

	@Override
	public void onCancel() {
		if(activity.overlayPanel.getVisibility()==View.VISIBLE){
			// message 2 hides the panel again
			activity.handler.sendEmptyMessageDelayed(2, 5000);
		}
	}

}
