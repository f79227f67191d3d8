// Stand-in for a MAVLink 1.0 library: HEARTBEAT (id 0, 9 bytes). Wire order: custom_mode u32 (d),
// type, autopilot, base_mode (g), system_status, mavlink_version (always 3) u8.
package com.a.a.a;

import java.nio.ByteBuffer;

public class av extends com.a.a.c {
	public int d;
	public byte g;

	public av() {
		super(0);
	}

	/** Packs this message into a packet. */
	public com.a.a.d a() {
		return pack();
	}

	protected void write(ByteBuffer b) {
		// Skips type, autopilot and system_status, unlike HEARTBEAT packing.
		b.putInt(0, d).put(6, g).put(8, (byte) 3);
	}

	protected void read(ByteBuffer b) {
		d = b.getInt(0);
		g = b.get(6);
	}
}
