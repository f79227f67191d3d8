/*
 * Sends the drone's takeoff packet through the parser one byte at a time and reads back the
 * decoded message. It then flips one bit in a copy and expects that copy to yield nothing. Right
 * after, the untouched packet goes through the same parser and must still decode.
 */
package com.quadano.rotor.jingjing.drone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.a.a.a.t;
import com.a.a_2;
import com.quadano.rotor.jingjing.core.bean.Drone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The MAVLink parser the serial service feeds byte by byte: a packet whose checksum fails is dropped. */
@RunWith(RobolectricTestRunner.class)
public class MavlinkParserTest {

	/** Feeds the bytes as SocketReaderThread does; the message of the last packet completed, or null. */
	private static com.a.a.c feed(a_2 parser, byte[] bytes) {
		com.a.a.d packet = null;
		for (byte b : bytes) {
			// b & 0xFF turns the signed byte into 0..255, so (byte) 0xFE arrives as 254 rather
			// than -2.
			com.a.a.d p = parser.a(b & 0xFF);
			if (p != null)
				packet = p;
		}
		return packet == null ? null : packet.d();
	}

	@Test
	public void corruptedByteDropsThePacket() {
		byte[] takeoff = Drone.getInstance().takeoff();
		a_2 parser = new a_2();
		t command = (t) feed(parser, takeoff);
		assertEquals(22, command.k);
		assertEquals(2f, command.j, 0);
		// sequence, the height (param7) and the checksum itself
		for (int i : new int[] {2, 6 + 24, takeoff.length - 1}) {
			// The clone keeps the original intact for the check that follows, and XOR with 0x10
			// flips one bit, turning 0x05 into 0x15.
			byte[] bad = takeoff.clone();
			bad[i] ^= 0x10;
			assertNull(feed(parser, bad));
			// Feeding the good packet to the same parser instance shows that a rejected packet
			// does not leave the parser stuck.
			assertNotNull(feed(parser, takeoff));
		}
	}
}
