/*
 * Connects a TCP socket to port 3333 on the device host, stores it in the static
 * JJSerialService.socket and stores its streams on the service. It then reads bytes until stopped
 * or disconnected. Each byte goes to the service's parser, and the d() value of any non-null
 * result is posted to the service handler as message 101. Connection problems are reported through
 * the handler: 103 if setup fails, 104 if the link later drops, and 105 as a timeout scheduled 15
 * s after connecting.
 */
package com.quadano.rotor.jingjing.core.service;

import android.os.Message;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

class SocketReaderThread extends Thread {
    final JJSerialService service;
    public volatile boolean running = true;
    
    SocketReaderThread(JJSerialService service) {
        this.service = service;
    }
    
    private void startHeartbeatTimeout() {
        service.handler.sendEmptyMessageDelayed(105, 15000);
    }
    
    private void notifyConnectFailed() {
        // Both notices cancel the pending 105, so a stale no-heartbeat alert does not follow a
        // problem already reported.
        service.handler.removeMessages(105);
        service.handler.sendEmptyMessage(103);
    }
    
    private void notifyDisconnected() {
        service.handler.removeMessages(105);
        service.handler.sendEmptyMessage(104);
    }
    
    @Override
    public void run() {
        try {
            JJSerialService.socket = new Socket();
            JJSerialService.socket.setReuseAddress(true);
            JJSerialService.socket.setTcpNoDelay(true);
            // A 3000 ms read timeout makes read return regularly, so a cleared running flag is
            // noticed within about three seconds.
            JJSerialService.socket.setSoTimeout(3000);
            JJSerialService.socket.setKeepAlive(true);
            JJSerialService.socket.setSendBufferSize(250);
            // These preferences rank latency highest, connection time next and bandwidth lowest.
            JJSerialService.socket.setPerformancePreferences(2, 3, 1);
            
            SocketAddress remoteAddr = new InetSocketAddress(com.quadano.rotor.jingjing.core.dialog2.HttpWorker.DEVICE_HOST,
                    3333);
            // Connect waits at most 10000 ms; a timeout here arrives as an IOException and takes
            // the failure path.
            JJSerialService.socket.connect(remoteAddr, 10000);
        } catch (UnknownHostException e1) {
            running = false;
            notifyConnectFailed();
            return;
        } catch (IOException e1) {
            running = false;
            notifyConnectFailed();
            return;
        }

        try {
            service.inputStream = JJSerialService.socket.getInputStream();
            service.outputStream = JJSerialService.socket.getOutputStream();
        } catch (IOException e) {
            running = false;
            notifyConnectFailed();
            return;
        }
        
        // schedule the no-heartbeat timeout
        startHeartbeatTimeout();
        
        byte[] buffer = new byte[1024];

        int bytesRead = 0;
        while(running) {

            // The socket is checked before each read, so a socket closed elsewhere ends the loop
            // with a disconnect notice.
            if (JJSerialService.socket == null || JJSerialService.socket.isClosed()
                    || JJSerialService.socket.isInputShutdown()) {
                running = false;
                notifyDisconnected();
                break;
            }
            try {
                bytesRead = service.inputStream.read(buffer);
            } catch (SocketTimeoutException e) {
                // no data within the read timeout
                bytesRead = 0;
            } catch (IOException e) {
                running = false;
                notifyDisconnected();
                break;
            }
            
            // -1 is the end of stream: the drone closed the connection.
            if (bytesRead < 0) {
                running = false;
                notifyDisconnected();
                break;
            }

            // Zero (timeout) dispatches nothing.
            if (bytesRead > 0) {
                com.a.a.d temp;
                com.a.a.c msg;
                Message readMsg;
                for (int i = 0; i < bytesRead; i++) {
                    // Masking turns the signed byte into 0..255 before it reaches the parser, e.g.
                    // byte -2 becomes 254.
                    temp = service.mavlinkParser.a(buffer[i] & 0xFF);
                    if (temp != null) {
                        msg = temp.d();
                        readMsg = service.handler.obtainMessage();
                        readMsg.what = 101;
                        readMsg.obj = msg;
                        service.handler.sendMessage(readMsg);
                    }
                }
            }
        }
    }
}
