/*
 * Turns drags on a touch pad into two drone stick values, horizontal to channel 1 and vertical to
 * channel 2. Each is measured from the touch-down point, centered on 1500 and clamped to
 * 1300–1700. Lifting or cancelling re-centers both.
 */
package com.quadano.rotor.jingjing.drone;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.quadano.rotor.jingjing.core.application.JJApp;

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
                activity.yawDownX = event.getX();
                activity.yawDownY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                activity.yawLastX = event.getX();
                activity.yawLastY = event.getY();

                // Y is flipped so that an upward drag gives a positive delta, because screen Y
                // grows downward.
                activity.yawDeltaX = activity.yawLastX - activity.yawDownX;
                activity.yawDeltaY = activity.yawDownY - activity.yawLastY;
                // The scale is 0.7 per pixel around 1500, so a 100 px drag right gives 1570, and a
                // drag of more than about 286 px clamps to 1700.
                activity.yawRawX = (short) (1500f + activity.yawDeltaX * 0.7f);
                if (activity.yawRawX < 1300)
                {
                    activity.yawRawX = 1300;
                }
                if (activity.yawRawX > 1700)
                {
                    activity.yawRawX = 1700;
                }
                JJApp.drone.setChannel01(activity.yawRawX);

                // Y is subtracted here, so an upward drag lowers the value: 100 px up gives deltaY
                // 100 and a value of 1430.
                activity.yawRawY = (short) (1500f - activity.yawDeltaY * 0.7f);
                if (activity.yawRawY < 1300)
                {
                    activity.yawRawY = 1300;
                }
                if (activity.yawRawY > 1700)
                {
                    activity.yawRawY = 1700;
                }
                JJApp.drone.setChannel02(activity.yawRawY);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // re-center the stick.
                activity.yawRawX = 1500;
                activity.yawRawY = 1500;
                JJApp.drone.setChannel01(activity.yawRawX);
                JJApp.drone.setChannel02(activity.yawRawY);
                break;
        }

        // Returning true consumes the touch-down, which Android needs before it sends the later
        // move and up events to this listener.
        return true;
    }
}
