/*
 * Sends the drone's packed channel frame through the service every 66 ms, about 15 times a second,
 * until another thread clears the volatile running flag. Exceptions, interrupts included, are
 * printed and the loop continues.
 */
package com.quadano.rotor.jingjing.core.service;

import com.quadano.rotor.jingjing.core.application.JJApp;

class PackChannelThread extends Thread {
    final JJSerialService service;
    public volatile boolean running = true;
    
    PackChannelThread(JJSerialService service) {
        this.service = service;
    }
    
    @Override
    public void run() {

        while (running) {
            try {
                Thread.sleep(66);
                service.sendBytes(JJApp.drone.packChannel());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
