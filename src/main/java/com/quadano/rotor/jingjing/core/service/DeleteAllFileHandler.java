/*
 * Handles the reply to the device-wide delete request from MediaDownloadManager.deleteAllFiles. On
 * success and on failure alike it sends the delete-finished broadcast, so listeners learn that the
 * request ended even when it failed.
 */
package com.quadano.rotor.jingjing.core.service;

import android.util.Log;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

class DeleteAllFileHandler extends TextHttpResponseHandler {
    final MediaDownloadManager manager;
    
    DeleteAllFileHandler(MediaDownloadManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
            String responseString, Throwable error) {
        // Failure is only logged; the status code and error are not inspected.
        Log.e("JJDownloadDeleteManager", "deleteAllFile onFailure");
        
        manager.sendDeleteFinishedBroadcast();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers,
            String responseString) {
        Log.i("JJDownloadDeleteManager", "deleteAllFile onSuccess");
        
        manager.sendDeleteFinishedBroadcast();
    }
    
    
    
}
