/*
 * Runs on the looper of the thread that creates it and turns numbered messages into drone
 * commands, service calls and UI notices. SocketReaderThread posts 101 for each parsed frame, 103
 * when connecting fails and 104 when the link drops, and it schedules 105 as a no-heartbeat
 * timeout. Message 7 unlocks the drone and chains a delayed 4 for takeoff.
 */
package com.quadano.rotor.jingjing.core.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.core.application.JJApp;
import com.quadano.rotor.jingjing.core.bean.Drone;

/**
 * Handles connection state and received messages for JJSerialService
 */
class ServiceMessageHandler extends Handler {

    final JJSerialService service;
    
    ServiceMessageHandler(JJSerialService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 4:
                service.sendBytes(JJApp.drone.takeoff());
                break;

            case 7:
                service.sendBytes(JJApp.drone.unlock());
                // Takeoff is queued as message 4 to run 3000 ms later on this handler, so the
                // unlock goes out first.
                service.handler.sendEmptyMessageDelayed(4, 3000);
                break;

            case 101:
                service.dispatchMessage((com.a.a.c) msg.obj);
                break;

            case 102: {
                    // On a successful connection the drone is marked connected before the first
                    // requests go out and before the heartbeat thread starts.
                    JJApp.drone.setDroneState(Drone.DRONE_STATE_CONNECTED);
                    service.sendBytes(JJApp.drone.requestSerialNumber());
                    service.sendBytes(JJApp.drone.requestStatusData(1));
                    service.startHeartBeatThread();
                    service.startCameraService();
                    Toast.makeText(service, R.string.toast_connect_success,
                            Toast.LENGTH_SHORT).show();
                }
                break;
            
            case 103: {
                //notify activity that connect fail
                Intent updateUIIntent = new Intent("com.quadano.rotor.jingjing.drone_state");
                // Connect state 3 is also sent for a missing heartbeat (105), so this extra alone
                // does not tell the two cases apart.
                updateUIIntent.putExtra("connect_state", 3);
                android.support.v4.content.LocalBroadcastManager.getInstance(service).sendBroadcast(updateUIIntent);
                
                Toast.makeText(service, R.string.toast_connect_failed,
                        Toast.LENGTH_SHORT).show();
                
                break;
            }

            case 104:
                // The reader thread sends this on end of stream, on a read error or when the
                // socket is closed.
                service.disconnect();
                break;
            case 105:
                //notify activity that connect fail
                Intent updateUIIntent = new Intent("com.quadano.rotor.jingjing.drone_state");
                updateUIIntent.putExtra("connect_state", 3);
                android.support.v4.content.LocalBroadcastManager.getInstance(service).sendBroadcast(updateUIIntent);
                Toast.makeText(service, R.string.toast_connect_no_heartbeat,
                        Toast.LENGTH_LONG).show();
                break;

            case 106:
                service.finishCalibration();
                break;

            default:
                Log.e("JJSerialService",  (String) msg.obj + "  ###  " + msg.what);
                break;
        }

    }

}
