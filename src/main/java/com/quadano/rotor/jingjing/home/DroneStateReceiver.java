/*
 * Forwards the integer connect_state extra of each broadcast it gets to the DroneTabFragment
 * passed in at construction, which redraws its connection views from that value.
 */
package com.quadano.rotor.jingjing.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives drone connection state broadcasts.
 */
class DroneStateReceiver extends BroadcastReceiver {

    final DroneTabFragment fragment;

    DroneStateReceiver(final DroneTabFragment droneTabFragment) {
        fragment = droneTabFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without the extra reads as 0, which matches no case in updateConnectState,
        // so only the connect button is re-enabled.
        int state = intent.getIntExtra("connect_state", 0);
        fragment.updateConnectState(state);
    }
}
