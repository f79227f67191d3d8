/*
 * Shows the image player's controls on message 1 and hides them on message 2; other messages are
 * ignored.
 */
package com.quadano.rotor.jingjing.media;

import android.os.Handler;
import android.os.Message;

class PlayerMessageHandler extends Handler{
	final MobileImagePlayerActivity activity;
	
	PlayerMessageHandler(MobileImagePlayerActivity activity){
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
