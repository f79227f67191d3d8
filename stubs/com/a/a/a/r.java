// Stand-in for a MAVLink 1.0 library: COMMAND_ACK (id 77, 3 bytes). Wire order: command u16 (d), result u8 (e).
package com.a.a.a;

import java.nio.ByteBuffer;

public class r extends com.a.a.c {
	public short d;
	public byte e;

	public r() {
		super(77);
	}

	/** Packs this message into a packet. */
	public com.a.a.d a() {
		return pack();
	}

	protected void write(ByteBuffer b) {
		b.putShort(0, d).put(2, e);
	}

	protected void read(ByteBuffer b) {
		d = b.getShort(0);
		e = b.get(2);
	}
}
