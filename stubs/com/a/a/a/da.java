// Stand-in for a MAVLink 1.0 library: RAW_IMU (id 27, 26 bytes). Wire order: time_usec u64, then i16 xacc, yacc,
// zacc, xgyro, ygyro, zgyro, xmag (k), ymag (l), zmag (m).
package com.a.a.a;

import java.nio.ByteBuffer;

public class da extends com.a.a.c {
	public short k, l, m;

	public da() {
		super(27);
	}

	/** Packs this message into a packet. */
	public com.a.a.d a() {
		return pack();
	}

	protected void write(ByteBuffer b) {
		// Writes only the magnetometer fields, unlike RAW_IMU packing.
		b.putShort(20, k).putShort(22, l).putShort(24, m);
	}

	protected void read(ByteBuffer b) {
		k = b.getShort(20);
		l = b.getShort(22);
		m = b.getShort(24);
	}
}
