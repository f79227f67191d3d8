/*
 * Runs the fragment's reactions to message codes 1 to 4 on the handler's thread. DownloadReceiver
 * sends codes 2 and 4, and any other code is ignored.
 */
package com.quadano.rotor.jingjing.media;

import android.os.Handler;
import android.os.Message;

class MediaHandler extends Handler {
	
	final DroneMediaFragment fragment;
	
	MediaHandler(DroneMediaFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: // reload records
        	fragment.loadRecords();
			break;
			
		case 2: // deletion finished
        	fragment.onDeleteFinished();
			break;
		case 3: // clear the list
        	fragment.adapter.clear();
        	fragment.homeActivity.dismissHttpDialog();
			break;
		case 4: // download progress changed
			fragment.adapter.notifyDataSetChanged();
			break;
		}
	}
	
	
}
