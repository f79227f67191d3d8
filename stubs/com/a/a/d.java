// Stand-in for a MAVLink 1.0 library: one packet. c() frames it as the spec does: 0xFE, payload length, sequence,
// system id, component id, message id, payload, then the CRC-16/MCRF4XX (X.25) of bytes 1..end of payload followed
// by the message's CRC extra, low byte first. d() unpacks the payload into its message. LEN and EXTRA hold each
// known message's payload length and CRC extra (the spec's values; 221 is the drone's own message, see a.j).
package com.a.a;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class d {
	static final int[] LEN = new int[256], EXTRA = new int[256];
	static {
		// Only these ids have a length and CRC extra here; any other id gets 0 for both, while the
		// library knows every common message.
		int[] t = {0, 9, 50, // {message id, payload length, CRC extra} ...
				1, 31, 124, 11, 6, 89, 24, 30, 24, 27, 26, 144, 66, 6, 148, 70, 18, 124, 74, 20, 20,
				76, 33, 152, 77, 3, 143, 221, 20, 59};
		for (int i = 0; i < t.length; i += 3) {
			LEN[t[i]] = t[i + 1];
			EXTRA[t[i]] = t[i + 2];
		}
	}
	private static int nextSeq;
	/** Sender ids: the app's side by default; the device stand-in sets its own. */
	public int sysid = 255, compid = 190, msgid;
	public byte[] payload;

	d(int msgid, byte[] payload) {
		this.msgid = msgid;
		this.payload = payload;
	}

	public byte[] c() {
		int n = payload.length;
		byte[] f = new byte[n + 8];
		f[0] = (byte) 0xFE;
		f[1] = (byte) n;
		f[2] = (byte) nextSeq++;
		f[3] = (byte) sysid;
		f[4] = (byte) compid;
		f[5] = (byte) msgid;
		System.arraycopy(payload, 0, f, 6, n);
		int crc = crc(f, n + 6, EXTRA[msgid]);
		f[n + 6] = (byte) crc;
		f[n + 7] = (byte) (crc >> 8);
		return f;
	}

	public c d() {
		c m = switch (msgid) {
			case 0 -> new com.a.a.a.av();
			case 1 -> new com.a.a.a.dy();
			case 11 -> new com.a.a.a.ds();
			case 24 -> new com.a.a.a.as();
			case 27 -> new com.a.a.a.da();
			case 66 -> new com.a.a.a.dg();
			case 70 -> new com.a.a.a.dd();
			case 74 -> new com.a.a.a.ef();
			case 76 -> new com.a.a.a.t();
			case 77 -> new com.a.a.a.r();
			case 221 -> new com.a.a.a.j();
			default -> null;
		};
		if (m != null)
			m.read(ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN));
		return m;
	}

	/** The packet in a whole frame f (from 0xFE to its checksum), or null when the frame does not hold. */
	public static d fromFrame(byte[] f) {
		int len = f[1] & 0xFF, id = f[5] & 0xFF;
		if (LEN[id] == 0 || len != LEN[id] || (f[len + 6] & 0xFF | (f[len + 7] & 0xFF) << 8) != crc(f, len + 6, EXTRA[id]))
			return null;
		d p = new d(id, java.util.Arrays.copyOfRange(f, 6, 6 + len));
		p.sysid = f[3] & 0xFF;
		p.compid = f[4] & 0xFF;
		return p;
	}

	/** X.25 checksum of f[1..end) and then the CRC extra byte. */
	static int crc(byte[] f, int end, int extra) {
		int crc = 0xFFFF;
		for (int i = 1; i <= end; i++) {
			int t = (i < end ? f[i] : extra) & 0xFF ^ crc & 0xFF;
			t = (t ^ t << 4) & 0xFF;
			crc = crc >> 8 ^ t << 8 ^ t << 3 ^ t >> 4;
		}
		return crc;
	}
}
