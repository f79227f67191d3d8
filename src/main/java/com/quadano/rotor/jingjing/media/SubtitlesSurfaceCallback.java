/*
 * Keeps the subtitles surface linked to the PlayerView's libVlc. It attaches on each surface
 * change and detaches on destruction, and does nothing while libVlc is null.
 */
package com.quadano.rotor.jingjing.media;

import android.view.SurfaceHolder;

class SubtitlesSurfaceCallback implements SurfaceHolder.Callback {
    final PlayerView view;

    SubtitlesSurfaceCallback(PlayerView view) {
        this.view = view;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
        // Android calls surfaceChanged at least once after surfaceCreated, so attaching here
        // covers the first creation too.
        if (view.libVlc != null)
            view.libVlc.attachSubtitlesSurface(holder.getSurface());
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (view.libVlc != null)
            view.libVlc.detachSubtitlesSurface();
    }

}
