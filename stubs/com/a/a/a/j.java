// Stand-in for a MAVLink 1.0 library: the drone's own serial-number message (id 221, vendor range, 20 bytes).
// Layout chosen here: <message id="221" name="SERIAL_NUMBER"><field type="char[20]" name="serial"/></message>,
// the serial as ASCII text padded with NULs. Its CRC extra, computed as the spec says (X.25 over "SERIAL_NUMBER ",
// then "char " "serial " and the array length 20; extra = low byte ^ high byte of the result), is 59.
package com.a.a.a;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class j extends com.a.a.c {
	private String serial = "";

	public j() {
		super(221);
	}

	public j(String serial) {
		this();
		this.serial = serial;
	}

	/** The serial number text. */
	public String a() {
		return serial;
	}

	/** Packs this message into a packet (the serial is cut to 20 bytes). */
	public com.a.a.d b() {
		return pack();
	}

	protected void write(ByteBuffer b) {
		byte[] s = serial.getBytes(StandardCharsets.US_ASCII);
		b.put(s, 0, Math.min(s.length, 20));
	}

	protected void read(ByteBuffer b) {
		int n = 0;
		while (n < 20 && b.get(n) != 0)
			n++;
		serial = new String(b.array(), 0, n, StandardCharsets.US_ASCII);
	}
}
