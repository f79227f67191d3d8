// Stand-in for a MAVLink 1.0 library: SET_MODE (id 11, 6 bytes). Wire order: custom_mode u32 (d), target_system
// (e), base_mode (f) u8.
package com.a.a.a;

import java.nio.ByteBuffer;

public class ds extends com.a.a.c {
	public int d;
	public byte e, f;

	public ds() {
		super(11);
	}

	/** Packs this message into a packet. */
	public com.a.a.d a() {
		return pack();
	}

	protected void write(ByteBuffer b) {
		b.putInt(0, d).put(4, e).put(5, f);
	}

	protected void read(ByteBuffer b) {
		d = b.getInt(0);
		e = b.get(4);
		f = b.get(5);
	}
}
