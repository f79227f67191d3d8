/*
 * Holds one fixed latitude and longitude pair in degrees: the constructor sets both values, and
 * nothing here changes them afterwards or checks their range.
 */
package com.quadano.rotor.jingjing.core.bean;

import java.io.Serializable;

/**
 * A position in degrees, such as the drone's home point. Serializable, as Drone is.
 */
public class GeoPoint implements Serializable {

	private static final long serialVersionUID = 1L;
	private double latitude;
	private double longitude;

	public GeoPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
