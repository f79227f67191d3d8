/*
 * Hosts the video for playback through a LibVLC instance that reports back to this view. Two
 * full-size SurfaceViews are stacked, video below and a translucent subtitle layer above. Both are
 * resized together to the video's aspect once its size is known or the view changes size. The
 * playback methods mostly pass straight through to libVlc. Player events and touch-ups go to an
 * optional PlayerEventListener, and with none set they are dropped.
 */
package com.quadano.rotor.jingjing.media;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import org.videolan.libvlc.LibVLC;

/**
 * Video view of the live preview and both players. libVlc plays into the video surface, with the
 * subtitles surface above it. Buffering, errors, the end and taps go to the PlayerEventListener.
 */
public class PlayerView extends FrameLayout implements LibVLC.Listener {
    LibVLC libVlc;
    private SurfaceView videoSurface;
    private SurfaceView subtitlesSurface;
    private PlayerEventListener listener;
    private String videoPath;
    private int videoWidth;
    private int videoHeight;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This view is passed in as the LibVLC listener, so onVideoSize and onPlayerEvent below
        // receive its callbacks.
        libVlc = new LibVLC(this);
        videoSurface = new SurfaceView(context);
        // Surface callbacks get this view so they can work with it as surfaces are created and
        // destroyed.
        videoSurface.getHolder().addCallback(new VideoSurfaceCallback(this));
        addView(videoSurface, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER));
        subtitlesSurface = new SurfaceView(context);
        // Media-overlay Z order puts this surface above the video surface but still below the
        // window's normal views.
        subtitlesSurface.setZOrderMediaOverlay(true);
        // Translucent format lets the video show through everywhere the subtitle layer draws
        // nothing.
        subtitlesSurface.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        subtitlesSurface.getHolder().addCallback(new SubtitlesSurfaceCallback(this));
        addView(subtitlesSurface, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setOnChangeListener(PlayerEventListener listener) {
        this.listener = listener;
    }

    public void setVideoPath(String path) {
        // Only stores the path; nothing is opened until startPlayback.
        videoPath = path;
    }

    public void setUrl(String url) {
        // Same as setVideoPath; a URL and a file path are stored in the same field.
        setVideoPath(url);
    }

    /**
     * Milliseconds a network stream is buffered before it plays.
     */
    public void setNetworkCaching(int ms) {
        libVlc.setNetworkCaching(ms);
    }

    /**
     * Opens the path set last and plays it from the start.
     */
    public void startPlayback() {
        // If no path was set, videoPath is still null when it is handed to libVlc.
        libVlc.playLocation(videoPath);
    }

    public void startPlay() {
        startPlayback();
    }

    public void stopPlay() {
        stop();
    }

    public boolean isPlaying() {
        return libVlc.isPlaying();
    }

    public void play() {
        libVlc.play();
    }

    public void pause() {
        libVlc.pause();
    }

    /**
     * Identical to play().
     */
    public void resume() {
        libVlc.play();
    }

    public void stop() {
        libVlc.stop();
    }

    /**
     * Milliseconds, as are getLength and setTime; the length is -1 while unknown.
     */
    public long getTime() {
        return libVlc.getTime();
    }

    public long getLength() {
        return libVlc.getLength();
    }

    public boolean isSeekable() {
        return libVlc.isSeekable();
    }

    public void setTime(long time) {
        libVlc.setTime(time);
    }

    /**
     * Fits both surfaces to the video's aspect inside this view, or fills it while the video size
     * is unknown.
     */
    void refreshLayout() {
        int width = getWidth();
        int height = getHeight();
        // Any unknown or zero dimension gives both surfaces MATCH_PARENT, so they fill the view
        // until both sizes are known.
        if (videoWidth <= 0 || videoHeight <= 0 || width <= 0 || height <= 0) {
            width = LayoutParams.MATCH_PARENT;
            height = LayoutParams.MATCH_PARENT;
        } else if (width * videoHeight > height * videoWidth) {
            width = height * videoWidth / videoHeight;
        } else {
            // The view is narrower, or exactly the video's aspect: the width stays and the height
            // shrinks, truncated by integer division.
            height = width * videoHeight / videoWidth;
        }
        // Both surfaces get the same size, and both were added with CENTER gravity, so the
        // subtitles stay over the picture.
        for (SurfaceView surface : new SurfaceView[] {videoSurface, subtitlesSurface}) {
            LayoutParams lp = (LayoutParams) surface.getLayoutParams();
            lp.width = width;
            lp.height = height;
            surface.setLayoutParams(lp);
        }
    }

    @Override
    public void onVideoSize(int width, int height) {
        videoWidth = width;
        // Both dimensions are stored before the task is posted, so it runs after they are in
        // place; post puts it on the view's UI thread.
        videoHeight = height;
        post(new PlayerViewTask(this));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted, as a layout change is not made while layout is running.
        post(new PlayerViewTask(this));
    }

    @Override
    public void onPlayerEvent(int event) {
        // With no listener every event is dropped.
        if (listener == null) {
            return;
        }
        switch (event) {
            case LibVLC.EVENT_PLAYING:
                // Reaching the playing state is reported as buffering at 100.
                listener.onBuffering(100);
                break;
            case LibVLC.EVENT_END:
                listener.onPlayerIdle();
                break;
            case LibVLC.EVENT_ERROR:
                listener.onPlayError();
                break;
            default:
                // Every other LibVLC event is ignored.
                break;
        }
    }

    /**
     * A tap on the video asks for the controls.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            listener.onShowControls();
        }
        // Returns true for every action, ACTION_DOWN included; without that the view would not
        // receive the later ACTION_UP that shows the controls.
        return true;
    }
}
