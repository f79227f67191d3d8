/*
 * Closes the flight screen when a drone-state broadcast reports connect_state 1, and ignores other
 * states and other actions.
 */
package com.quadano.rotor.jingjing.drone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DroneStateReceiver extends BroadcastReceiver
{
    final ParrotPortraitActivity activity;

    DroneStateReceiver(ParrotPortraitActivity context) {
        this.activity = context;
    }

    @Override
    public void onReceive(Context arg0, Intent intent)
    {
        if ("com.quadano.rotor.jingjing.drone_state".equals(intent.getAction()))
        {
            // A broadcast without the connect_state extra reads as 0, which matches no case and
            // leaves the activity open.
            int connectState = intent.getIntExtra("connect_state", 0);
            switch (connectState)
            {
                case 1:
                    activity.finish();
                    break;
            }
        }
    }
}
