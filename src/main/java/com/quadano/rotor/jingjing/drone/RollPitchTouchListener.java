package com.quadano.rotor.jingjing.drone;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.quadano.rotor.jingjing.core.application.JJApp;

/**
 * The horizontal drag sets roll through setChannel01, and the vertical drag sets pitch through
 * setChannel02. Both are clamped to 1300 to 1700.
 */
class RollPitchTouchListener implements View.OnTouchListener
{
    final ParrotPortraitActivity activity;

    RollPitchTouchListener(ParrotPortraitActivity context) {
        this.activity = context;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
                // Deltas are measured from where the finger landed, not from the view centre.
                activity.rollStartX = event.getX();
                activity.rollStartY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                activity.rollMoveX = event.getX();
                activity.rollMoveY = event.getY();

                activity.rollDeltaX = activity.rollMoveX - activity.rollStartX;
                // Y is inverted so that dragging up gives a positive delta.
                activity.rollDeltaY = activity.rollStartY - activity.rollMoveY;
                // Example: 100 px right gives 1500 + 70 = 1570. The limit is reached at about 286
                // px.
                activity.rollValue = (short) (1500f + activity.rollDeltaX * 0.7f);
                if (activity.rollValue < 1300)
                {
                    activity.rollValue = 1300;
                }
                if (activity.rollValue > 1700)
                {
                    activity.rollValue = 1700;
                }
                JJApp.drone.setChannel01(activity.rollValue);

                // Pitch subtracts the upward delta, so 100 px up gives 1430: pushing up lowers the
                // value.
                activity.pitchValue = (short) (1500f - activity.rollDeltaY * 0.7f);
                if (activity.pitchValue < 1300)
                {
                    activity.pitchValue = 1300;
                }
                if (activity.pitchValue > 1700)
                {
                    activity.pitchValue = 1700;
                }
                JJApp.drone.setChannel02(activity.pitchValue);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // re-center the stick.
                activity.rollValue = 1500;
                activity.pitchValue = 1500;
                JJApp.drone.setChannel01(activity.rollValue);
                JJApp.drone.setChannel02(activity.pitchValue);
                break;
        }

        // Returning true keeps the rest of the gesture coming to this listener.
        return true;
    }
}
