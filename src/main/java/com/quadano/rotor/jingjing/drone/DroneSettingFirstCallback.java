/*
 * Listens to a confirmation dialog on the settings screen: confirming calls clearTfcard on the
 * activity, and cancelling does nothing.
 */
package com.quadano.rotor.jingjing.drone;

import com.quadano.rotor.jingjing.core.dialog.AlertListener;

class DroneSettingFirstCallback implements AlertListener
{
    final DroneSettingActivity activity;
    DroneSettingFirstCallback(DroneSettingActivity context) {
        this.activity = context;
    }

    @Override public void onCancel() {}

    @Override
    public void onConfirm()
    {
        activity.clearTfcard();
    }
}
