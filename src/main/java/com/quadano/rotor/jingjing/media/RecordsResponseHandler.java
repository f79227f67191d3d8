/*
 * Receives the record list fetched by loadRecords and updates the fragment's grid and empty view.
 */
package com.quadano.rotor.jingjing.media;

import android.util.Log;
import android.view.View;

import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.core.bean.MediaRecord;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

class RecordsResponseHandler extends TextHttpResponseHandler {

	final DroneMediaFragment fragment;
	
	RecordsResponseHandler(DroneMediaFragment fragment){
		this.fragment = fragment;
	}
    
	@Override
	public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
        // On failure only the error text is set, and the grid keeps its current records.
        Log.e("DroneMediaFragment", "loadRecords error : " + data);
        fragment.emptyView.setText(R.string.media_drone_error);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String data) {
        Log.i("DroneMediaFragment", "loadRecords onSuccess : " + data);
        // A null or empty parse result clears the grid and shows the empty message. Otherwise the
        // records, with queued downloads merged in, replace the adapter's list and reset its
        // selection.
        ArrayList<MediaRecord> remotes = MediaRecord.parseXml(data);
    	if(remotes == null||remotes.isEmpty()){
    		fragment.adapter.clear();
    		fragment.emptyView.setText(R.string.media_drone_empty);
    		fragment.emptyView.setVisibility(View.VISIBLE);
    	}else{
    		fragment.emptyView.setVisibility(View.GONE);
    		fragment.adapter.setRecords(fragment.mergeWithDownloading(remotes));
    	}
	}
	

}
