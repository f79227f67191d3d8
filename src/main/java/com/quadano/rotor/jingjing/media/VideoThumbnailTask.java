/*
 * Downloads a response body into the File given to the constructor and reacts to the outcome on
 * the activity. On failure it logs, deletes the file and shows the failure toast. On success it
 * marks the activity's "record" extra FINISHED, hands it to c_2 and shows the saved toast.
 */
package com.quadano.rotor.jingjing.media;

import android.util.Log;
import android.widget.Toast;

import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.core.application.JJApp;
import com.quadano.rotor.jingjing.core.bean.DownloadState;
import com.quadano.rotor.jingjing.core.bean.MediaRecord;
import com.b.a.c_2;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

/**
 * Saves the drone video into the file given to the constructor, records it in the local media
 * database that the phone media tab lists, and tells the user the outcome.
 */
class VideoThumbnailTask extends FileAsyncHttpResponseHandler {
    final DroneVedioPlayerActivity activity;

    VideoThumbnailTask(DroneVedioPlayerActivity activity, File file) {
        // FileAsyncHttpResponseHandler writes the response body into this file, and the callbacks
        // below receive the same file.
        super(file);
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
        Log.e("VideoThumbnailTask", "save onFailure: " + file.getAbsolutePath());
        // A partial file would count as saved on the next tap, so it is dropped.
        file.delete();
        Toast.makeText(activity, R.string.toast_download_fail, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, File file) {
        Log.i("VideoThumbnailTask", "save onSuccess: " + file.getAbsolutePath());
        // The record the activity was started with, as the activity keeps its own private.
        MediaRecord record = (MediaRecord) activity.getIntent().getSerializableExtra("record");
        // The state is set before the record is passed on, so what is stored already reads
        // FINISHED.
        record.setDownloadState(DownloadState.FINISHED);
        c_2 db = c_2.a(JJApp.appContext, "quadano_jingjing");
        try {
            db.a(record);
        } catch (com.b.a.d.b e) {
            e.printStackTrace();
        }
        Toast.makeText(activity, R.string.toast_save_success, Toast.LENGTH_LONG).show();
    }
}
