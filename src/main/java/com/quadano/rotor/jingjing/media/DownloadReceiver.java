/*
 * Turns the two local broadcasts the media fragment listens for into messages on its handler:
 * delete_finished becomes message 2 and download_update becomes message 4. Any other action is
 * ignored.
 */
package com.quadano.rotor.jingjing.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DownloadReceiver extends BroadcastReceiver {
	final DroneMediaFragment fragment;
	
	DownloadReceiver(DroneMediaFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if("com.quadano.rotor.jingjing.delete_finished".equals(action)){
			fragment.handler.sendEmptyMessage(2);
			return ;
		}
		if("com.quadano.rotor.jingjing.download_update".equals(action)){
			fragment.handler.sendEmptyMessage(4);
		}
	}

}
