/*
 * Plays one MediaRecord from the "record" intent extra in a PlayerView, using the local file when
 * it exists and the source URI otherwise. All timed UI work runs through one Handler whose
 * callback is this activity. Showing the overlay starts a 20 ms PROGRESS loop for the seek bar and
 * time labels and queues HIDE_OVERLAY 5 s later; hiding ends the loop. The player reports
 * buffering, control requests and errors through PlayerEventListener, while touches, buttons and
 * the seek bar drive the player back.
 */
package com.quadano.rotor.jingjing.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.core.application.JJApp;
import com.quadano.rotor.jingjing.core.bean.MediaRecord;
import com.quadano.rotor.jingjing.core.dialog.AlertDialogFragment;
import com.quadano.rotor.jingjing.core.dialog.AlertListener;
import com.quadano.rotor.jingjing.core.util.AppUtils;
import com.quadano.rotor.jingjing.core.util.FileUtils;
import com.quadano.rotor.jingjing.wxapi.WXEntryActivity;
import com.b.a.c_2;

public class MobileVedioPlayerActivity extends Activity implements
        Handler.Callback, View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        PlayerEventListener {
    private static final String TAG = "MobileVedioPlayerActivity";
    /**
     * Message codes for handler. PROGRESS re-posts itself every 20 ms while the overlay is shown.
     * MobileDialogListener sends HIDE_OVERLAY too.
     */
    private static final int PROGRESS = 0;
    private static final int SHOW_OVERLAY = 1;
    static final int HIDE_OVERLAY = 2;
    /**
     * SWITCH_HDMI stops the player and queues REPLAY 5 s later to reopen playUri; nothing in this
     * class sends SWITCH_HDMI itself.
     */
    private static final int SWITCH_HDMI = 10;
    private static final int REPLAY = 11;

    /**
     * Built in onCreate with this activity as its Callback, so every message lands in
     * handleMessage on the main thread.
     */
    Handler handler;
    private PlayerView playerView;
    private AlertListener dialogListener;
    private TextView titleTv, timeTv, lengthTv, bufferTv;
    private SeekBar seekBar;
    private MediaRecord record;
    private ImageView pauseButton, deleteButton, shareButton;
    /**
     * Package-private so MobileDialogListener can read its visibility; onTouchEvent also uses it
     * to decide whether the overlay counts as shown.
     */
    View overlayPanel;
    private View loadingPanel, topPanel;

    /**
     * Kept so REPLAY can reopen the same source; it is empty when no record arrived.
     */
    private String playUri;

    private void showLoading() {
        this.loadingPanel.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        this.loadingPanel.setVisibility(View.GONE);
    }

    /**
     * The icon shows the next action of the button: play while paused, pause while playing.
     */
    private void togglePlayback() {
        if (this.playerView.isPlaying()) {
            this.playerView.pause();
            this.pauseButton.setImageResource(R.drawable.media_player_play);
        } else {
            this.playerView.resume();
            this.pauseButton.setImageResource(R.drawable.media_player_pause);
        }
    }

    private void showDeleteDialog() {
        // The hide is queued while the dialog opens, so the overlay goes 5 s later whatever the
        // user picks; pausing keeps the video still behind the dialog.
        handler.sendEmptyMessageDelayed(HIDE_OVERLAY, 5000);
        if (playerView.isPlaying()) {
            playerView.pause();
            pauseButton.setImageResource(R.drawable.media_player_play);
        }
        AlertDialogFragment dialog = AlertDialogFragment.newInstance(
                R.string.dlg_delete_player_title,
                R.string.dlg_delete_player_tips, true, R.string.confirm);
        dialog.setListener(dialogListener);
        dialog.show(getFragmentManager(), "delete");
    }

    /**
     * Package-private for MobileDialogListener. It deletes both local files, then calls db.a with
     * MediaRecord.class and the file name. A com.b.a.d.b from that call is only printed, so the
     * toast and finish still run.
     */
    final void deleteRecord() {
        FileUtils.deleteFile(record.getFileLocalPath());
        FileUtils.deleteFile(record.getThumbLocalPath());
        c_2 db = c_2.a(JJApp.appContext, "quadano_jingjing");
        try {
            db.a(MediaRecord.class, record.getFileName());
        } catch (com.b.a.d.b e) {
            e.printStackTrace();
        }
        Toast.makeText(this, R.string.toast_delete_finish, Toast.LENGTH_LONG)
                .show();
        finish();
    }

    private void shareRecord() {
        // 微信分享: the video goes to a WeChat friend as a web page at its source URL.
        Intent intent = new Intent(this, WXEntryActivity.class);
        intent.putExtra(WXEntryActivity.WEIXIN_FUNC_KEY, WXEntryActivity.WEIXIN_SHARE_URL_SESSION);
        intent.putExtra(WXEntryActivity.WEIXIN_URI_KEY, record.getFileSrcUri());
        startActivity(intent);
    }

    private void showOverlay() {
        topPanel.setVisibility(View.VISIBLE);
        overlayPanel.setVisibility(View.VISIBLE);
        handler.sendEmptyMessage(PROGRESS);
        // Removing first restarts the 5 s timer instead of stacking hides: showing at 0 s and
        // again at 3 s hides at 8 s.
        handler.removeMessages(HIDE_OVERLAY);
        handler.sendEmptyMessageDelayed(HIDE_OVERLAY, 5000);
    }

    private void hideOverlay() {
        topPanel.setVisibility(View.GONE);
        overlayPanel.setVisibility(View.GONE);
        // Removing the pending PROGRESS ends the loop; any queued HIDE_OVERLAY stays.
        handler.removeMessages(PROGRESS);
    }

    /**
     * Sets the seek bar maximum to the player length and its position to the current time, both
     * cast to int. A negative value still reaches the seek bar but leaves its label unchanged.
     * Returns 0 without touching the UI when playerView is null.
     */
    private int updateProgress() {
        int time = 0;
        if (playerView == null) {
            return time;
        }
        time = (int) playerView.getTime();
        int length = (int) playerView.getLength();
        seekBar.setMax(length);
        seekBar.setProgress(time);
        if (time >= 0) {
            timeTv.setText(AppUtils.formatDuration(time));
        }
        if (length >= 0) {
            lengthTv.setText(AppUtils.formatDuration(length));
        }
        return time;
    }

    @Override
    public void onBuffering(float percent) {
        // The loading panel stays until percent reaches 100.
        if (percent >= 100) {
            hideLoading();
        } else {
            showLoading();
        }
        bufferTv.setText("正在缓冲中..." + (int) percent + "%");
    }

    @Override
    public void onShowControls() {
        // Routed through the handler so that SHOW_OVERLAY also hides the loading panel.
        handler.sendEmptyMessage(SHOW_OVERLAY);
    }

    @Override
    public void onPlayerIdle() {

    }

    @Override
    public void onPlayError() {
        Toast.makeText(getApplicationContext(), "无法播放此视频", Toast.LENGTH_SHORT)
                .show();
        finish();
    }

    /**
     * Returning false lets Handler also call its own handleMessage, which does nothing for the
     * plain Handler built in onCreate.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case PROGRESS:
                updateProgress();
                handler.sendEmptyMessageDelayed(PROGRESS, 20);
                break;
            case HIDE_OVERLAY:
                hideOverlay();
                break;
            case SHOW_OVERLAY:
                showOverlay();
                hideLoading();
                break;
            case SWITCH_HDMI:
                playerView.stop();
                handler.sendEmptyMessageDelayed(REPLAY, 5000);
                break;
            case REPLAY:
                playerView.setVideoPath(playUri);
                playerView.startPlayback();
            default:
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pauseBt:
                togglePlayback();
                break;
            case R.id.backBt:
                finish();
                break;
            case R.id.deleteBt:
                showDeleteDialog();
                break;
            case R.id.shareBt:
                shareRecord();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_mobile_vedioplayer);

        record = (MediaRecord) getIntent().getSerializableExtra("record");
        Log.e(TAG, record.getJsonString());
        if (record != null) {
            if (FileUtils.isFileExists(record.getFileLocalPath())) {
                playUri = "file:///" + record.getFileLocalPath();
            } else {
                playUri = record.getFileSrcUri();
            }
        } else {
            playUri = "";
        }

        // Must exist before hideOverlay at the end of onCreate and before playback starts, since
        // both that call and player callbacks use it.
        handler = new Handler(this);
        titleTv = (TextView) findViewById(R.id.titleTv);
        timeTv = (TextView) findViewById(R.id.timeTv);
        lengthTv = (TextView) findViewById(R.id.lengthTv);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);
        pauseButton = (ImageView) findViewById(R.id.pauseBt);
        pauseButton.setOnClickListener(this);
        deleteButton = (ImageView) findViewById(R.id.deleteBt);
        deleteButton.setOnClickListener(this);
        shareButton = (ImageView) findViewById(R.id.shareBt);
        shareButton.setOnClickListener(this);
        dialogListener = new MobileDialogListener(this);

        overlayPanel = findViewById(R.id.overlayPanel);
        topPanel = findViewById(R.id.topPanel);
        loadingPanel = findViewById(R.id.loadingPanel);
        bufferTv = (TextView) findViewById(R.id.bufferTv);

        playerView = (PlayerView) findViewById(R.id.playerView);
        playerView.setOnChangeListener(this);
        playerView.setVideoPath(playUri);
        playerView.startPlayback();
        titleTv.setText(record.getFileName());

        findViewById(R.id.backBt).setOnClickListener(this);
        showLoading();
        hideOverlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Hiding the overlay first also ends the PROGRESS loop before the player stops.
     */
    @Override
    public void onPause() {
        hideOverlay();
        playerView.stop();
        super.onPause();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        // Updates made by updateProgress arrive with fromUser false and return here, so the seek
        // bar and the player don't drive each other. User drags reach setTime only when the player
        // is seekable.
        if (!fromUser) {
            return;
        } else if (playerView.isSeekable()) {
            playerView.setTime(progress);
            updateProgress();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acting only on ACTION_UP makes a tap toggle once; returning false leaves the event
        // unconsumed.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (overlayPanel.getVisibility() != View.VISIBLE) {
                showOverlay();
            } else {
                hideOverlay();
            }
        }
        return false;
    }
}
