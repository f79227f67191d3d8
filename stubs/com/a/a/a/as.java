// Stand-in for a MAVLink 1.0 library: GPS_RAW_INT (id 24, 30 bytes). Wire order: time_usec u64, lat, lon, alt i32,
// eph, epv, vel, cog u16, fix_type (l), satellites_visible (m) u8.
package com.a.a.a;

import java.nio.ByteBuffer;

public class as extends com.a.a.c {
	public byte l, m;

	public as() {
		super(24);
	}

	/** Packs this message into a packet. */
	public com.a.a.d a() {
		return pack();
	}

	protected void write(ByteBuffer b) {
		// Writes only fix_type and satellites_visible, unlike GPS_RAW_INT packing.
		b.put(28, l).put(29, m);
	}

	protected void read(ByteBuffer b) {
		l = b.get(28);
		m = b.get(29);
	}
}
