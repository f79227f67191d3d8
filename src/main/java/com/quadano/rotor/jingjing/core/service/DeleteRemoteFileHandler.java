/*
 * Handles the reply to one queued remote delete and keeps the manager's delete queue moving. Each
 * callback removes its record from deleteQueue and calls startNextDelete, which requests the next
 * queue head or, once the queue is empty, broadcasts that deletion finished.
 */
package com.quadano.rotor.jingjing.core.service;

import android.util.Log;

import com.quadano.rotor.jingjing.core.bean.MediaRecord;
import com.quadano.rotor.jingjing.core.util.FileUtils;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * Response handler for deleting one remote file
 */
class DeleteRemoteFileHandler extends TextHttpResponseHandler {
    
    private final MediaRecord record;
    final MediaDownloadManager manager;
    
    DeleteRemoteFileHandler(MediaDownloadManager manager, MediaRecord record) {
        super();
        this.manager = manager;
        this.record = record;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
            String responseString, Throwable error) {
        Log.e("JJDownloadDeleteManager", "deleteRemoteOneFile onFailure:" + record.getFileName());
        
        // Removal must come first because startNextDelete always takes the queue head.
        manager.deleteQueue.remove(record);
        manager.startNextDelete();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers,
            String responseString) {
        Log.i("JJDownloadDeleteManager", "deleteRemoteOneFile onSuccess: " + record.getFileName());

        // Only a successful remote delete also removes the local copy.
        FileUtils.deleteFile(record.getFileLocalPath());
        
        manager.deleteQueue.remove(record);
        manager.startNextDelete();
    }

}
