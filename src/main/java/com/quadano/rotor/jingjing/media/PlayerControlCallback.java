/*
 * Passes a dialog's confirm to the image player's deleteFiles. On cancel, if the action panel is
 * showing, it posts message 2 after 5000 ms so the controls hide.
 */
package com.quadano.rotor.jingjing.media;

import android.view.View;

import com.quadano.rotor.jingjing.core.dialog.AlertListener;

class PlayerControlCallback implements AlertListener{
	
	final MobileImagePlayerActivity activity;
	PlayerControlCallback(MobileImagePlayerActivity activity){
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		activity.deleteFiles();
	}

	@Override
	public void onCancel() {
		//延时关闭控制面板
		if(activity.actionPanel.getVisibility() == View.VISIBLE){
			activity.handler.sendEmptyMessageDelayed(2, 5000);
		}
	}

}
