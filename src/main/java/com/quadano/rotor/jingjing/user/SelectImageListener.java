/*
 * Callbacks that the host of SelectImageDialogFragment implements to receive an album or camera
 * choice.
 */
package com.quadano.rotor.jingjing.user;

public interface SelectImageListener {
    public void onAlbumSelected();

    public void onCameraSelected();
}
