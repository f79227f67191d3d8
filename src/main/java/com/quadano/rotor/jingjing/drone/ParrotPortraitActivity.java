/*
 * Drives a drone control screen. The mode buttons send numbered commands to JJSerialService, while
 * camera actions (recording, photo capture, Yuntai moves and flash parameters) go to the device as
 * HTTP query strings through HttpWorker.getFromDevice. An RTSP preview from the device plays in
 * videoView; it stops when a record or capture request is issued and restarts through
 * startPlayback. refreshStatus re-posts MSG_REFRESH_STATUS every 500 ms to update the GPS,
 * battery, Wi-Fi and record-time readouts, from onResume until onPause removes it. The app-wide
 * JJApp.recording flag gates back navigation, photo capture and the record button's direction. In
 * landscape, touches show the controls and a delayed MSG_HIDE_CONTROLS hides them.
 */
package com.quadano.rotor.jingjing.drone;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.a.as;
import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.core.activity.BaseActivity;
import com.quadano.rotor.jingjing.core.application.JJApp;
import com.quadano.rotor.jingjing.core.dialog2.HttpWorker;
import com.quadano.rotor.jingjing.core.service.JJSerialService;
import com.quadano.rotor.jingjing.core.util.AppUtils;
import com.quadano.rotor.jingjing.core.widget.VerticalSeekBar;
import com.quadano.rotor.jingjing.media.PlayerEventListener;
import com.quadano.rotor.jingjing.media.PlayerView;

public class ParrotPortraitActivity extends BaseActivity implements View.OnClickListener,
                                                                    PlayerEventListener
{
    private static final long VIBRATE_DURATION = 1000L;

    static final int MSG_START_PLAYBACK = 2;
    static final int MSG_REFRESH_STATUS = 3;
    static final int MSG_HIDE_CONTROLS = 4;

    /**
     * Every camera-parameter request below sends this command. The par value is an offset plus
     * recordFlashPar and/or captureFlashPar.
     */
    private static final String CAMERA_PARAM_CMD = "?custom=1&cmd=9001&par=";

    /**
     * Holds the requested orientation. It starts as portrait, flips on switchBt, is stored in the
     * saved state, and decides whether touches show and auto-hide the controls.
     */
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    private ImageView backBt;
    private RelativeLayout controlPanel;
    private LinearLayout lockBt;
    private LinearLayout bottomBar;
    private LinearLayout loiterBt;
    private LinearLayout takeoffBt;
    private LinearLayout landBt;
    private LinearLayout switchBt;
    private ImageView cameraBt;
    private TextView gpsTv;
    private ImageView wifiIv;
    private ImageView powerIv;
    ImageView videoBt;
    VerticalSeekBar fuyangSeekBar;

    private ImageView throttleIv;
    private ImageView yawIv;
    private TextView powerWarnTv;

    private PlayerView videoView;
    private ImageView recordingIv;
    private AnimationDrawable recordingAnim;
    TextView recordTimeTv;

    private WifiManager wifiManager;
    private LocalBroadcastManager localBroadcastManager;
    private IntentFilter intentFilter;
    private BroadcastReceiver droneStateReceiver;

    /**
     * Both start at 0 and are added into the par of camera-parameter requests. Record requests add
     * captureFlashPar and capture requests add recordFlashPar, so neither kind overwrites the
     * other's part.
     */
    int captureFlashPar = 0;
    int recordFlashPar = 0;
    /**
     * Set from getFromDevice's return by the Yuntai requests; while it is true, riseYuntai and
     * fallYuntai send nothing.
     */
    boolean requestPending = false;
    /**
     * The wall-clock millisecond time the current recording counts from; showRecordingUi sets it
     * and hideRecordingUi resets it to 0.
     */
    private long recordStartTime = 0L;
    /**
     * Counts level-1 battery toasts. This class only ever increments it, so those toasts appear at
     * most three times per activity instance.
     */
    private int lowPowerWarnCount = 0;
    /**
     * True while powerWarnTv shows the level-0 warning; the show and hide helpers test it so each
     * acts only when the state changes.
     */
    private boolean powerWarnShown = false;

    /**
     * Handler messages are MSG_START_PLAYBACK, MSG_REFRESH_STATUS and MSG_HIDE_CONTROLS.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new ParrotPortraitHandler(this);

    /**
     * Flips between landscape and portrait and requests the new orientation from the system.
     * onSaveInstanceState stores the value, so it survives if the activity is recreated.
     */
    private void toggleOrientation()
    {
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        else
        {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }

        setRequestedOrientation(orientation);
    }

    /**
     * While JJApp.recording is true, back only shows a toast. The activity
     * finishes only when it is false.
     */
    private void handleBack()
    {
        if (JJApp.recording)
        {
            Toast.makeText(ParrotPortraitActivity.this,
                           R.string.toast_stop_record,
                           Toast.LENGTH_SHORT).show();
        }
        else
        {
            finish();
        }
    }

    @Override
    public void onClickAction(View v)
    {
        switch (v.getId())
        {
        case R.id.backBt:
            handleBack();
            break;
        case R.id.lockBt:
            selectLockMode();
            break;
        case R.id.takeoffBt:
            selectTakeoffMode();
            break;
        case R.id.landBt:
            selectLandMode();
            break;
        case R.id.loiterBt:
            selectLoiterMode();
            break;
        case R.id.switchBt:
            toggleOrientation();
            break;
        case R.id.cameraBt:
            captureImage();
            break;
        case R.id.vedioBt:
            // The record button's direction follows JJApp.recording: par 0 (stop) is sent while
            // recording and par 1 (start) otherwise.
            if (JJApp.recording)
            {
                toggleVideoRecord(0);
            }
            else
            {
                toggleVideoRecord(1);
            }
            break;
        }
    }

    /**
     * Each of the four mode selectors sends its own cmd number to JJSerialService, then marks its
     * own button selected and clears the other three. Lock leaves the enabled state of the stick
     * images as it was.
     */
    private void selectLockMode()
    {
        Intent intent = new Intent(ParrotPortraitActivity.this, JJSerialService.class);
        intent.putExtra("cmd", 6);
        startService(intent);
        
        lockBt.setSelected(true);
        takeoffBt.setSelected(false);
        landBt.setSelected(false);
        loiterBt.setSelected(false);
    }

    private void selectLoiterMode()
    {
        // Loiter re-enables the stick images that selectLandMode disables.
        enableSticks();

        Intent intent = new Intent(ParrotPortraitActivity.this, JJSerialService.class);
        intent.putExtra("cmd", 10);
        startService(intent);

        loiterBt.setSelected(true);
        takeoffBt.setSelected(false);
        landBt.setSelected(false);
        lockBt.setSelected(false);
    }

    private void selectTakeoffMode()
    {
        // While a takeoff is already in progress, the method only shows a toast: no command is
        // sent and no button changes.
        if (JJApp.drone.isTakeoffing())
        {
            Toast.makeText(ParrotPortraitActivity.this,
                           R.string.toast_takeoffing,
                           Toast.LENGTH_SHORT).show();
        }
        else
        {
            // With too little GPS, the 15th serial character decides the outcome. A '1' shows a
            // warning and the takeoff still goes ahead. Any other character, a null or empty
            // serial, or a serial of 14 characters or fewer shows a refusal and returns before cmd
            // 4 is sent.
            if (!JJApp.drone.isGpsEnough())
            {
                if (!TextUtils.isEmpty(JJApp.drone.getSerialNum())
                        && JJApp.drone.getSerialNum().length() > 14
                        && JJApp.drone.getSerialNum().charAt(14) == '1')
                {
                    Toast.makeText(ParrotPortraitActivity.this,
                                   R.string.toast_gps_unenough,
                                   Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(ParrotPortraitActivity.this,
                                   R.string.toast_gps_cantfly,
                                   Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            Intent intent = new Intent(ParrotPortraitActivity.this, JJSerialService.class);
            intent.putExtra("cmd", 4);
            startService(intent);

            takeoffBt.setSelected(true);
            landBt.setSelected(false);
            loiterBt.setSelected(false);
            lockBt.setSelected(false);
        }
    }

    private void selectLandMode()
    {
        // A disabled view does not pass touches to its OnTouchListener, so the sticks stay inert
        // after landing until loiter re-enables them.
        disableSticks();

        Intent intent = new Intent(ParrotPortraitActivity.this, JJSerialService.class);
        intent.putExtra("cmd", 5);
        startService(intent);

        landBt.setSelected(true);
        takeoffBt.setSelected(false);
        loiterBt.setSelected(false);
        lockBt.setSelected(false);
    }

    /**
     * Sends cmd 2001 with par 1 to start or 0 to stop. The preview stops only when getFromDevice
     * reports that the request was issued, and RecordResponseHandler receives this activity and
     * par for the reply.
     */
    private void toggleVideoRecord(int par)
    {
        // The seconds counter is zeroed here, so a new recording's timer starts from 0.
        JJApp.recordSeconds = 0;

        RecordResponseHandler callback = new RecordResponseHandler(this, par);

        if (HttpWorker.getFromDevice("?custom=1&cmd=2001&par=" + par, null, callback))
        {
            videoView.stopPlay();
        }
    }

    /**
     * State 1 means recording and any other value is treated as stopped. Both branches update
     * JJApp.recording, the button image, the record flash parameter and the recording overlay,
     * then post MSG_START_PLAYBACK 1.5 s later.
     */
    final void onRecordStateChanged(int state)
    {
        if (state == 1)
        {
            JJApp.recording = true;
            videoBt.setImageResource(R.drawable.control_luxiang_doing);
            recordFlashOn();
            showRecordingUi();
        }
        else
        {
            JJApp.recording = false;
            videoBt.setImageResource(R.drawable.control_luxiang_normal);
            recordFlashOff();
            hideRecordingUi();
        }

        handler.sendEmptyMessageDelayed(MSG_START_PLAYBACK, 1500);
    }

    /**
     * Per-gesture touch state (down point, last point, deltas and raw short values) for the
     * listener on throttleIv, which is built with this activity.
     */
    float throttleDownX = 0.0f;
    float throttleDownY = 0.0f;
    float throttleLastX = 0.0f;
    float throttleLastY = 0.0f;
    float throttleDeltaX = 0.0f;
    float throttleDeltaY = 0.0f;
    short throttleRawX = 0;
    short throttleRawY = 0;
    View.OnTouchListener throttleTouchListener = new ThrottleYawTouchListener(this);

    /**
     * The same set of touch state for the listener on yawIv.
     */
    float yawDownX = 0.0f;
    float yawDownY = 0.0f;
    float yawLastX = 0.0f;
    float yawLastY = 0.0f;
    float yawDeltaX = 0.0f;
    float yawDeltaY = 0.0f;
    short yawRawX = 0;
    short yawRawY = 0;
    View.OnTouchListener yawTouchListener = new RollPitchTouchListener(this);

    /**
     * Must run after setContentView, because every lookup here searches that layout. Besides
     * wiring the click and touch listeners, it registers droneStateReceiver for local drone_state
     * broadcasts, which onDestroy unregisters, and finally asks the device for its recording
     * state.
     */
    private void bindViews()
    {
        backBt = (ImageView)findViewById(R.id.backBt);

        controlPanel = (RelativeLayout)findViewById(R.id.controlPanel);
        bottomBar = (LinearLayout)findViewById(R.id.bottomBar);
        loiterBt = (LinearLayout)findViewById(R.id.loiterBt);
        takeoffBt = (LinearLayout)findViewById(R.id.takeoffBt);
        landBt = (LinearLayout)findViewById(R.id.landBt);
        switchBt = (LinearLayout)findViewById(R.id.switchBt);

        cameraBt = (ImageView)findViewById(R.id.cameraBt);
        gpsTv = (TextView)findViewById(R.id.gpsTv);
        wifiIv = (ImageView)findViewById(R.id.wifiIv);
        powerIv = (ImageView)findViewById(R.id.powerIv);
        videoBt = (ImageView)findViewById(R.id.vedioBt);
        fuyangSeekBar = (VerticalSeekBar)findViewById(R.id.fuyangSeekBar);

        videoView = (PlayerView)findViewById(R.id.videoView);
        recordingIv = (ImageView)findViewById(R.id.recordingIv);
        // The cast requires recordingIv's drawable in the layout to be an AnimationDrawable;
        // otherwise it throws ClassCastException.
        recordingAnim = (AnimationDrawable)recordingIv.getDrawable();
        recordTimeTv = (TextView)findViewById(R.id.recordTimeTv);
        powerWarnTv = (TextView)findViewById(R.id.powerWarnTv);
        lockBt = (LinearLayout)findViewById(R.id.lockBt);
        throttleIv = (ImageView)findViewById(R.id.throttleIv);
        yawIv = (ImageView)findViewById(R.id.yawIv);

        throttleIv.setOnTouchListener(throttleTouchListener);
        yawIv.setOnTouchListener(yawTouchListener);
        switchBt.setOnClickListener(this);
        backBt.setOnClickListener(this);
        loiterBt.setOnClickListener(this);
        lockBt.setOnClickListener(this);
        takeoffBt.setOnClickListener(this);
        landBt.setOnClickListener(this);
        cameraBt.setOnClickListener(this);
        videoBt.setOnClickListener(this);
        fuyangSeekBar.setOnSeekBarChangeListener(new ZoomSeekBarListener(this));

        localBroadcastManager = LocalBroadcastManager.getInstance(ParrotPortraitActivity.this);
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.quadano.rotor.jingjing.drone_state");
        droneStateReceiver = new DroneStateReceiver(this);
        localBroadcastManager.registerReceiver(droneStateReceiver, intentFilter);
        videoView.setOnChangeListener(this);

        wifiManager = (WifiManager)ParrotPortraitActivity.this.getSystemService(WIFI_SERVICE);

        // This runs during onCreate, so JJApp.recording is set to false at once if the query
        // cannot be sent.
        queryRecordingState();
    }

    private void disableSticks()
    {
        throttleIv.setEnabled(false);
        yawIv.setEnabled(false);
    }

    private void enableSticks()
    {
        throttleIv.setEnabled(true);
        yawIv.setEnabled(true);
    }

    /**
     * Hides the same three views that showControls makes visible.
     */
    final void hideControls()
    {
        controlPanel.setVisibility(View.GONE);
        backBt.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
    }

    private void showControls()
    {
        controlPanel.setVisibility(View.VISIBLE);
        backBt.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);

        // Removing the pending message before re-posting leaves a single hide in the queue, so
        // each show restarts the full 8 s countdown.
        handler.removeMessages(MSG_HIDE_CONTROLS);
        handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 8000);
    }

    /**
     * Re-posts MSG_REFRESH_STATUS after 500 ms each time it runs; onPause removes any pending one.
     */
    final void refreshStatus()
    {
        updateGpsStatus();
        updatePowerStatus();
        updateWifiSignal();
        updateRecordTime();

        handler.sendEmptyMessageDelayed(MSG_REFRESH_STATUS, 500);
    }

    private void updateGpsStatus()
    {
        as gps = JJApp.drone.getLastGps();
        byte num = gps.m;
        // 255 means the satellite count is unknown
        if (num == (byte)0xFF)
        {
            num = 0;
        }
        // The count is shown as a signed byte: 7 shows GPS:7, and the unknown marker shows GPS:0.
        gpsTv.setText("GPS:" + num);

        if (gps.l < 3)
        {
            gpsTv.setTextColor(Color.RED);
        }
        else
        {
            gpsTv.setTextColor(Color.GREEN);
        }
    }

    private void updatePowerStatus()
    {
        // Integer division drops the remainder, so each full 875 below 17200 costs one level:
        // 16000 gives 4 - 1200/875 = 3, 14500 gives 4 - 3 = 1, and 13700 gives 4 - 4 = 0.
        int voltage = JJApp.drone.getLastSysStatus().h;
        // maps the battery voltage to a level from 0 to 4
        int powerLevel = 4 - (17200 - voltage) / 875;

        // Level 0 or below is clamped to 0 and raises the lasting warning. Level 1 hides that
        // warning and toasts up to three times. Higher levels only hide the warning.
        if (powerLevel <= 0)
        {
            powerLevel = 0;
            showLowPowerWarning();
        }
        else if (powerLevel == 1)
        {
            if (lowPowerWarnCount < 3)
            {
                hideLowPowerWarning();
                lowPowerWarnCount++;
                Toast.makeText(ParrotPortraitActivity.this,
                               R.string.toast_low_power,
                               Toast.LENGTH_LONG).show();
            }
            else
            {
                hideLowPowerWarning();
            }
        }
        else
        {
            hideLowPowerWarning();
        }

        // Set after the branches so the icon gets the clamped value.
        powerIv.setImageLevel(powerLevel);
    }

    private void hideLowPowerWarning()
    {
        if (powerWarnShown)
        {
            // Cleared so that the next drop to level 0 warns again.
            powerWarnShown = false;
            powerWarnTv.setVisibility(View.GONE);
        }
    }

    private void showLowPowerWarning()
    {
        // The guard runs the animation and vibration once per drop to level 0, not on every 500 ms
        // refresh.
        if (!powerWarnShown)
        {
            powerWarnShown = true;
            Animation anim = AnimationUtils.loadAnimation(ParrotPortraitActivity.this,
                                                          R.anim.empty_power);
            powerWarnTv.setVisibility(View.VISIBLE);
            powerWarnTv.startAnimation(anim);
            AppUtils.vibrate(this, VIBRATE_DURATION);
        }
    }

    private void updateWifiSignal()
    {
    	WifiInfo info = wifiManager.getConnectionInfo();
    	// The icon changes only while the supplicant reports COMPLETED, and an RSSI below -90
    	// matches no branch; in both cases the previous level stays. For example, -65 gives level
    	// 2 and -85 gives level 0.
    	if (info != null && info.getSupplicantState() == SupplicantState.COMPLETED) {
	    	if (info.getRssi() >= -60) {
	    		wifiIv.setImageLevel(3);
	    	} else if (info.getRssi() >= -70) {
	    		wifiIv.setImageLevel(2);
	    	} else if (info.getRssi() >= -80) {
	    		wifiIv.setImageLevel(1);
	    	} else if (info.getRssi() >= -90) {
	    		wifiIv.setImageLevel(0);
	    	}
    	}
    }

    private void updateRecordTime()
    {
        if (JJApp.recording)
        {
            long now = System.currentTimeMillis();
            // Elapsed time is recomputed from recordStartTime rather than accumulated, so late
            // refreshes do not drift. 75 900 ms since the start gives 75 s, because the division
            // truncates.
            JJApp.recordSeconds = (int)((now - recordStartTime) / 1000L);
            recordTimeTv.setText(AppUtils.formatMinutesSeconds(JJApp.recordSeconds));
        }
    }

    final void startPlayback()
    {
        // The stream URL is on the device address, so the preview only plays from the device's network.
        String url = "rtsp://" + HttpWorker.DEVICE_HOST + "/xxxx.mov";
        videoView.setUrl(url);
        videoView.startPlay();
    }

    final void showRecordingUi()
    {
        recordingAnim.start();
        recordingIv.setVisibility(View.VISIBLE);
        recordTimeTv.setVisibility(View.VISIBLE);
        // The start time is backdated by recordSeconds seconds so the timer continues from the
        // elapsed time already known. A recordSeconds of 30 puts the start 30 000 ms in the past.
        recordStartTime = System.currentTimeMillis() - JJApp.recordSeconds * 1000;
    }

    /**
     * Resetting recordStartTime pairs with showRecordingUi, which sets it again on the next start.
     */
    private void hideRecordingUi()
    {
        recordingAnim.stop();
        recordingIv.setVisibility(View.GONE);
        recordTimeTv.setVisibility(View.GONE);
        recordStartTime = 0L;
    }

    /**
     * Photos are refused during recording. Otherwise cmd 3001 is sent with a
     * CaptureResponseHandler that holds a PhotoModeHandler, which in turn holds a
     * MovieModeHandler. Only if the request is issued does the preview stop, the capture flash
     * parameter go on and the capturing dialog appear.
     */
    private void captureImage()
    {
        if (JJApp.recording)
        {
            Toast.makeText(getApplicationContext(),
                           R.string.toast_capture_in_record,
                           Toast.LENGTH_SHORT).show();
        }
        else
        {
            MovieModeHandler savePhotoFunc = new MovieModeHandler(
                ParrotPortraitActivity.this);
            PhotoModeHandler changePhotoModeFunc = new PhotoModeHandler(
                ParrotPortraitActivity.this, savePhotoFunc);

            if (HttpWorker.getFromDevice("?custom=1&cmd=3001&par=0", null,
                new CaptureResponseHandler(ParrotPortraitActivity.this, changePhotoModeFunc)))
            {
                videoView.stopPlay();
                captureFlashOn();
                showLoadingDialogRes(R.string.capturing);
            }
        }
    }

    /**
     * Ends a capture: it turns the capture flash parameter off, starts the preview again and
     * closes the loading dialog. reloadPreview does the same without touching the flash.
     */
    final void restartPreview()
    {
        captureFlashOff();
        startPlayback();
        dismissLoadingDialog();
    }

    final void reloadPreview()
    {
        startPlayback();
        dismissLoadingDialog();
    }

    /**
     * Posts the same 1.5 s delayed MSG_START_PLAYBACK that onRecordStateChanged posts.
     */
    final void schedulePlayback()
    {
        handler.sendEmptyMessageDelayed(MSG_START_PLAYBACK, 1500);
    }

    /**
     * Skipped while requestPending is true. par is 1 plus both flash values, so with
     * recordFlashPar 8 and captureFlashPar 0 the query ends par=9. requestPending becomes true
     * only if the request was issued.
     */
    final void riseYuntai()
    {
        if (!requestPending)
        {
            int pitchUp = 1 + recordFlashPar + captureFlashPar;
            requestPending = HttpWorker.getFromDevice(CAMERA_PARAM_CMD
                + pitchUp, null, new RiseYuntaiHandler(this));
        }
    }

    /**
     * Uses the same guard as riseYuntai with a base of 2; with both flash values at 0 the query
     * ends par=2.
     */
    final void fallYuntai()
    {
        if (!requestPending)
        {
            int pitchDown = 2 + recordFlashPar + captureFlashPar;
            requestPending = HttpWorker.getFromDevice(CAMERA_PARAM_CMD
                + pitchDown, null, new FallYuntaiHandler(this));
        }
    }

    /**
     * Unlike rise and fall, this ignores requestPending and always sends. par is just the two
     * flash values, for example 0 when both are 0.
     */
    final void resetYuntai()
    {
        int releasePitch = recordFlashPar + captureFlashPar;
        requestPending = HttpWorker.getFromDevice(CAMERA_PARAM_CMD
            + releasePitch, null, new ResetYuntaiHandler(this));
    }

    private void captureFlashOn()
    {
        // Capture requests add only recordFlashPar.
        int take_photo = 4 + recordFlashPar;
        // With recordFlashPar at 8 this sends par=12.
        HttpWorker.getFromDevice(CAMERA_PARAM_CMD + take_photo, null, new CaptureFlashOnHandler(this));
    }

    final void captureFlashOff()
    {
        // Turning the flash off sends recordFlashPar alone, so the record part of par is kept.
        int save_photo = 0 + recordFlashPar;
        HttpWorker.getFromDevice(CAMERA_PARAM_CMD + save_photo, null, new CaptureFlashOffHandler(this));
    }

    private void recordFlashOn()
    {
        // Record requests add only captureFlashPar.
        int start_recording = 8 + captureFlashPar;
        // With captureFlashPar at 4 this sends par=12.
        HttpWorker.getFromDevice(CAMERA_PARAM_CMD + start_recording, null, new RecordFlashOnHandler(this));
    }

    private void recordFlashOff()
    {
        // Turning the flash off keeps only the capture part.
        int stop_recording = 0 + captureFlashPar;
        HttpWorker.getFromDevice(CAMERA_PARAM_CMD + stop_recording, null, new RecordFlashOffHandler(this));
    }

    private void queryRecordingState()
    {
        // cmd 2016 is sent with RecordTimeHandler; if it cannot be sent, the app-wide flag is
        // taken as off.
        if (!HttpWorker.getFromDevice("?custom=1&cmd=2016", null, new RecordTimeHandler(this)))
        {
            JJApp.recording = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // setContentView must come before bindViews, which looks up every view.
        setContentView(R.layout.drone_control_parrot_portrait);

        bindViews();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Only landscape auto-hides the controls. A touch while the panel is GONE shows the
        // controls and is consumed by returning true, so it never reaches the views underneath.
        // With the controls visible, a down or move cancels the pending hide, lifting the finger
        // posts a new hide 8 s later, and the event is then dispatched normally.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        {
            if (controlPanel.getVisibility() == View.GONE)
            {
                showControls();
            }
            else
            {
                if (ev.getAction() == MotionEvent.ACTION_UP)
                {
                    handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 8000);
                }
                else
                {
                    handler.removeMessages(MSG_HIDE_CONTROLS);
                }

                return super.dispatchTouchEvent(ev);
            }
            return true;
        }
        else
        {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public void onResume()
    {
        // Starts the preview and the status loop at once; in landscape, the controls hide after 10
        // s unless a touch intervenes.
        startPlayback();
        handler.sendEmptyMessage(MSG_REFRESH_STATUS);

        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        {
            handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 10000);
        }

        super.onResume();
    }

    @Override
    protected void onPause()
    {
        Log.e("ParrotPortraitActivity", "onPause");
        // Stops the stream and removes the pending status refresh.
        videoView.stopPlay();
        handler.removeMessages(MSG_REFRESH_STATUS);
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        Log.e("ParrotPortraitActivity", "onDestroy");
        // Pairs with the registration in bindViews.
        localBroadcastManager.unregisterReceiver(droneStateReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // Routes the hardware back key through the same recording guard as backBt.
        handleBack();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt("orientation", orientation);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // When no entry was saved, the default of portrait matches the field's initial value.
        orientation = savedInstanceState.getInt("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * All four player callbacks are empty, so no player event changes this screen.
     */
    @Override
    public void onPlayError()
    {
    }

    @Override
    public void onPlayerIdle()
    {
    }

    @Override
    public void onBuffering(float progress)
    {
    }

    @Override
    public void onShowControls()
    {
    }
}
