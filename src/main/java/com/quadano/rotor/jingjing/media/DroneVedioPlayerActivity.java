/*
 * Plays one video record from the "record" intent extra in PlayerView, using the local file when
 * it exists and the source URI otherwise. A Handler that uses this class as its Callback drives
 * the UI. Message 0 refreshes the time and seek bar and requeues itself every 20 ms while the
 * controls are shown; 1 shows the controls at the player's request; 2 hides them; 10 stops
 * playback and schedules 11, which reopens videoUrl five seconds later. Player callbacks arrive
 * through PlayerEventListener, seek bar drags arrive through onProgressChanged, and a finger lift
 * toggles the controls. Deleting pauses playback, confirms through PlayerConfirmListener, then
 * removes the local files and asks the device to delete its copy.
 */
package com.quadano.rotor.jingjing.media;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.core.bean.MediaRecord;
import com.quadano.rotor.jingjing.core.dialog.AlertDialogFragment;
import com.quadano.rotor.jingjing.core.dialog.AlertListener;
import com.quadano.rotor.jingjing.core.dialog2.HttpWorker;
import com.quadano.rotor.jingjing.core.util.AppUtils;
import com.quadano.rotor.jingjing.core.util.FileUtils;
import com.loopj.android.http.RequestParams;

import java.io.File;

/**
 * 播放器页面
 */
public class DroneVedioPlayerActivity extends Activity implements Handler.Callback,
        View.OnClickListener, SeekBar.OnSeekBarChangeListener, PlayerEventListener {

    // 播放控制UI部件
    private PlayerView playerView;
    private View loadingPanel;
    private TextView bufferView;
    View overlayPanel;
    private View topPanel;
    private TextView titleView;
    private ImageView pauseButton;
    private ImageView deleteButton;
    private ImageView downloadButton;
    private TextView timeView;
    private TextView lengthView;
    private SeekBar seekBar;
    // 播放控件回调处理
    Handler handler;
    private AlertListener deleteListener;

    // UI状态
    private MediaRecord record;
    private String videoUrl;


    private void showLoading() {
        loadingPanel.setVisibility(View.VISIBLE);
    }

    // 删除文件操作
    private void deleteRemoteFile(MediaRecord record) {
        RequestParams params = new RequestParams();
        params.put("str", record.getFileRemotePath());

        HttpWorker.getFromDevice("?custom=1&cmd=4003", params, new DeleteResponseHandler(this));
    }


    private void hideLoading() {
        loadingPanel.setVisibility(View.GONE);
    }

    private void togglePlayPause() {
        // The icon shows what the next tap will do: play while paused, pause while playing.
        if (playerView.isPlaying()) {
            playerView.pause();
            pauseButton.setImageResource(R.drawable.media_player_play);
        } else {
            playerView.play();
            pauseButton.setImageResource(R.drawable.media_player_pause);
        }
    }

    // 弹出确认删除框
    private void showDeleteDialog() {
        // 5秒后自动隐藏工具条
        handler.sendEmptyMessageDelayed(2, 5000);

        // 暂停重放
        if (playerView.isPlaying()) {
            // Playback stays paused if the dialog is cancelled, and the icon already shows play to
            // match.
            playerView.pause();
            pauseButton.setImageResource(R.drawable.media_player_play);
        }

        AlertDialogFragment dlg = AlertDialogFragment.newInstance(
                R.string.dlg_delete_player_title,
                R.string.dlg_delete_player_tips, true, R.string.confirm);
        dlg.setListener(deleteListener);
        dlg.show(getFragmentManager(), "delete");
    }


    // 执行删除操作
    final void deleteFiles() {
        // The player is stopped before the local files it may be playing from are deleted.
        playerView.stop();
        FileUtils.deleteFile(record.getFileLocalPath());// 已下载文件
        FileUtils.deleteFile(record.getThumbLocalPath());// 已下载文件
        deleteRemoteFile(record);
    }

    // 保存至本地
    private void saveToGallery() {
        // A download starts only when the local file is missing. VideoThumbnailTask receives this
        // activity and the local path as its target, and nothing on screen changes here.
        if (!FileUtils.isFileExists(record.getFileLocalPath())) {
            File outFile = new File(record.getFileLocalPath());
            VideoThumbnailTask task = new VideoThumbnailTask(this, outFile);
            HttpWorker.getOnline(record.getFileSrcUri(), null, task);
        }
    }

    private void showControls() {
        topPanel.setVisibility(View.VISIBLE);
        overlayPanel.setVisibility(View.VISIBLE);
        // Message 0 starts the progress loop, and each pass requeues itself 20 ms later until
        // hideControls removes it.
        handler.sendEmptyMessage(0);

        handler.removeMessages(2);
        handler.sendEmptyMessageDelayed(2, 5000);
    }

    private void hideControls() {
        topPanel.setVisibility(View.GONE);
        overlayPanel.setVisibility(View.GONE);
        // Removing message 0 ends the progress loop, so the seek bar and time labels update only
        // while the controls are visible.
        handler.removeMessages(0);
    }

    private int updateProgress() {
        // Starting at 0 means a null playerView yields 0 without touching any view.
        int pos = 0;

        if (playerView == null) {
            return pos;
        }
        // Both values are cast to int and stay in the player's own time units, which is why
        // onProgressChanged can pass a seek bar progress straight to setTime. Example: a time of
        // 65000 and a length of 120000 give max 120000 and progress 65000.
        pos = (int) playerView.getTime();
        int duration = (int) playerView.getLength();
        // update progress bar
        seekBar.setMax(duration);
        seekBar.setProgress(pos);
        // update time text
        if (pos >= 0) {
            // A negative value keeps the previous label text, although the seek bar above still
            // receives it.
            timeView.setText(AppUtils.formatDuration(pos));
        }
        if (duration >= 0) {
            lengthView.setText(AppUtils.formatDuration(duration));
        }
        return pos;
    }

    @Override
    public void onBuffering(float percent) {
        // Any value below 100 shows the loading panel, and the label is updated in both cases. The
        // cast truncates, so 57.9 is shown as 57%.
        if (percent >= 100) {
            hideLoading();
        } else {
            showLoading();
        }

        bufferView.setText("正在缓冲中..." + (int) percent + "%");
    }

    @Override
    public void onPlayerIdle() {
    }

    @Override
    public void onShowControls() {
        // Posting through the handler, instead of calling showControls directly, runs the work on
        // the looper of handler, which was created in onCreate.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onPlayError() {
        // The application context is used because this activity finishes on the next line.
        Toast.makeText(getApplicationContext(), "无法播放此视频", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:// 更新进度
                updateProgress();
                // 每20毫秒刷新一次
                handler.sendEmptyMessageDelayed(0, 20);
                break;
            case 1:// 显示控制界面及状态栏
                showControls();

                // 隐藏加载提示
                hideLoading();
                break;
            case 2:
                hideControls();
                break;
            case 10:// 网络故障中止播放
                playerView.stop();
                handler.sendEmptyMessageDelayed(11, 5000);// 5秒后重连
                break;
            case 11:// 重新启动播放器
                playerView.setVideoPath(videoUrl);
                playerView.startPlayback();
                break;
            default:
                break;
        }
        // Returning false lets Handler fall through to its own handleMessage, which does nothing
        // for a plain Handler built with a Callback.
        return false;
    }

    @Override
    public void onClick(View view) {
        // Handles the ids registered with setOnClickListener(this) in onCreate. The seek bar
        // reports through onProgressChanged instead.
        switch (view.getId()) {
            case R.id.pauseBt:
                togglePlayPause();
                break;
            case R.id.downloadBt:
                saveToGallery();
                break;
            case R.id.deleteBt:
                showDeleteDialog();
                break;
            case R.id.backBt:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_drone_vedioplayer);

        // 从Intent中获取记录信息
        record = (MediaRecord) getIntent().getSerializableExtra("record");
        // 播放URI
        if (record != null) {
            // Without a record, the URL is the empty string and the title is set to empty below.
            videoUrl = record.getFileSrcUri();
        } else {
            videoUrl = "";
        }

        // 初始化控件
        handler = new Handler(this);
        titleView = (TextView) findViewById(R.id.titleTv);
        timeView = (TextView) findViewById(R.id.timeTv);
        lengthView = (TextView) findViewById(R.id.lengthTv);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);
        pauseButton = (ImageView) findViewById(R.id.pauseBt);
        pauseButton.setOnClickListener(this);
        deleteButton = (ImageView) findViewById(R.id.deleteBt);
        deleteButton.setOnClickListener(this);
        downloadButton = (ImageView) findViewById(R.id.downloadBt);
        downloadButton.setOnClickListener(this);
        if (record != null && FileUtils.isFileExists(record.getFileLocalPath())) {
            downloadButton.setVisibility(View.INVISIBLE);
            // 播放本地文件
            videoUrl = "file:///" + record.getFileLocalPath();
        }
        // 回调接口
        deleteListener = new PlayerConfirmListener(this);


        // 播放控制组件
        overlayPanel = findViewById(R.id.overlayPanel);
        // 播放顶部工具条
        topPanel = findViewById(R.id.topPanel);
        // 加载数据提醒
        loadingPanel = findViewById(R.id.loadingPanel);
        // 加载比例
        bufferView = (TextView) findViewById(R.id.bufferTv);
        // 视频播放视图
        playerView = (PlayerView) findViewById(R.id.playerView);

        // The change listener is registered before startPlayback so that callbacks from the start
        // of playback reach this activity.
        playerView.setVideoPath(videoUrl);
        playerView.setNetworkCaching(300);
        playerView.setOnChangeListener(this);
        // The method then shows the loading panel and hides the controls, so the screen starts
        // with only the spinner until onBuffering or onShowControls change it.
        playerView.startPlayback();

        // 标题
        titleView.setText(record != null ? record.getFileName() : "");
        // BackBt
        ImageView backButton = (ImageView) findViewById(R.id.backBt);
        backButton.setOnClickListener(this);

        // 打开界面显示摇轮
        showLoading();
        // 隐藏播放控制界面
        hideControls();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // hideControls removes message 0, so the progress loop stops along with the player.
        // onResume does not restart playback.
        hideControls();
        playerView.stop();
        super.onPause();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The fromUser check keeps the setProgress calls in updateProgress from seeking the player
        // onto its own position. isSeekable skips seeking when the player reports it cannot seek.
        if (fromUser && playerView.isSeekable()) {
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
        // Only ACTION_UP toggles the controls. false is returned in every case, so the event is
        // reported as not consumed.
        switch (event.getAction()) {
            // 截获手指抬起事件
            case MotionEvent.ACTION_UP:
                // 隐藏或显示控制面板
                if (overlayPanel.getVisibility() != View.VISIBLE) {
                    showControls();
                } else {
                    hideControls();
                }
        }

        return false;
    }

}
