package com.quadano.rotor.jingjing.media;

/**
 * Implemented by PlayerToggleListener to show or hide the player controls.
 */
public interface SingleTapListener {
	/**
	 * A callback to be invoked when user click onces on the image.
	 */
	void onSingleTap();
}
