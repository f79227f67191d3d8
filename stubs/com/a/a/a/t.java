// Stand-in for a MAVLink 1.0 library: COMMAND_LONG (id 76, 33 bytes). Wire order: param1..param7 float (d..j),
// command u16 (k), target_system (l), target_component (m), confirmation u8.
package com.a.a.a;

import java.nio.ByteBuffer;

public class t extends com.a.a.c {
	public float d, e, f, g, h, i, j;
	public short k;
	/**
	 * No confirmation field here: byte 32 always goes out 0 and is ignored on read.
	 */
	public byte l, m;

	public t() {
		super(76);
	}

	/** Packs this message into a packet. */
	public com.a.a.d a() {
		return pack();
	}

	protected void write(ByteBuffer b) {
		b.putFloat(0, d).putFloat(4, e).putFloat(8, f).putFloat(12, g).putFloat(16, h).putFloat(20, i).putFloat(24, j)
				.putShort(28, k).put(30, l).put(31, m);
	}

	protected void read(ByteBuffer b) {
		d = b.getFloat(0);
		e = b.getFloat(4);
		f = b.getFloat(8);
		g = b.getFloat(12);
		h = b.getFloat(16);
		i = b.getFloat(20);
		j = b.getFloat(24);
		k = b.getShort(28);
		l = b.get(30);
		m = b.get(31);
	}
}
