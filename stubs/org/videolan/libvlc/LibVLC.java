// Stand-in for the LibVLC video renderer behind PlayerView: it keeps the media location, the
// play/pause/stop state, a time that runs while playing, the length and seekability, and the
// surfaces it is given; it reports playing, end and error events. It decodes and draws nothing.
package org.videolan.libvlc;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class LibVLC {
    public static final int EVENT_PLAYING = 1;
    public static final int EVENT_END = 2;
    public static final int EVENT_ERROR = 3;

    /** Told of events (on the main thread) and, as a surface's owner, of the video size. */
    public interface Listener {
        void onPlayerEvent(int event);

        void onVideoSize(int width, int height);
    }

    private final Listener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable endTask = new Runnable() {
        @Override
        public void run() {
            stop();
            listener.onPlayerEvent(EVENT_END);
        }
    };
    /**
     * These surfaces are only kept; nothing is ever drawn into them, unlike libVLC, which renders
     * video and subtitles there.
     */
    private Surface surface, subtitlesSurface;
    private Listener surfaceOwner;
    private String location;
    private int networkCaching;
    // Bumped by every open and stop, so the result of an older open is dropped.
    private int openCount;
    private boolean opening, opened, playing;
    private long length = -1, time, startedAt;
    private int videoWidth, videoHeight;

    public LibVLC(Listener listener) {
        this.listener = listener;
    }

    /**
     * Used only as the delay before a non-file open reports its result, unlike libVLC, where
     * network caching sets how much of the stream is buffered.
     */
    public void setNetworkCaching(int ms) {
        networkCaching = ms;
    }

    /** Opens the location off the main thread and plays it from the start once it is reached. */
    public void playLocation(final String location) {
        stop();
        this.location = location;
        playing = true;
        opening = true;
        final int count = openCount;
        new Thread() {
            @Override
            public void run() {
                open(location, count);
            }
        }.start();
    }

    private void open(String mrl, final int count) {
        boolean ok;
        long len = -1;
        int w = 0, h = 0;
        Uri uri = Uri.parse(mrl == null ? "" : mrl);
        String scheme = uri.getScheme();
        boolean file = "file".equals(scheme);
        boolean http = "http".equals(scheme) || "https".equals(scheme);
        try {
            if (file) {
                ok = new File(uri.getPath()).isFile();
            } else if (http) {
                HttpURLConnection c = (HttpURLConnection) new URL(mrl).openConnection();
                // Any HTTP status below 400 counts as playable media here, without reading the
                // stream, unlike libVLC, which fails on content it cannot demux.
                ok = c.getResponseCode() < 400;
                c.disconnect();
            } else {
                // other schemes (rtsp) are live streams: no length, not seekable
                ok = scheme != null;
            }
        } catch (IOException e) {
            ok = false;
        }
        if (ok && (file || http)) {
            MediaMetadataRetriever r = new MediaMetadataRetriever();
            try {
                if (file) {
                    r.setDataSource(new File(uri.getPath()).getPath());
                } else {
                    r.setDataSource(mrl, new HashMap<String, String>());
                }
                len = toInt(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION), -1);
                w = toInt(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), 0);
                h = toInt(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), 0);
                r.release();
            } catch (RuntimeException | IOException e) {
                // length and size stay unknown
            }
        }
        final boolean found = ok;
        final long foundLength = len;
        final int foundWidth = w, foundHeight = h;
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (count != openCount) {
                    return;
                }
                opening = false;
                if (!found) {
                    playing = false;
                    listener.onPlayerEvent(EVENT_ERROR);
                    return;
                }
                opened = true;
                length = foundLength;
                videoWidth = foundWidth;
                videoHeight = foundHeight;
                if (surfaceOwner != null && videoWidth > 0) {
                    surfaceOwner.onVideoSize(videoWidth, videoHeight);
                }
                if (playing) {
                    start();
                }
            }
        }, file ? 0 : networkCaching);
    }

    private static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private void start() {
        startedAt = SystemClock.uptimeMillis();
        if (length > 0) {
            // The end comes from a timer, not from the stream: length 60000 with time 15000 fires
            // EVENT_END after 45000 ms, and with length unknown (-1) or 0 it never fires, unlike
            // libVLC, which reports the end when a live or unsized stream closes.
            main.postDelayed(endTask, length - time);
        }
        listener.onPlayerEvent(EVENT_PLAYING);
    }

    /** Goes on after a pause, or opens the last location again after a stop or the end. */
    public void play() {
        if (opened) {
            if (!playing) {
                playing = true;
                start();
            }
        } else if (opening) {
            playing = true;
        } else if (location != null) {
            playLocation(location);
        }
    }

    public void pause() {
        if (playing) {
            time = getTime();
            playing = false;
            main.removeCallbacks(endTask);
        }
    }

    public void stop() {
        openCount++;
        opening = false;
        opened = false;
        playing = false;
        time = 0;
        main.removeCallbacks(endTask);
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getTime() {
        if (!opened || !playing) {
            return time;
        }
        long t = time + SystemClock.uptimeMillis() - startedAt;
        return length > 0 ? Math.min(t, length) : t;
    }

    public void setTime(long ms) {
        if (!isSeekable()) {
            return;
        }
        boolean resume = playing;
        pause();
        // Seeking only moves the clock, clamped to 0..length (ms 70000 with length 60000 gives
        // 60000), unlike libVLC, which also moves the decoder.
        time = Math.max(0, Math.min(ms, length));
        if (resume) {
            playing = true;
            start();
        }
    }

    public long getLength() {
        return length;
    }

    public boolean isSeekable() {
        return opened && length > 0;
    }

    /** The video goes to this surface; owner is told the video size. */
    public void attachSurface(Surface surface, Listener owner) {
        this.surface = surface;
        surfaceOwner = owner;
        if (videoWidth > 0) {
            owner.onVideoSize(videoWidth, videoHeight);
        }
    }

    public void detachSurface() {
        surface = null;
        surfaceOwner = null;
    }

    public void attachSubtitlesSurface(Surface surface) {
        subtitlesSurface = surface;
    }

    public void detachSubtitlesSurface() {
        subtitlesSurface = null;
    }
}
