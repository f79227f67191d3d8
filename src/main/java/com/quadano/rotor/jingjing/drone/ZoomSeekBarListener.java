/*
 * Uses a seek bar as a spring-back tilt switch. Progress of 90 or more calls riseYuntai and 10 or
 * less calls fallYuntai, and either way the activity's fuyangSeekBar is set back to 50.
 */
package com.quadano.rotor.jingjing.drone;

import android.widget.SeekBar;

class ZoomSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    final ParrotPortraitActivity activity;

    ZoomSeekBarListener(ParrotPortraitActivity context) {
        this.activity = context;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // fromUser is not checked, so changes made by code are tested against the same thresholds,
        // and 50 lies between them.
        if (progress >= 90)
        {
            activity.riseYuntai();
            activity.fuyangSeekBar.setProgress(50);
        }
        else if (progress <= 10)
        {
            activity.fallYuntai();
            activity.fuyangSeekBar.setProgress(50);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
