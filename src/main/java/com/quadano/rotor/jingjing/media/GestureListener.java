/*
 * Turns gesture callbacks into actions on a MatrixImageView: a confirmed single tap calls the
 * view's singleTapListener if one is set, and a double tap calls toggleZoom on the
 * MatrixTouchHandler. Both references are fixed at construction.
 */
package com.quadano.rotor.jingjing.media;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Taps on a MatrixImageView: a single tap goes to the view's SingleTapListener, a double tap
 * zooms in or back through the touch handler.
 */
class GestureListener extends GestureDetector.SimpleOnGestureListener {
    final MatrixImageView imageView;
    final MatrixTouchHandler touchHandler;

    GestureListener(MatrixImageView imageView, MatrixTouchHandler touchHandler) {
        this.imageView = imageView;
        this.touchHandler = touchHandler;
    }

    /**
     * MatrixTouchHandler returns this answer for ACTION_DOWN; true keeps the rest of the gesture
     * coming to the view.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // The listener is optional; without one a single tap does nothing, yet it still counts as
        // handled.
        if (imageView.singleTapListener != null) {
            imageView.singleTapListener.onSingleTap();
        }
        // GestureDetector sends this callback only once the double-tap timeout has passed with no
        // second tap, so a double tap never also fires the single-tap listener.
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Every double tap toggles, so two double taps in a row return to the starting zoom.
        touchHandler.toggleZoom();
        return true;
    }
}
