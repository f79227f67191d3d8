/*
 * Sends the drone heartbeat frame through the service once a second until another thread clears
 * the volatile running flag. Exceptions, including an interrupt during sleep, are printed and the
 * loop goes on.
 */
package com.quadano.rotor.jingjing.core.service;

import com.quadano.rotor.jingjing.core.application.JJApp;

class HeartbeatThread extends Thread {
    final JJSerialService service;
    public volatile boolean running = true;
    
    HeartbeatThread(JJSerialService service) {
        this.service = service;
    }
    
    @Override
    public void run() {

        while(running) {
            try {
                Thread.sleep(1000);
                service.sendBytes(JJApp.drone.heartbeat());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
