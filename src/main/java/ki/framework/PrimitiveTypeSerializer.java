/*
 * Static helpers that write and read fixed-width primitives, modified-UTF-8 strings and arrays on
 * top of DataOutputStream and DataInputStream, so every multi-byte value is big-endian. Each array
 * is a four-byte count followed by its elements. Readers check the count through readLength, then
 * grow their result in steps from INITIAL_CAPACITY up to exactly the count, so memory follows the
 * bytes that really arrive rather than the declared length. Each read mirrors the write of the
 * same name, and a stream that ends early throws from DataInputStream.
 */
package ki.framework;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class PrimitiveTypeSerializer {

	/**
	 * Smallest count readers accept; a negative count read from the stream becomes an IOException.
	 */
	public static final int MIN_LENGTH = 0;
	public static final int MAX_LENGTH_STRING = 32767;
	public static final int MAX_LENGTH_ARRAY = Integer.MAX_VALUE;

	/**
	 * First allocation size for array readers, and the floor for every later growth step.
	 */
	public static final int INITIAL_CAPACITY = 1024;

	/**
	 * Reads the four-byte count that prefixes each array; the bounds check rejects a negative
	 * value before anything is allocated.
	 */
	private static int readLength(final DataInputStream stream) throws IOException {
		final int size = stream.readInt();
		if (size < MIN_LENGTH || size > MAX_LENGTH_ARRAY) {
			throw new IOException();
		}
		return size;
	}

	/**
	 * Doubles the current capacity, to at least INITIAL_CAPACITY and at most the final size. The
	 * doubling is done in long, so a capacity above half of Integer.MAX_VALUE cannot wrap
	 * negative. For size 5000 the steps are 1024, 2048, 4096, then 5000.
	 */
	private static int nextCapacity(final int current, final int size) {
		return (int)Math.min(size, Math.max(INITIAL_CAPACITY, 2L * current));
	}

	/**
	 * Fills an array of exactly size bytes in rounds, growing the buffer whenever it is full. For
	 * size 3000 it reads 1024 bytes, grows to 2048 and reads 1024 more, then grows to 3000 and
	 * reads the last 952. Size zero returns an empty array without reading.
	 */
	private static byte[] readBytes(final DataInputStream stream, final int size) throws IOException {
		byte[] buffer = new byte[Math.min(size, INITIAL_CAPACITY)];
		int filled = 0;
		while (filled < size) {
			if (filled == buffer.length) {
				buffer = Arrays.copyOf(buffer, nextCapacity(buffer.length, size));
			}
			// readFully either fills the whole range or throws, which is why filled can jump
			// straight to the buffer end.
			stream.readFully(buffer, filled, buffer.length - filled);
			filled = buffer.length;
		}
		return buffer;
	}
	
	/**
	 * Reads size raw bytes with no count in front, so the caller must supply the size.
	 */
	public static byte[] readByteBlock(final DataInputStream stream, final int size) throws IOException {
		if (size < MIN_LENGTH) {
			throw new IOException();
		}
		if (size > MAX_LENGTH_ARRAY) {
			throw new IOException();
		}
		return readBytes(stream, size);
	}

	/**
	 * Writes the bytes with no count, so the reader must already know the length to pass to
	 * readByteBlock.
	 */
	public static void writeByteBlock(final DataOutputStream stream, final byte[] data) throws IOException {
		if (data.length > Integer.MAX_VALUE) {
			throw new IOException();
		}
		stream.write(data);
	}

	public static byte readByte(final DataInputStream stream) throws IOException {
		return stream.readByte();
	}

	public static void writeByte(final DataOutputStream stream, final byte data) throws IOException {
		stream.writeByte(data);
	}

	public static byte[] readByteArray(final DataInputStream stream) throws IOException {
		final int size = readLength(stream);
		return readBytes(stream, size);
	}

	/**
	 * Count first, then the bytes, the order readByteArray reads them back in.
	 */
	public static void writeByteArray(final DataOutputStream stream, final byte[] data) throws IOException {
		if (data.length > Integer.MAX_VALUE) {
			throw new IOException();
		}
		stream.writeInt(data.length);
		stream.write(data);
	}

	public static short readInt16(final DataInputStream stream) throws IOException {
		return stream.readShort();
	}

	public static void writeInt16(final DataOutputStream stream, final short data) throws IOException {
		stream.writeShort(data);
	}

	/**
	 * Grows per element like readBytes does per round, so a count of 3000 reads into 1024 slots,
	 * then 2048, then exactly 3000. The returned array's length always equals the count.
	 */
	public static short[] readInt16Array(final DataInputStream stream) throws IOException {
		final int size = readLength(stream);
		short[] buffer = new short[Math.min(size, INITIAL_CAPACITY)];
		for (int i = 0; i < size; ++i) {
			if (i == buffer.length) {
				buffer = Arrays.copyOf(buffer, nextCapacity(buffer.length, size));
			}
			buffer[i] = stream.readShort();
		}
		return buffer;
	}

	public static void writeInt16Array(final DataOutputStream stream, final short[] data) throws IOException {
		if (data.length > Integer.MAX_VALUE) {
			throw new IOException();
		}
		stream.writeInt(data.length);
		for (int i = 0; i < data.length; ++i) {
			stream.writeShort(data[i]);
		}
	}

	public static int readInt32(final DataInputStream stream) throws IOException {
		return stream.readInt();
	}

	public static void writeInt32(final DataOutputStream stream, final int data) throws IOException {
		stream.writeInt(data);
	}

	/**
	 * Same growth steps as readInt16Array, four bytes per element.
	 */
	public static int[] readInt32Array(final DataInputStream stream) throws IOException {
		final int size = readLength(stream);
		int[] buffer = new int[Math.min(size, INITIAL_CAPACITY)];
		for (int i = 0; i < size; ++i) {
			if (i == buffer.length) {
				buffer = Arrays.copyOf(buffer, nextCapacity(buffer.length, size));
			}
			buffer[i] = stream.readInt();
		}
		return buffer;
	}

	public static void writeInt32Array(final DataOutputStream stream, final int[] data) throws IOException {
		if (data.length > Integer.MAX_VALUE) {
			throw new IOException();
		}
		stream.writeInt(data.length);
		for (int i = 0; i < data.length; ++i) {
			stream.writeInt(data[i]);
		}
	}

	public static long readInt64(final DataInputStream stream) throws IOException {
		return stream.readLong();
	}

	public static void writeInt64(final DataOutputStream stream, final long data) throws IOException {
		stream.writeLong(data);
	}

	/**
	 * Same growth steps as readInt16Array, eight bytes per element.
	 */
	public static long[] readInt64Array(final DataInputStream stream) throws IOException {
		final int size = readLength(stream);
		long[] buffer = new long[Math.min(size, INITIAL_CAPACITY)];
		for (int i = 0; i < size; ++i) {
			if (i == buffer.length) {
				buffer = Arrays.copyOf(buffer, nextCapacity(buffer.length, size));
			}
			buffer[i] = stream.readLong();
		}
		return buffer;
	}

	public static void writeInt64Array(final DataOutputStream stream, final long[] data) throws IOException {
		if (data.length > Integer.MAX_VALUE) {
			throw new IOException();
		}
		stream.writeInt(data.length);
		for (int i = 0; i < data.length; ++i) {
			stream.writeLong(data[i]);
		}
	}

	public static float readFloat32(final DataInputStream stream) throws IOException {
		return stream.readFloat();
	}

	public static void writeFloat32(final DataOutputStream stream, final float data) throws IOException {
		stream.writeFloat(data);
	}

	public static float[] readFloat32Array(final DataInputStream stream) throws IOException {
		final int size = readLength(stream);
		float[] buffer = new float[Math.min(size, INITIAL_CAPACITY)];
		for (int i = 0; i < size; ++i) {
			if (i == buffer.length) {
				buffer = Arrays.copyOf(buffer, nextCapacity(buffer.length, size));
			}
			buffer[i] = stream.readFloat();
		}
		return buffer;
	}

	public static void writeFloat32Array(final DataOutputStream stream, final float[] data) throws IOException {
		if (data.length > Integer.MAX_VALUE) {
			throw new IOException();
		}
		stream.writeInt(data.length);
		for (int i = 0; i < data.length; ++i) {
			stream.writeFloat(data[i]);
		}
	}

	public static double readFloat64(final DataInputStream stream) throws IOException {
		return stream.readDouble();
	}

	public static void writeFloat64(final DataOutputStream stream, final double data) throws IOException {
		stream.writeDouble(data);
	}

	/**
	 * Same growth steps as readInt16Array, eight bytes per element.
	 */
	public static double[] readFloat64Array(final DataInputStream stream) throws IOException {
		final int size = readLength(stream);
		double[] buffer = new double[Math.min(size, INITIAL_CAPACITY)];
		for (int i = 0; i < size; ++i) {
			if (i == buffer.length) {
				buffer = Arrays.copyOf(buffer, nextCapacity(buffer.length, size));
			}
			buffer[i] = stream.readDouble();
		}
		return buffer;
	}

	public static void writeFloat64Array(final DataOutputStream stream, final double[] data) throws IOException {
		if (data.length > Integer.MAX_VALUE) {
			throw new IOException();
		}
		stream.writeInt(data.length);
		for (int i = 0; i < data.length; ++i) {
			stream.writeDouble(data[i]);
		}
	}

	/**
	 * readUTF reads a two-byte unsigned length, then that many bytes of modified UTF-8.
	 */
	public static String readString(final DataInputStream stream) throws IOException {
		return stream.readUTF();
	}

	/**
	 * writeUTF throws UTFDataFormatException when the encoded form exceeds 65535 bytes, so longer
	 * strings cannot go through here.
	 */
	public static void writeString(final DataOutputStream stream, final String data) throws IOException {
		stream.writeUTF(data);
	}

	/**
	 * Each element carries its own two-byte length after the four-byte count.
	 */
	public static String[] readStringArray(final DataInputStream stream) throws IOException {
		final int size = readLength(stream);
		String[] buffer = new String[Math.min(size, INITIAL_CAPACITY)];
		for (int i = 0; i < size; ++i) {
			if (i == buffer.length) {
				buffer = Arrays.copyOf(buffer, nextCapacity(buffer.length, size));
			}
			buffer[i] = stream.readUTF();
		}
		return buffer;
	}

	public static void writeStringArray(final DataOutputStream stream, final String[] data) throws IOException {
		if (data.length > Integer.MAX_VALUE) {
			throw new IOException();
		}
		// Count first, then each string through writeUTF, the layout readStringArray expects.
		stream.writeInt(data.length);
		for (int i = 0; i < data.length; ++i) {
			stream.writeUTF(data[i]);
		}
	}
}
