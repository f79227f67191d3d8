// Stand-in for a MAVLink 1.0 library: VFR_HUD (id 74, 20 bytes). Wire order: airspeed, groundspeed, alt (f), climb
// float, heading i16, throttle u16.
package com.a.a.a;

import java.nio.ByteBuffer;

public class ef extends com.a.a.c {
	/**
	 * Only alt is kept here, not every VFR_HUD field.
	 */
	public float f;

	public ef() {
		super(74);
	}

	/** Packs this message into a packet. */
	public com.a.a.d a() {
		return pack();
	}

	protected void write(ByteBuffer b) {
		b.putFloat(8, f);
	}

	protected void read(ByteBuffer b) {
		f = b.getFloat(8);
	}
}
