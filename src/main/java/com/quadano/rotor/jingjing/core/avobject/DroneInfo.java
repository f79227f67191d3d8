/*
 * Cloud record that links a drone serial number to a JJUser, stored as two named fields.
 */
package com.quadano.rotor.jingjing.core.avobject;

import com.avos.avoscloud.AVObject;

public class DroneInfo extends AVObject {
	public static String TAG = "DroneInfo";

	public static final String JJUSER = "jjuser";
	public static final String SERIAL_NUMBER = "serial_number";

	/**
	 * Passes the class name, so new instances are saved as DroneInfo records.
	 */
	public DroneInfo() {
		super("DroneInfo");
	}

	public JJUser getJJUser() {
		return getAVUser(JJUSER, JJUser.class);
	}

	public String getSerialNumber() {
		return getString(SERIAL_NUMBER);
	}

	public void setJJUser(JJUser jjUser) {
		put(JJUSER, jjUser);
	}

	public void setSerialNumber(String serialNumber) {
		put(SERIAL_NUMBER, serialNumber);
	}
}
