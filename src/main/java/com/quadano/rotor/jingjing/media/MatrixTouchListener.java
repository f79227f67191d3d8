package com.quadano.rotor.jingjing.media;

/**
 * Listener notified when a touch gesture on the image starts and ends.
 */
public interface MatrixTouchListener {
	/**
	 * onTouchStart fires at ACTION_DOWN. onTouchEnd may fire several times in one gesture.
	 */
	void onTouchStart();
	void onTouchEnd();
}
