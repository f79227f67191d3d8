package com.quadano.rotor.jingjing.drone;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.quadano.rotor.jingjing.core.application.JJApp;

/**
 * The horizontal drag sets yaw through setChannel04, and the vertical drag sets throttle through
 * setChannel03. Both centre at 1500.
 */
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
                // Deltas are measured from where the finger landed, not from the view centre.
                activity.throttleStartX = event.getX();
                activity.throttleStartY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                activity.throttleMoveX = event.getX();
                activity.throttleMoveY = event.getY();

                activity.throttleDeltaX = activity.throttleMoveX - activity.throttleStartX;
                // Y is inverted so that dragging up gives a positive delta.
                activity.throttleDeltaY = activity.throttleStartY - activity.throttleMoveY;
                // Example: 100 px right gives 1500 + 60 = 1560. The 1350 and 1650 limits are
                // reached at 250 px.
                activity.yawValue = (short) (1500f + activity.throttleDeltaX * 0.6f);
                if (activity.yawValue < 1350)
                {
                    activity.yawValue = 1350;
                }
                if (activity.yawValue > 1650)
                {
                    activity.yawValue = 1650;
                }
                JJApp.drone.setChannel04(activity.yawValue);

                // Example: 100 px up gives 1500 + 70 = 1570. The 1300 and 1700 limits are reached
                // at about 286 px.
                activity.throttleValue = (short) (1500f + activity.throttleDeltaY * 0.7f);
                if (activity.throttleValue < 1300)
                {
                    activity.throttleValue = 1300;
                }
                if (activity.throttleValue > 1700)
                {
                    activity.throttleValue = 1700;
                }
                JJApp.drone.setChannel03(activity.throttleValue);
                break;

            // Release or cancel puts both channels back at 1500, so the stick does not stay
            // deflected.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activity.throttleValue = 1500;
                activity.yawValue = 1500;
                JJApp.drone.setChannel03(activity.throttleValue);
                JJApp.drone.setChannel04(activity.yawValue);
                break;
        }
        // Returning true keeps the rest of the gesture coming to this listener.
        return true;
    }
}
