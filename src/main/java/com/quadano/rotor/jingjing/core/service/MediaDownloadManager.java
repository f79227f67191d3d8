package com.quadano.rotor.jingjing.core.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quadano.rotor.jingjing.core.bean.DownloadState;
import com.quadano.rotor.jingjing.core.bean.MediaRecord;
import com.quadano.rotor.jingjing.core.dialog2.HttpWorker;
import com.quadano.rotor.jingjing.core.util.FileUtils;
import com.b.a.c_2;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Runs downloads and remote deletes one at a time from two FIFO queues. The head of each queue is
 * the record in flight, and it stays there until its response handler removes it.
 */
public class MediaDownloadManager {
    
    
    // the download queue
    LinkedList<MediaRecord> downloadQueue;
    
    // is a download running
    boolean downloading = false;
    
    // the delete queue
    LinkedList<MediaRecord> deleteQueue;
    
    // is a delete running
    private boolean deleting = false;
    
    // the application context
    private Context context;
    
    c_2 cache;

    public MediaDownloadManager(Context context) {
        this.context = context;
        if (downloadQueue == null) {
            downloadQueue = new LinkedList<MediaRecord>();
        }
        if (deleteQueue == null) {
            deleteQueue = new LinkedList<MediaRecord>();
        }
        
        cache = c_2.a(context, "quadano_jingjing");
    }
    
    /**
     * Send the download update broadcast message
     */
    final void sendDownloadUpdateBroadcast() {
        Intent intent = new Intent("com.quadano.rotor.jingjing.download_update");
        android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    
    final void sendDeleteFinishedBroadcast() {
        Log.d("JJDownloadDeleteManager", "sendDeleteFinishedBroadCast()");
        Intent intent = new Intent("com.quadano.rotor.jingjing.delete_finished");
        android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    
    /**
     * Start the next download in the queue
     */
    final void startNextDownload() {
        // While downloading is true nothing starts here. Callers that end the running download
        // clear it first, so the next head starts.
        if (downloadQueue.size() > 0 && !downloading) {
            downloading = true;
            // The head is not removed here; DownloadFileResponseHandler removes it on success or
            // failure.
            MediaRecord record = downloadQueue.get(0);

            RequestHandle requestHandle = HttpWorker.getAbsoluteHandle(record
                    .getFileSrcUri(), null, record.getResponseCallback());
            record.setRequestHandler(requestHandle);
        } else {
            downloading = false;
        }
    }

    /**
     * Start the next delete in the queue
     */
    final void startNextDelete() {
        // There is no check of deleting here. Each handler removes its record and then calls this
        // to take the next head. An empty queue, even one empty from the start, ends the run with
        // the finished broadcast.
        if (deleteQueue.size() > 0) {
            deleting = true;
            MediaRecord record = deleteQueue.get(0);
            
            RequestParams params = new RequestParams();
            // 参数一： cmd=4003
            // 参数二： 删除文件在相机上的绝对路径
            params.put("str", record.getFileRemotePath());
            RequestHandle requestHandle = HttpWorker.getFromDeviceHandle(
                    "?custom=1&cmd=4003", params,
                    record.getResponseCallback());
            record.setRequestHandler(requestHandle);
        } else {
            deleting = false;
            
            sendDeleteFinishedBroadcast();
        }
    }
    
    //
    // Download actions
    //
    
    /**
     * Return the download queue
     */
    public LinkedList<MediaRecord> getDownloadQueue() {
        return downloadQueue;
    }

    /**
     * Queue up a download request
     * 
     * @param record
     */
    public void enqueueDownload(final MediaRecord record) {
        // The target file is fixed when the record is enqueued, from its local path. Nothing
        // starts until startDownload is called.
        File file = new File(record.getFileLocalPath());
        DownloadFileResponseHandler callback = new DownloadFileResponseHandler(
                this, file, record);
        record.setResponseCallback(callback);

        // add this record to the download queue
        record.setDownloadState(DownloadState.WAITING);
        downloadQueue.add(record);
    }

    /**
     * Cancel the download for the given record
     * 
     * @param record
     */
    public void cancelDownload(MediaRecord record) {
        // The state is read before it is overwritten with CANCELLED, to tell whether this record
        // was the running one.
        DownloadState state = record.getDownloadState();
        
        record.setDownloadState(DownloadState.CANCELLED);
        downloadQueue.remove(record);
        RequestHandle requestHandle = record.getRequestHandler();
        if (requestHandle != null && !requestHandle.isCancelled()) {
            requestHandle.cancel(true);
        }

        // The local file is removed whether it was complete or partial.
        FileUtils.deleteFile(record.getFileLocalPath());

        sendDownloadUpdateBroadcast();
        
        // Only the running download holds the flag, so only then is it cleared and the next one
        // started. The handler's onCancel does nothing, so it will not advance the queue. A
        // WAITING record just leaves the queue.
        if(state == DownloadState.LOADING) { 
            downloading = false;
            startNextDownload();
        }
    }
    
    /**
     * Returns true if there is a download in progress, otherwise, returns
     * false.
     */
    public boolean isDownloading() {
        return downloading;
    }
    
    /**
     * Starts the download process
     */
    public void startDownload() {
        if (!downloading) {
            startNextDownload();
        } else {
            Log.w("JJDownloadDeleteManager", "JJDownloadManager is already downloading!");
        }
    }

    //
    // Delete actions
    //
    
    /**
     * Queue up a delete request
     * 
     * @param record
     */
    public void enqueueDelete(final MediaRecord record) {
        // A record keeps a single response callback, so this replaces any download callback set by
        // enqueueDownload.
        TextHttpResponseHandler callback = new DeleteRemoteFileHandler(this,
                record);
        record.setResponseCallback(callback);

        // add this record to the delete queue
        deleteQueue.add(record);
    }

    /**
     * Cancels all download actions
     */
    public void cancelAllDownloads() {
        // cancel all pending downloads
        Iterator<MediaRecord> iter = downloadQueue.iterator();
        // Only request handles are cancelled here. Record states and the update broadcast are
        // left unchanged; the downloading flag is cleared, since the handler's onCancel does not.
        while (iter.hasNext()) {
            MediaRecord record = iter.next();
            
            RequestHandle requestHandle = record.getRequestHandler();
            if (requestHandle != null && !requestHandle.isCancelled()) {
                requestHandle.cancel(true);
            }
        }
        
        downloadQueue.clear();
        downloading = false;
    }
    
    /**
     * Requests deletion of all files on the device
     */
    public void deleteAllFiles() {
        // When getFromDevice returns false, the finished broadcast is sent here instead of by
        // DeleteAllFileHandler.
        if (!HttpWorker.getFromDevice(
                "?custom=1&cmd=4004", null, new DeleteAllFileHandler(this))) {
            sendDeleteFinishedBroadcast();
        }
    }

    /**
     * Starts deleting the next record in the delete queue.
     */
    public void startDelete() {
        // Calling this with an empty queue sends the finished broadcast at once.
        if (!deleting) {
            startNextDelete();
        } else {
            Log.w("JJDownloadDeleteManager", "JJDownloadManager is already deleteing!");
        }
    }

}
