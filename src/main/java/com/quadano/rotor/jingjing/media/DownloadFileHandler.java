/*
 * Receives a download into the file given to the constructor and reports it through the drone
 * image player's tips text and image view. Progress updates the tips text with a whole percent. On
 * success the file is loaded as a bitmap; on failure a toast is shown. Both outcomes hide the tips
 * and re-enable the image view.
 */
package com.quadano.rotor.jingjing.media;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.quadano.rotor.jingjing.R;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

class DownloadFileHandler extends FileAsyncHttpResponseHandler {
    final DroneImagePlayerActivity activity;

    DownloadFileHandler(DroneImagePlayerActivity activity, File file) {
        super(file);
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
        Log.e("downloadFile onFailure ", file.getAbsolutePath());
        activity.tipsView.setVisibility(View.GONE);
        activity.imageView.setEnabled(true);
        Toast.makeText(activity, R.string.toast_download_fail, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onProgress(int bytesWritten, int totalSize) {
        // Example: 512 of 2048 bytes gives 25.0, and the int cast shows it as 25.
        float percent = ((float) bytesWritten) / totalSize * 100;
        activity.tipsView.setText("正在加载图片  " + (int) percent + "%");
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, File file) {
        Log.i("downloadFile onSuccess ", "filename=" + file.getAbsolutePath());
        activity.loadBitmap(file.getAbsolutePath());
        activity.tipsView.setVisibility(View.GONE);
        activity.imageView.setEnabled(true);
    }
}
