/*
 * Tests the count-prefixed array readers and writers. Arrays of 3000 bytes and 3000 ints, written
 * one after the other, must both come back. A negative count must give IOException. A count of
 * Integer.MAX_VALUE followed by only three bytes must give EOFException.
 */
package ki.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import org.junit.Test;

public class PrimitiveTypeSerializerTest {

	/**
	 * Each call takes a copy of what was written up to that point.
	 */
	private static DataInputStream input(final ByteArrayOutputStream bs) {
		return new DataInputStream(new ByteArrayInputStream(bs.toByteArray()));
	}

	@Test
	public void arraysLongerThanTheFirstAllocationSurvive() throws IOException {
		final byte[] bytes = new byte[3000];
		final int[] ints = new int[3000];
		for (int i = 0; i < ints.length; ++i) {
			// (byte)i wraps around, so values run through -128..127 over and over; for example, i
			// = 200 gives -56.
			bytes[i] = (byte)i;
			ints[i] = i * 7;
		}
		final ByteArrayOutputStream bs = new ByteArrayOutputStream();
		final DataOutputStream ds = new DataOutputStream(bs);
		PrimitiveTypeSerializer.writeByteArray(ds, bytes);
		// Both arrays share one stream, so the byte reader must stop at its own count for the int
		// array to line up after it.
		PrimitiveTypeSerializer.writeInt32Array(ds, ints);
		final DataInputStream in = input(bs);
		assertArrayEquals(bytes, PrimitiveTypeSerializer.readByteArray(in));
		assertArrayEquals(ints, PrimitiveTypeSerializer.readInt32Array(in));
	}

	@Test
	public void negativeCountIsRefused() throws IOException {
		final ByteArrayOutputStream bs = new ByteArrayOutputStream();
		// A count of -1 with no elements after it.
		new DataOutputStream(bs).writeInt(-1);
		assertThrows(IOException.class, () -> PrimitiveTypeSerializer.readInt32Array(input(bs)));
	}

	@Test
	public void largeCountOnShortStreamEndsInEOF() throws IOException {
		final ByteArrayOutputStream bs = new ByteArrayOutputStream();
		final DataOutputStream ds = new DataOutputStream(bs);
		ds.writeInt(Integer.MAX_VALUE);
		ds.write(new byte[] { 1, 2, 3 });
		assertThrows(EOFException.class, () -> PrimitiveTypeSerializer.readByteArray(input(bs)));
	}
}
