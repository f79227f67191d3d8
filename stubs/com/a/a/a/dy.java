// Stand-in for a MAVLink 1.0 library: SYS_STATUS (id 1, 31 bytes). Wire order: sensors present, enabled,
// health u32, load, voltage_battery (h, mV), current_battery, drop_rate_comm, errors_comm, errors_count1-4 u16/i16,
// battery_remaining i8.
package com.a.a.a;

import java.nio.ByteBuffer;

public class dy extends com.a.a.c {
	/**
	 * Only voltage_battery is kept here, not all thirteen SYS_STATUS fields.
	 */
	public short h;

	public dy() {
		super(1);
	}

	/** Packs this message into a packet. */
	public com.a.a.d a() {
		return pack();
	}

	protected void write(ByteBuffer b) {
		b.putShort(14, h);
	}

	protected void read(ByteBuffer b) {
		h = b.getShort(14);
	}
}
