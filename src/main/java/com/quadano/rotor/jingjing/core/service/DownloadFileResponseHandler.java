/*
 * Downloads one queued record into its local file and reports progress on the record, driving the
 * manager's one-at-a-time download queue. onStart marks the record LOADING and onProgress raises
 * its percentage. Success or failure sets the final state and broadcasts an update. It then
 * removes the record from downloadQueue, clears manager.downloading and calls startNextDownload to
 * begin the new head of the queue.
 */
package com.quadano.rotor.jingjing.core.service;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.quadano.rotor.jingjing.core.bean.DownloadState;
import com.quadano.rotor.jingjing.core.bean.MediaRecord;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

class DownloadFileResponseHandler extends FileAsyncHttpResponseHandler {
    
    private final MediaRecord record;
    final MediaDownloadManager manager;
    
    DownloadFileResponseHandler(MediaDownloadManager manager, File file, MediaRecord record) {
        super(file);
        this.manager = manager;
        this.record = record;
        
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
            Throwable error, File file) {
        Log.e("JJDownloadDeleteManager", "downloadFile onFailure: " + file.getName());
        // A failed transfer leaves no partial file behind.
        file.delete();
        
        record.setDownloadState(DownloadState.FAILURE);
        manager.sendDownloadUpdateBroadcast();
        
        // remove the record from the download queue
        manager.downloadQueue.remove(record);
        
        // The flag must be cleared first, because startNextDownload starts nothing while
        // downloading is true.
        manager.downloading = false;
        manager.startNextDownload();
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onProgress(int bytesWrote, int totalSize) {
        float written = bytesWrote;
        float total = totalSize;
        // Float division keeps the fraction: 512 of 2048 bytes gives 0.25, so percent is 25. The
        // check broadcasts only when the whole percentage rises.
        int percent = (int)((written / total) * 100);
        if(percent > record.getDownloadProgress()) {
            record.setDownloadProgress(percent);
            manager.sendDownloadUpdateBroadcast();
        }

    }

    @Override
    public void onStart() {
        record.setDownloadState(DownloadState.LOADING);
    }
    
    @Override
    public void onSuccess(int statusCode, Header[] headers, File file) {
        Log.i("JJDownloadDeleteManager", "downloadFile onSuccess: " + file.getName());
        
        // set the record's download state to FINISHED
        record.setDownloadState(DownloadState.FINISHED);
        
        try {
            // The exception is caught and printed so that the update broadcast and the queue
            // advance still run.
            manager.cache.a(record);
        } catch (com.b.a.d.b e) {
            e.printStackTrace();
        }
        manager.sendDownloadUpdateBroadcast();
        
        // media scanner intent is built but not broadcast
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(file));
        
         manager.downloadQueue.remove(record);
        // remove the record and start the next download
        manager.downloading = false;
        manager.startNextDownload();
    }
}
