/*
 * Callbacks that a player reports to its host: buffering percent, control requests, errors and
 * idle.
 */
package com.quadano.rotor.jingjing.media;

public interface PlayerEventListener {
    public void onBuffering(float percent);

    public void onShowControls();

    public void onPlayError();
    public void onPlayerIdle();
}
