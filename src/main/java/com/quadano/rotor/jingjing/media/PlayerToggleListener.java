/*
 * On a single tap, shows the image player's controls if its action panel is hidden and hides them
 * otherwise.
 */
package com.quadano.rotor.jingjing.media;

import android.view.View;

class PlayerToggleListener implements SingleTapListener {
	
	final MobileImagePlayerActivity activity;
	PlayerToggleListener(MobileImagePlayerActivity activity){
		this.activity = activity;
	}

	@Override
	public void onSingleTap() {
		if(activity.actionPanel.getVisibility() != View.VISIBLE){
			activity.showControls();
		}else{
			activity.hideControls();
		}
	}

}
