/*
 * Links the PlayerView's video surface to its libVlc. Each surface change logs the pixel format
 * and then attaches the surface, passing the view as the second argument. Destruction detaches it.
 * With a null libVlc, only the log runs.
 */
package com.quadano.rotor.jingjing.media;

import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.SurfaceHolder;

class VideoSurfaceCallback implements SurfaceHolder.Callback {
    final PlayerView view;

    VideoSurfaceCallback(PlayerView view) {
        this.view = view;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
        // The format is only logged; every format, known or not, still gets attached.
        if (format == PixelFormat.RGBX_8888) {
            Log.d("PlayerView", "Pixel format is RGBX_8888");
        } else if (format == PixelFormat.RGB_565) {
            Log.d("PlayerView", "Pixel format is RGB_565");
        } else if (format == ImageFormat.YV12) {
            Log.d("PlayerView", "Pixel format is YV12");
        } else {
            Log.d("PlayerView", "Pixel format is other/unknown");
        }
        if (view.libVlc != null) {
            // Runs again on each size or format change, so the surface is reattached every time.
            view.libVlc.attachSurface(holder.getSurface(), view);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (view.libVlc != null) {
            view.libVlc.detachSurface();
        }
    }

}
