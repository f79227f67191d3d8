// Stand-in for a MAVLink 1.0 library: the message base. Field c is the message id. Each message writes and reads
// its own fields at their wire offsets in the payload (the spec's order: fields sorted by type size, largest first;
// little-endian); fields the app never touches go out as 0.
package com.a.a;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class c {
	public int c;

	protected c(int id) {
		c = id;
	}

	protected void write(ByteBuffer b) {
	}

	protected void read(ByteBuffer b) {
	}

	/** Packs this message into a packet with a payload of the spec's length. */
	protected d pack() {
		ByteBuffer b = ByteBuffer.allocate(d.LEN[c]).order(ByteOrder.LITTLE_ENDIAN);
		write(b);
		return new d(c, b.array());
	}
}
