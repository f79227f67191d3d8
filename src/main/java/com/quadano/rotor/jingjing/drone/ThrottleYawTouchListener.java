/*
 * Turns drags on a second touch pad into drone stick values, measured from the touch-down point
 * and centered on 1500. Horizontal movement goes to channel 4, scaled by 0.6 and clamped to
 * 1350–1650. Vertical movement goes to channel 3, scaled by 0.7 and clamped to 1300–1700. Lifting
 * or cancelling re-centers both.
 */
package com.quadano.rotor.jingjing.drone;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.quadano.rotor.jingjing.core.application.JJApp;

class ThrottleYawTouchListener implements View.OnTouchListener
{
    final ParrotPortraitActivity activity;

    ThrottleYawTouchListener(ParrotPortraitActivity context) {
        this.activity = context;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
                activity.throttleDownX = event.getX();
                activity.throttleDownY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                activity.throttleLastX = event.getX();
                activity.throttleLastY = event.getY();

                activity.throttleDeltaX = activity.throttleLastX - activity.throttleDownX;
                // Y is flipped so that an upward drag is positive, and unlike on the roll-pitch
                // pad it is added, so dragging up raises channel 3.
                activity.throttleDeltaY = activity.throttleDownY - activity.throttleLastY;
                // A 100 px drag right gives 1500 + 60 = 1560, and the X limit is reached after 250
                // px in either direction.
                activity.throttleRawX = (short) (1500f + activity.throttleDeltaX * 0.6f);
                if (activity.throttleRawX < 1350)
                {
                    activity.throttleRawX = 1350;
                }
                if (activity.throttleRawX > 1650)
                {
                    activity.throttleRawX = 1650;
                }
                JJApp.drone.setChannel04(activity.throttleRawX);

                // A 100 px upward drag gives 1570, and past about 286 px the value clamps to 1700.
                activity.throttleRawY = (short) (1500f + activity.throttleDeltaY * 0.7f);
                if (activity.throttleRawY < 1300)
                {
                    activity.throttleRawY = 1300;
                }
                if (activity.throttleRawY > 1700)
                {
                    activity.throttleRawY = 1700;
                }
                JJApp.drone.setChannel03(activity.throttleRawY);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activity.throttleRawY = 1500;
                activity.throttleRawX = 1500;
                JJApp.drone.setChannel03(activity.throttleRawY);
                JJApp.drone.setChannel04(activity.throttleRawX);
                break;
        }
        // Returning true claims the touch-down, so the move and up events keep coming to this pad.
        return true;
    }
}
