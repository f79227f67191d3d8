// Stand-in for a MAVLink 1.0 library: RC_CHANNELS_OVERRIDE (id 70, 18 bytes). Wire order: chan1_raw..chan8_raw
// u16 (d..k), target_system (l), target_component (m) u8.
package com.a.a.a;

import java.nio.ByteBuffer;

public class dd extends com.a.a.c {
	public short d, e, f, g, h, i, j, k;
	public byte l, m;

	public dd() {
		super(70);
	}

	/** Packs this message into a packet. */
	public com.a.a.d a() {
		return pack();
	}

	protected void write(ByteBuffer b) {
		b.putShort(0, d).putShort(2, e).putShort(4, f).putShort(6, g).putShort(8, h).putShort(10, i).putShort(12, j)
				.putShort(14, k).put(16, l).put(17, m);
	}

	protected void read(ByteBuffer b) {
		d = b.getShort(0);
		e = b.getShort(2);
		f = b.getShort(4);
		g = b.getShort(6);
		h = b.getShort(8);
		i = b.getShort(10);
		j = b.getShort(12);
		k = b.getShort(14);
		l = b.get(16);
		m = b.get(17);
	}
}
