// Stand-in for a MAVLink 1.0 library: the byte-at-a-time parser. a(b) takes the next received byte (0..255) and
// returns a packet once one is complete: it waits for 0xFE, reads the length and the header, the payload and the two
// checksum bytes. A packet of an unknown message, of the wrong length for its message, or whose X.25 checksum (with
// the message's CRC extra) does not hold is dropped, and the parser looks for the next 0xFE.
package com.a.a;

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
		int len = buf[1] & 0xFF, id = buf[5] & 0xFF;
		int crc = d.crc(buf, len + 6, d.EXTRA[id]);
		if (d.LEN[id] == 0 || len != d.LEN[id] || (buf[len + 6] & 0xFF | (buf[len + 7] & 0xFF) << 8) != crc)
			return null;
		d p = new d(id, java.util.Arrays.copyOfRange(buf, 6, 6 + len));
		p.sysid = buf[3] & 0xFF;
		p.compid = buf[4] & 0xFF;
		return p;
	}
}
