/*
 * Represents an immutable ordered run of pixels that serializes as a single pixel array through
 * Pixel's serializer. Blocks order first by length, then pixel by pixel. The nested Serializer
 * carries only the body, and MessageSerializer adds the header and id around it. GetBlockResponse
 * embeds a Block and writes it with the same static write.
 */
package ki.types.ds;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

import ki.framework.PrimitiveTypeSerializer;
import ki.framework.Type;

public class Block implements Type, Comparable<Block> {

	private static final String SERIALIZATIONID =
			"ki.types.ds.Block";

	private final Pixel[] pixels;

	public Block(
			final Pixel[] pixels) {
		// Copies the array so later changes to the caller's array don't reach this block; the
		// pixels themselves are shared, since clone is shallow.
		this.pixels = pixels.clone();
	}

	public String getSerializationId() {
		return SERIALIZATIONID;
	}

	public Pixel[] getPixels() {
		// Returns a copy so callers cannot reorder or replace pixels inside the block.
		return this.pixels.clone();
	}

	@Override
	public boolean equals(final Object o) {
		if (!(o instanceof Block)) {
			return false;
		}
		final Block that = (Block)o;
		return this.compareTo(that) == 0;
	}

	@Override
	public int hashCode() {
		return SERIALIZATIONID.hashCode() ^ Arrays.hashCode(this.pixels);
	}

	@Override
	public int compareTo(final Block rhs) {
		if (this.pixels.length != rhs.pixels.length) {
			return this.pixels.length < rhs.pixels.length ? -1 : 1;
		}
		for (int i = 0, nri = this.pixels.length; i < nri; ++i) {
			final int pixels_comparison = this.pixels[i].compareTo(rhs.pixels[i]);
			if (pixels_comparison != 0) {
				return pixels_comparison;
			}
		}
		return 0;
	}

	public static class Serializer implements Type.Serializer {

		public String getSerializationId() {
			return SERIALIZATIONID;
		}

		public byte[] serialize(final Type data) throws IOException {
			final ByteArrayOutputStream bs = new ByteArrayOutputStream();
			final DataOutputStream ds = new DataOutputStream(bs);
			// The cast means passing any other Type throws ClassCastException.
			this.write((Block)data, ds);
			return bs.toByteArray();
		}

		public Type deserialize(final byte[] data) throws IOException {
			final ByteArrayInputStream bs = new ByteArrayInputStream(data);
			final DataInputStream ds = new DataInputStream(bs);
			return this.read(ds);
		}

		public void serialize(final Type data, final DataOutputStream stream) throws IOException {
			this.write((Block)data, stream);
		}

		public Type deserialize(final DataInputStream stream) throws IOException {
			return this.read(stream);
		}

		public static Block read(final DataInputStream _stream) throws IOException {
			final Pixel[] pixels = Pixel.Serializer.readArray(_stream);
			return new Block(pixels);
		}

		public static void write(final Block data, final DataOutputStream stream) throws IOException {
			Pixel.Serializer.writeArray(data.pixels, stream);
		}

		/**
		 * Reads a four-byte count and rejects negatives, then grows the array from at most
		 * INITIAL_CAPACITY by doubling, capped at the count. For example, 3000 blocks fill 1024,
		 * then 2048, then 3000 slots.
		 */
		public static Block[] readArray(final DataInputStream _stream) throws IOException {
			final int _size = PrimitiveTypeSerializer.readInt32(_stream);
			if (_size < PrimitiveTypeSerializer.MIN_LENGTH) {
				throw new IOException();
			}
			Block[] _data = new Block[Math.min(_size, PrimitiveTypeSerializer.INITIAL_CAPACITY)];
			for (int i = 0; i < _size; ++i) {
				if (i == _data.length) {
					_data = Arrays.copyOf(_data, (int)Math.min(_size, 2L * _data.length));
				}
				_data[i] = read(_stream);
			}
			return _data;
		}

		/**
		 * Count then each block in order, the layout readArray expects.
		 */
		public static void writeArray(final Block[] data, final DataOutputStream stream) throws IOException {
			PrimitiveTypeSerializer.writeInt32(stream, data.length);
			for (final Block d : data) {
				write(d, stream);
			}
		}
	}
}
