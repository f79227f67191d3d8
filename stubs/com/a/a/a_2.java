// Stand-in for a MAVLink 1.0 library (com.a.a.a_2): the copter flight modes (ArduCopter custom_mode numbers);
// a() is the number.
package com.a.a;

public enum a_2 {
	/**
	 * ArduCopter modes such as ACRO and AUTO have no entry here.
	 */
	ROTOR_STABILIZE(0), ROTOR_ALT_HOLD(2), ROTOR_GUIDED(4), ROTOR_LOITER(5), ROTOR_RTL(6), ROTOR_CIRCLE(7), ROTOR_LAND(9);

	private final int mode;

	a_2(int mode) {
		this.mode = mode;
	}

	public int a() {
		return mode;
	}
}
