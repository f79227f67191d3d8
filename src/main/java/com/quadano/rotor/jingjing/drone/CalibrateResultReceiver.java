/*
 * Handles the calibration-result broadcast for CalibrateActivity: it stores the "calibrate_result"
 * int extra (-1 when absent) in the activity, re-enables the start button, closes the loading
 * dialog and shows the result dialog.
 */
package com.quadano.rotor.jingjing.drone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CalibrateResultReceiver extends BroadcastReceiver {
    final CalibrateActivity activity;

    CalibrateResultReceiver(CalibrateActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) 
    {
        activity.calibrateResult = intent.getIntExtra("calibrate_result", -1);
        activity.startButton.setEnabled(true);
        activity.dismissLoadingDialog();
        activity.showResultDialog();
    }
}
