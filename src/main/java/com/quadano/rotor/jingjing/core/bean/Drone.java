/*
 * Keeps one shared aircraft record and turns requests into byte arrays. The record holds the
 * latest received messages, eight channel values, a state code and a serial number. Every command
 * method builds a new message object, fills its fields and returns the bytes from a().c(); nothing
 * here sends them. The mode-switch methods copy g from the stored heartbeat. The status checks
 * read the stored heartbeat, GPS and hud objects, so both reflect whatever the setLast setters
 * stored most recently.
 */
package com.quadano.rotor.jingjing.core.bean;

import android.util.Log;

import com.a.a.a.as;
import com.a.a.a.av;
import com.a.a.a.dd;
import com.a.a.a.dg;
import com.a.a.a.ds;
import com.a.a.a.dy;
import com.a.a.a.ef;
import com.a.a.a.r;
import com.a.a.a.t;
import com.a.a.a_2;

import java.io.Serializable;

/**
 * 飞行器单例类
 */
public class Drone implements Serializable {

	/**
	 * State codes run from 1 to 8. setDroneState stores any int without checking it against them.
	 */
	public final static int DRONE_STATE_UNCONNECT = 1;
	public final static int DRONE_STATE_CONNECTED = 2;
	public final static int DRONE_STATE_SELFCHECKING = 3;
	public final static int DRONE_STATE_READY = 4;
	public final static int DRONE_STATE_TAKEOFFING = 5;
	public final static int DRONE_STATE_FLYING = 6;
	public final static int DRONE_STATE_LANDING = 7;
	public final static int DRONE_STATE_CALIBRATE = 8; // 校准中

	public final static String TAG = "Drone";
	public final static int FAILURE_WIFI_NOSIGNAL = 1; // 飞行器wifi信号弱
	public final static int FAILURE_GPS_NOSIGNAL = 2; // GPS信号弱
	public final static int FAILURE_IMU_INACCURATE = 3; // IMU数据不准
	public final static int FAILURE_BATTERY_LOW = 4; // 电池电量低
	public final static int FAILURE_OBSTACLE = 5; // 突发障碍物

	private static final long serialVersionUID = 8170325887669335735L;

	private GeoPoint home; // HOME点位置信息

	/**
	 * Channels start at 0 and are set one at a time. All eight are copied into each packChannel
	 * message.
	 */
	private short channel01 = 0;
	private short channel02 = 0;
	private short channel03 = 0;
	private short channel04 = 0;
	private short channel05 = 0;
	private short channel06 = 0;
	private short channel07 = 0;
	private short channel08 = 0;

	private r lastAck; // Drone返回的应答
	private av lastHeart; // 心跳数据
	private as lastGps; // Gps信号
	private dy lastSysStatus; // 飞行器状态数据
	private ef lastHud; // hud数据类（飞行器姿态数据）

	/**
	 * Serves as the takeoff command's target and as the reference in isTakeoffFinished, so
	 * changing it moves both.
	 */
	private float TAKEOFF_HEIGHT = 2;

	private String serialNum; // 序列号
	private int droneState = DRONE_STATE_UNCONNECT; // 飞行器状态
	
	/**
	 * Created eagerly when the class loads, so getInstance returns this object.
	 */
	private static Drone INSTANCE = new Drone();

	/**
	 * Lists channels one to five only; six to eight are left out of the text.
	 */
	public String channelToString() {
		return "channel01: " + channel01 + " ## channel02: " + channel02
				+ " ## channel03: " + channel03 + " ## channel04: " + channel04
				+ " ## channel05: " + channel05;
	}
	
	public short getChannel01() {
		return channel01;
	}

	public short getChannel02() {
		return channel02;
	}

	public short getChannel03() {
		return channel03;
	}

	public short getChannel04() {
		return channel04;
	}

	public short getChannel05() {
		return channel05;
	}

	public short getChannel06() {
		return channel06;
	}

	public short getChannel07() {
		return channel07;
	}

	public short getChannel08() {
		return channel08;
	}

	public int getDroneState() {
		return droneState;
	}

	public GeoPoint getHome() {
		return home;
	}

	public r getLastAck() {
		return lastAck;
	}

	public as getLastGps() {
		return lastGps;
	}

	public av getLastHeart() {
		return lastHeart;
	}

	public ef getLastHud() {
		return lastHud;
	}

	public dy getLastSysStatus() {
		return lastSysStatus;
	}

	public String getSerialNum() {
		return serialNum;
	}

	/**
	 * Seeds the heartbeat, status and GPS fields with fresh objects, so the mode methods and
	 * isGpsEnough can read them before any message arrives. lastHud and lastAck stay null until
	 * they are set.
	 */
	private Drone() {
		lastHeart = new av();
		lastSysStatus = new dy();
		lastGps = new as();
	}

	public static Drone getInstance() {  
		if (INSTANCE == null) {
			INSTANCE = new Drone();
		}
		return INSTANCE;
	}

	/**
	 * Encodes the stored heartbeat object, so its bytes follow the value last passed to
	 * setLastHeart.
	 */
	public byte[] heartbeat() {
		return lastHeart.a().c();
	}

	public boolean isGpsEnough() {
		// Needs at least 8: an m of 7 gives false, and 8 gives true.
		return lastGps.m > 7;
	}

	public boolean isLandFinished() {
		// Both the mode and the height must match. The height test reads lastHud, so setLastHud
		// must have run once the mode matches ROTOR_LAND. For example, an f of 0.05 passes and
		// -0.2 fails.
		return lastHeart.d == a_2.ROTOR_LAND.a()
				&& Math.abs(lastHud.f) <= 0.1;
	}

	public boolean isTakeoffFinished() {
		// The height must be within 0.3 of TAKEOFF_HEIGHT. An f of 1.8 is 0.2 off and passes; 1.6
		// is 0.4 off and fails.
		return lastHeart.d == a_2.ROTOR_GUIDED.a()
				&& Math.abs(TAKEOFF_HEIGHT - lastHud.f) <= 0.3;
	}

	/**
	 * 判断心跳数据中的模式标志是否为负值（最高位置位）
	 */
	public boolean isTakeoffing() {
		return lastHeart.g < 0;
	}

	public byte[] land() {
		Log.e("Drone", "send land command");
		// Sets l and m to 1 like takeoff and differs in k. Unlike takeoff, it leaves j at its
		// default.
		t commandLong = new t();
		commandLong.l = 1;
		commandLong.m = 1;
		commandLong.k = 21;
		return commandLong.a().c();
	}

	public byte[] lock() {
		// lock and unlock share a k of 400 and differ only in d: 0 here, 1 in unlock.
		t commandLong = new t();
		commandLong.l = 1;
		commandLong.m = 1;
		commandLong.k = 400;
		commandLong.d = 0;
		return commandLong.a().c();
	}

	public byte[] modeAltHold() {
		Log.i("Drone", "switch to althold mode");
		// Each mode method builds the same message with e set to 1 and f copied from the stored
		// heartbeat's g. Only d, the a_2 constant, differs between them.
		ds mavSetMode = new ds();
		mavSetMode.e = 1;
		mavSetMode.f = lastHeart.g;
		mavSetMode.d = a_2.ROTOR_ALT_HOLD.a();
		return mavSetMode.a().c();
	}

	public byte[] modeCircle() {
		Log.i("Drone", "switch to circle mode");
		ds mavSetMode = new ds();
		mavSetMode.e = 1;
		mavSetMode.f = lastHeart.g;
		mavSetMode.d = a_2.ROTOR_CIRCLE.a();
		return mavSetMode.a().c();
	}

	public byte[] modeFollowMe() {
		Log.i("Drone", "switch to followme mode");
		ds mavSetMode = new ds();
		mavSetMode.e = 1;
		mavSetMode.f = lastHeart.g;
		// Follow-me uses ROTOR_GUIDED, the same mode that isTakeoffFinished expects after takeoff.
		mavSetMode.d = a_2.ROTOR_GUIDED.a();
		return mavSetMode.a().c();
	}

	public byte[] modeLand() {
		Log.e("Drone", "switch to land mode");
		ds mavSetMode = new ds();
		mavSetMode.e = 1;
		mavSetMode.f = lastHeart.g;
		mavSetMode.d = a_2.ROTOR_LAND.a();
		return mavSetMode.a().c();
	}

	public byte[] modeLoiter() {
		Log.i("Drone", "switch to loiter mode");
		ds mavSetMode = new ds();
		mavSetMode.e = 1;
		mavSetMode.f = lastHeart.g;
		mavSetMode.d = a_2.ROTOR_LOITER.a();
		return mavSetMode.a().c();
	}

	public byte[] modeStability() {
		Log.i("Drone", "switch to stabilize mode");
		ds mavSetMode = new ds();
		mavSetMode.e = 1;
		mavSetMode.f = lastHeart.g;
		mavSetMode.d = a_2.ROTOR_STABILIZE.a();
		return mavSetMode.a().c();
	}

	public byte[] packChannel() {
		// Fields d to k take channels one to eight in order, and then l and m are set to 1.
		dd rcChannelsOverride = new dd();
		rcChannelsOverride.d = channel01;
		rcChannelsOverride.e = channel02;
		rcChannelsOverride.f = channel03;
		rcChannelsOverride.g = channel04;
		rcChannelsOverride.h = channel05;
		rcChannelsOverride.i = channel06;
		rcChannelsOverride.j = channel07;
		rcChannelsOverride.k = channel08;
		rcChannelsOverride.l = 1;
		rcChannelsOverride.m = 1;
		return rcChannelsOverride.a().c();
	}

	public byte[] requestRawImuData(int request) {
		Log.i("Drone", "requestRawImu flag=" + request);
		dg requestDataStream = new dg();
		requestDataStream.e = 1;
		requestDataStream.f = 1;
		// The int request is cast to byte, so only its low 8 bits are kept: 1 stays 1, and 200
		// becomes -56.
		requestDataStream.h = (byte) request;
		// Differs from requestStatusData only in d (5 here, 1 there) and in g (1 here, 2 there).
		requestDataStream.d = 5;
		requestDataStream.g = 1;
		return requestDataStream.a().c();
	}

	public byte[] requestSerialNumber() {
		Log.i("Drone", "requestSerialNumber");

		t commandLong = new t();

		commandLong.l = 1;
		commandLong.m = 1;
		commandLong.k = -25536;
		return commandLong.a().c();
	}

	public byte[] requestStatusData(int request) {
		Log.i("Drone", "requestStatusData flag=" + request);
		dg requestDataStream = new dg();
		requestDataStream.e = 1;
		requestDataStream.f = 1;
		requestDataStream.h = (byte) request;
		requestDataStream.d = 1;
		requestDataStream.g = 2;
		return requestDataStream.a().c();
	}

	public byte[] returnHome() {
		Log.i("Drone", "switch to rtl mode");
		ds mavSetMode = new ds();
		mavSetMode.e = 1;
		mavSetMode.f = lastHeart.g;
		mavSetMode.d = a_2.ROTOR_RTL.a();
		return mavSetMode.a().c();
	}

	public void setChannel01(short channel01) {
		this.channel01 = channel01;
	}

	public void setChannel02(short channel02) {
		this.channel02 = channel02;
	}

	public void setChannel03(short channel03) {
		this.channel03 = channel03;
	}

	public void setChannel04(short channel04) {
		this.channel04 = channel04;
	}

	public void setChannel05(short channel05) {
		this.channel05 = channel05;
	}

	public void setChannel06(short channel06) {
		this.channel06 = channel06;
	}

	public void setChannel07(short channel07) {
		this.channel07 = channel07;
	}

	public void setChannel08(short channel08) {
		this.channel08 = channel08;
	}

	public void setDroneState(int droneState) {
		this.droneState = droneState;
	}

	public void setHome(GeoPoint home) {
		this.home = home;
	}

	public byte[] setImuOffset(int offsetX, int offsetY, int offsetZ) {
		Log.i("Drone", "setImuOffset");
		t cmd = new t();
		cmd.l = 1;
		cmd.m = 1;
		cmd.k = 242;
		cmd.d = 2;
		// Each offset is cast to short, which keeps its low 16 bits: 1000 stays 1000, and 70000
		// becomes 4464.
		cmd.e = (short) offsetX;
		cmd.f = (short) offsetY;
		cmd.g = (short) offsetZ;
		return cmd.a().c();
	}
	/**
	 * The setLast setters store the passed object itself, so later changes to that object show
	 * through here. They also accept null.
	 */
	public void setLastAck(r lastAck) {
		this.lastAck = lastAck;
	}

	public void setLastGps(as lastGps) {
		this.lastGps = lastGps;
	}

	public void setLastHeart(av lastHeart) {
		this.lastHeart = lastHeart;
	}

	public void setLastHud(ef lastHud) {
		this.lastHud = lastHud;
	}

	public void setLastSysStatus(dy lastSysStatus) {
		this.lastSysStatus = lastSysStatus;
	}

	public void setSerialNum(String serialNum) {
		this.serialNum = serialNum;
	}

	public byte[] takeoff() {
		Log.i("Drone", "send takeoff command");
		t commandLong = new t();
		commandLong.l = 1;
		commandLong.m = 1;
		commandLong.k = 22;
		// j carries TAKEOFF_HEIGHT, which is 2. No method in this class changes it, so takeoff
		// always sends that value.
		commandLong.j = TAKEOFF_HEIGHT;
		return commandLong.a().c();
	}

	public byte[] unlock() {
		t commandLong = new t();
		commandLong.l = 1;
		commandLong.m = 1;
		commandLong.k = 400;
		commandLong.d = 1;
		return commandLong.a().c();
	}
}
