/*
 * Listens to a confirmation dialog on the settings screen: confirming calls clearSdcardFiles on
 * the activity, and cancelling is ignored.
 */
package com.quadano.rotor.jingjing.drone;

import com.quadano.rotor.jingjing.core.dialog.AlertListener;

class DroneSettingSecondCallback implements AlertListener
{
    final DroneSettingActivity activity;
    DroneSettingSecondCallback(DroneSettingActivity context) {
        this.activity = context;
    }

    @Override public void onCancel() {}

    @Override
    public void onConfirm()
    {
        activity.clearSdcardFiles();
    }
}
