/*
 * Owns the socket link to the drone and turns start commands into actions on it. onStartCommand
 * maps the cmd extra to one of these: starting the reader thread, disconnecting, sending raw or
 * prebuilt packets, switching flight mode, or running a calibration. dispatchMessage stores
 * incoming messages on the shared JJApp.drone, spots the first heartbeat while unconnected,
 * collects calibration samples and reacts to finished takeoff or landing. The reader, channel and
 * heartbeat threads are stopped by clearing their running flag and dropping the reference, so the
 * next start builds a new thread.
 */
package com.quadano.rotor.jingjing.core.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.a.a.a.as;
import com.a.a.a.av;
import com.a.a.a.da;
import com.a.a.a.dy;
import com.a.a.a.ef;
import com.a.a_2;
import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.core.application.JJApp;
import com.quadano.rotor.jingjing.core.avobject.DroneInfo;
import com.quadano.rotor.jingjing.core.avobject.JJUser;
import com.quadano.rotor.jingjing.core.bean.Drone;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class JJSerialService extends Service {
	@SuppressLint("HandlerLeak")
	Handler handler = new ServiceMessageHandler(this);
	/**
	 * Static, so it outlives a single service instance. closeStreams nulls it, and sendBytes
	 * checks for that; both hold the service's lock.
	 */
	static Socket socket;
	/**
	 * Both streams belong to the static socket and are closed and cleared with it in closeStreams.
	 */
	InputStream inputStream = null;
	OutputStream outputStream = null;
	private SocketReaderThread serialThread = null;
	private PackChannelThread channelThread = null;
	private HeartbeatThread heartBeatThread = null;
	a_2 mavlinkParser = new a_2();
	/**
	 * Per-axis extremes of the raw samples seen while calibrating; calibrating stays false until
	 * the first sample seeds them.
	 */
	private int minRawX, maxRawX, minRawY, maxRawY, minRawZ, maxRawZ = 0;
	private boolean calibrating = false;

	synchronized void sendBytes(byte[] bytes) {
		// Null or empty payloads, and writes to a closed or output-shut socket or with no stream
		// (the static socket is set before its streams), are dropped without notice. Synchronized
		// with closeStreams and the other senders, so packets don't interleave and the stream is
		// not closed under a write.
		if (bytes != null && bytes.length > 0 && socket != null && outputStream != null && !socket.isClosed() && !socket.isOutputShutdown()) {
			try {
				outputStream.write(bytes);
				outputStream.flush();
			} catch (IOException e) {
				// The link is gone: closing the socket makes the reader thread post the disconnect.
				try {
					socket.close();
				} catch (IOException e1) {
				}
			}
		}
	}

	/**
	 * Cmd 100 makes JJCameraService begin its camera start-up sequence.
	 */
	final void startCameraService() {
		Intent cameraService = new Intent(JJSerialService.this, JJCameraService.class);
		cameraService.putExtra("cmd", 100);
		startService(cameraService);
	}

	/**
	 * The reply is stored on the drone before the check, so it is kept whether or not the
	 * not-accepted toast appears.
	 */
	private void handleCommandAck(com.a.a.c msg) {
		com.a.a.a.r commandAck = (com.a.a.a.r) msg;
		final int command = commandAck.d;
		JJApp.drone.setLastAck(commandAck);
		Log.e("JJSerialService", "msg_command_ack : cmd=" + command + "result=" + commandAck.e);
		if (commandAck.e != 0) {
			Toast.makeText(JJSerialService.this, R.string.toast_mavlink_cmd_unaccept, Toast.LENGTH_LONG).show();
		}
	}

	private void startSerialThread() {
		serialThread = new SocketReaderThread(this);
		serialThread.start();
	}

	/**
	 * The three threads are stopped before the streams close. connect_state 1 is then broadcast on
	 * the same action the camera service uses for 2.
	 */
	final void disconnect() {
		stopChannelThread();
		stopHeartBeatThread();
		stopSerialThread();
		closeStreams();
		JJApp.drone.setDroneState(Drone.DRONE_STATE_UNCONNECT);
		Intent intent = new Intent("com.quadano.rotor.jingjing.drone_state");
		intent.putExtra("connect_state", 1);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		Toast.makeText(JJSerialService.this, R.string.toast_connect_disconnected, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The channel thread is stopped before the mode packet goes out; message 7 reaches the handler
	 * one second later.
	 */
	private void startStabilityMode() {
		stopChannelThread();
		sendBytes(JJApp.drone.modeStability());
		handler.sendEmptyMessageDelayed(7, 1000);
	}

	private void startLoiterMode() {
		// Resetting first means nothing set earlier is still in place when the channel thread
		// starts, such as the 1000 that a landing heartbeat puts on channel 3.
		JJApp.drone.setChannel01((short) 1500);
		JJApp.drone.setChannel02((short) 1500);
		JJApp.drone.setChannel03((short) 1500);
		JJApp.drone.setChannel04((short) 1500);
		startChannelThread();
		sendBytes(JJApp.drone.modeLoiter());
	}

	/**
	 * An existing thread object is reused and started only if it is not alive.
	 */
	private void startChannelThread() {
		Log.d("JJSerialService", "startChannelThread");
		if (channelThread == null) {
			channelThread = new PackChannelThread(this);
		}
		if (!channelThread.isAlive()) {
			channelThread.start();
		}
	}

	private void stopChannelThread() {
		Log.d("JJSerialService", "stopChannelThread");
		// The thread is not joined, so it may still be running briefly after this returns; the
		// heartbeat and reader stops work the same way.
		if (channelThread != null) {
			channelThread.running = false;
			channelThread = null;
		}
	}

	final void startHeartBeatThread() {
		Log.d("JJSerialService", "startHeartBeatThread");
		if (heartBeatThread == null) {
			heartBeatThread = new HeartbeatThread(this);
		}
		if (!heartBeatThread.isAlive()) {
			heartBeatThread.start();
		}
	}

	private void stopHeartBeatThread() {
		Log.d("JJSerialService", "stopHeartBeatThread");
		if (heartBeatThread != null) {
			heartBeatThread.running = false;
			heartBeatThread = null;
		}
	}

	private void stopSerialThread() {
		Log.d("JJSerialService", "stopSerialThread");
		if (serialThread != null) {
			serialThread.running = false;
			serialThread = null;
		}
	}

	/**
	 * Clears the extremes and the first-sample flag, then sends two requests; finishCalibration
	 * sends the same two with the opposite arguments. Message 106 is posted 30 seconds later.
	 */
	private void startCalibration() {
		minRawX = maxRawX = minRawY = maxRawY = minRawZ = maxRawZ = 0;
		calibrating = false;
		sendBytes(JJApp.drone.requestStatusData(0));
		sendBytes(JJApp.drone.requestRawImuData(1));
		JJApp.drone.setDroneState(Drone.DRONE_STATE_CALIBRATE);
		handler.sendEmptyMessageDelayed(106, 30000L);
	}
	
	final void finishCalibration() {
		// Each offset is the midpoint of the range, truncated toward zero. X from -100 to 260
		// gives 80; Y from -350 to -310 gives -330, which is over 300, so the result is -1 and no
		// offset is sent. With no samples every midpoint is 0 and the check passes.
		int avgX = (minRawX + maxRawX) / 2;
		int avgY = (minRawY + maxRawY) / 2;
		int avgZ = (minRawZ + maxRawZ) / 2;
		sendBytes(JJApp.drone.requestRawImuData(0));
		// The state leaves CALIBRATE before the broadcast, so samples arriving after this are no
		// longer recorded.
		JJApp.drone.setDroneState(Drone.DRONE_STATE_CONNECTED);
		Intent calibrateIntent = new Intent("com.quadano.rotor.jingjing.calibrate_over");
		if (Math.abs(avgX) <= 300 && Math.abs(avgY) <= 300 
				&& Math.abs(avgZ) <= 300) {
			calibrateIntent.putExtra("calibrate_result", 1);
			sendBytes(JJApp.drone.setImuOffset(avgX, avgY, avgZ));
		} else {
			calibrateIntent.putExtra("calibrate_result", -1);
		}
		sendBytes(JJApp.drone.requestStatusData(1));
		LocalBroadcastManager.getInstance(JJSerialService.this).sendBroadcast(calibrateIntent);
	}

	private void onHeartbeatConnected() {
		handler.removeMessages(105);
		handler.sendEmptyMessage(102);
	}

	private synchronized void closeStreams() {
		try {
			if (inputStream != null) {
				inputStream.close();
				inputStream = null;
			}
			if (outputStream != null) {
				outputStream.close();
				outputStream = null;
			}
			if (socket != null) {
				socket.close();
				socket = null;
			}
		} catch (IOException e) {

		}
	}

	/**
	 * Routes a message by the value of c; values with no case are ignored. Every handled case
	 * except 27 stores something on JJApp.drone, while 27 only feeds calibration.
	 */
	public void dispatchMessage(com.a.a.c msg) {
		switch (msg.c) {
			case 0: {
				av heart = (av) msg;
				JJApp.drone.setLastHeart(heart);
				if (heart.d == com.a.a.a_2.ROTOR_LAND.a()) {
					JJApp.drone.setChannel01((short) 1500);
					JJApp.drone.setChannel02((short) 1500);
					JJApp.drone.setChannel03((short) 1000);
					JJApp.drone.setChannel04((short) 1500);
				}
				// Nothing in this method changes the state, so this repeats on each heartbeat
				// while the state stays UNCONNECT.
				if (JJApp.drone.getDroneState() == Drone.DRONE_STATE_UNCONNECT) {
					Log.i("JJSerialService", "Got drone heartbeat, connect success!");
					onHeartbeatConnected();
				}
			}
				break;
			case 1: {
				dy status = (dy) msg;
				JJApp.drone.setLastSysStatus(status);
			}
				break;
			case 77:
				handleCommandAck(msg);
				break;
			case 27: {
				da imu = (da) msg;
				if (JJApp.drone.getDroneState() == Drone.DRONE_STATE_CALIBRATE) {
					// The first sample seeds both minimum and maximum, so the range does not start
					// from the zeros set by startCalibration. Samples 40 then -20 on X give min
					// -20 and max 40.
					if (!calibrating) {
						calibrating = true;
						maxRawX = minRawX = imu.k;
						maxRawY = minRawY = imu.l;
						maxRawZ = minRawZ = imu.m;
					} else {
						minRawX = Math.min(minRawX, imu.k);
						minRawY = Math.min(minRawY, imu.l);
						minRawZ = Math.min(minRawZ, imu.m);
						maxRawX = Math.max(maxRawX, imu.k);
						maxRawY = Math.max(maxRawY, imu.l);
						maxRawZ = Math.max(maxRawZ, imu.m);
					}
				}
			}
				break;
			case 74: {
				ef hud = (ef) msg;
				JJApp.drone.setLastHud(hud);
				// Checked on every such message, so loiter or lock is sent again each time while
				// its condition holds.
				if (JJApp.drone.isTakeoffFinished()) {
					startLoiterMode();
				} else if (JJApp.drone.isLandFinished()) {
					sendBytes(JJApp.drone.lock());
				}
			}
				break;
			case 24: {
				as gps = (as) msg;
				JJApp.drone.setLastGps(gps);
			}	
				break;
			case 221:
				// Each message of this kind saves a new DroneInfo with the current JJUser through
				// saveEventually.
				com.a.a.a.j ser = (com.a.a.a.j) msg;
				JJApp.drone.setSerialNum(ser.a());
				DroneInfo info = new DroneInfo();
				info.setSerialNumber(JJApp.drone.getSerialNum());
				info.setJJUser(JJUser.getCurrentUser(JJUser.class));
				info.saveEventually();
				break;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		JJApp.drone.setDroneState(Drone.DRONE_STATE_UNCONNECT);
		stopChannelThread();
		stopHeartBeatThread();
		stopSerialThread();
		closeStreams();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			int cmd = intent.getIntExtra("cmd", 0);
			Log.v("JJSerialService", "onStartCommand cmd = " + cmd);
			switch (cmd) {
				case 14:
					startCalibration();
					break;
				case 10:
					startLoiterMode();
					break;
				case 4:
					startStabilityMode();
					break;
				case 3: {
					// A missing extra gives null, which sendBytes drops.
					byte[] bytes = intent.getByteArrayExtra("extra");
					sendBytes(bytes);
				}
					break;
				case 5:
					sendBytes(JJApp.drone.land());
					break;
				case 6:
					sendBytes(JJApp.drone.lock());
					break;
				case 1:
					startSerialThread();
					break;
				case 2:
					disconnect();
					break;
			}
		}
		// After being killed, the service runs again only when it is started with a new intent.
		return START_NOT_STICKY;
	}
}
