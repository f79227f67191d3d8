// Stand-in for a MAVLink 1.0 library (com.a.a_2): the byte-at-a-time parser. a(b) takes the next received byte
// (0..255) and returns a packet once one is complete: it waits for 0xFE, reads the length, the header, the payload
// and the two checksum bytes. A frame of an unknown message, of the wrong length for its message, or whose X.25
// checksum (with the message's CRC extra) does not hold is dropped, and the parser looks for the next 0xFE.
package com.a;

import com.a.a.d;

public class a_2 {
	private final byte[] buf = new byte[263];
	private int n, total;

	public d a(int b) {
		if (n == 0 && b != 0xFE)
			return null;
		buf[n++] = (byte) b;
		if (n == 2)
			total = b + 8;
		if (n < 2 || n < total)
			return null;
		n = 0;
		return d.fromFrame(buf);
	}
}
