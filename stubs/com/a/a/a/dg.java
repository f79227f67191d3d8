// Stand-in for a MAVLink 1.0 library: REQUEST_DATA_STREAM (id 66, 6 bytes). Wire order: req_message_rate u16
// (d), target_system (e), target_component (f), req_stream_id (g), start_stop (h) u8.
package com.a.a.a;

import java.nio.ByteBuffer;

public class dg extends com.a.a.c {
	public short d;
	public byte e, f, g, h;

	public dg() {
		super(66);
	}

	/** Packs this message into a packet. */
	public com.a.a.d a() {
		return pack();
	}

	protected void write(ByteBuffer b) {
		b.putShort(0, d).put(2, e).put(3, f).put(4, g).put(5, h);
	}

	protected void read(ByteBuffer b) {
		d = b.getShort(0);
		e = b.get(2);
		f = b.get(3);
		g = b.get(4);
		h = b.get(5);
	}
}
