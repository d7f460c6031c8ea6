/*
 * Represents an immutable request for one block, identified by stream name, frame and block
 * coordinates, and tagged with a request id and user name. The nested Serializer writes the six
 * fields in declaration order, the two strings through writeUTF and the four ints as big-endian
 * four-byte values. It reads them back in that same order. equals, hashCode and compareTo all use
 * every field, so two requests are equal only when all six match.
 */
package ki.types.ds;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;

import ki.framework.PrimitiveTypeSerializer;
import ki.framework.Type;

public class GetBlockRequest implements Type, Comparable<GetBlockRequest> {

	private static final String SERIALIZATIONID =
			"ki.types.ds.GetBlockRequest";

	/**
	 * Written first on the wire and compared first; it must be non-null, since compareTo calls its
	 * compareTo.
	 */
	private final String stream;
	private final int frame;
	private final int blockX;
	private final int blockY;
	private final int requestId;
	/**
	 * Last field both on the wire and in the ordering; it must be non-null for compareTo.
	 */
	private final String username;

	public GetBlockRequest(
			final String stream,
			final int frame,
			final int blockX,
			final int blockY,
			final int requestId,
			final String username) {
		this.stream = stream;
		this.frame = frame;
		this.blockX = blockX;
		this.blockY = blockY;
		this.requestId = requestId;
		this.username = username;
	}

	public String getSerializationId() {
		return SERIALIZATIONID;
	}

	public String getStream() {
		return this.stream;
	}

	public int getFrame() {
		return this.frame;
	}

	public int getBlockX() {
		return this.blockX;
	}

	public int getBlockY() {
		return this.blockY;
	}

	public int getRequestId() {
		return this.requestId;
	}

	public String getUsername() {
		return this.username;
	}

	@Override
	public boolean equals(final Object o) {
		if (!(o instanceof GetBlockRequest)) {
			return false;
		}
		final GetBlockRequest that = (GetBlockRequest)o;
		return this.compareTo(that) == 0;
	}

	@Override
	public int hashCode() {
		// XORs the id's hash with the hash of all six fields, so equal requests, which match in
		// every field, always hash alike.
		return SERIALIZATIONID.hashCode() ^ Objects.hash(this.stream, this.frame, this.blockX, this.blockY, this.requestId, this.username);
	}

	@Override
	public int compareTo(final GetBlockRequest rhs) {
		// Fields are compared in declaration order and the first difference decides; strings
		// compare lexicographically by UTF-16 code unit.
		final int stream_comparison = this.stream.compareTo(rhs.stream);
		if (stream_comparison != 0) {
			return stream_comparison;
		}
		if (this.frame != rhs.frame) {
			// Uses explicit comparison instead of subtraction. For frame Integer.MIN_VALUE against
			// 1, the difference would overflow to a positive value, while this returns -1.
			return this.frame < rhs.frame ? -1 : 1;
		}
		if (this.blockX != rhs.blockX) {
			return this.blockX < rhs.blockX ? -1 : 1;
		}
		if (this.blockY != rhs.blockY) {
			return this.blockY < rhs.blockY ? -1 : 1;
		}
		if (this.requestId != rhs.requestId) {
			return this.requestId < rhs.requestId ? -1 : 1;
		}
		final int username_comparison = this.username.compareTo(rhs.username);
		if (username_comparison != 0) {
			return username_comparison;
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
			this.write((GetBlockRequest)data, ds);
			return bs.toByteArray();
		}

		public Type deserialize(final byte[] data) throws IOException {
			final ByteArrayInputStream bs = new ByteArrayInputStream(data);
			final DataInputStream ds = new DataInputStream(bs);
			return this.read(ds);
		}

		public void serialize(final Type data, final DataOutputStream stream) throws IOException {
			this.write((GetBlockRequest)data, stream);
		}

		public Type deserialize(final DataInputStream stream) throws IOException {
			return this.read(stream);
		}

		/**
		 * Field order here must match write exactly, since the stream holds no field names. A
		 * request with stream "a" and username "b" takes 2+1 + 4×4 + 2+1 = 22 bytes.
		 */
		public static GetBlockRequest read(final DataInputStream _stream) throws IOException {
			final String stream = PrimitiveTypeSerializer.readString(_stream);
			final int frame = PrimitiveTypeSerializer.readInt32(_stream);
			final int blockX = PrimitiveTypeSerializer.readInt32(_stream);
			final int blockY = PrimitiveTypeSerializer.readInt32(_stream);
			final int requestId = PrimitiveTypeSerializer.readInt32(_stream);
			final String username = PrimitiveTypeSerializer.readString(_stream);
			return new GetBlockRequest(stream, frame, blockX, blockY, requestId, username);
		}

		public static void write(final GetBlockRequest data, final DataOutputStream stream) throws IOException {
			PrimitiveTypeSerializer.writeString(stream, data.stream);
			PrimitiveTypeSerializer.writeInt32(stream, data.frame);
			PrimitiveTypeSerializer.writeInt32(stream, data.blockX);
			PrimitiveTypeSerializer.writeInt32(stream, data.blockY);
			PrimitiveTypeSerializer.writeInt32(stream, data.requestId);
			PrimitiveTypeSerializer.writeString(stream, data.username);
		}

		/**
		 * Same count check and capped doubling as Block.Serializer.readArray.
		 */
		public static GetBlockRequest[] readArray(final DataInputStream _stream) throws IOException {
			final int _size = PrimitiveTypeSerializer.readInt32(_stream);
			if (_size < PrimitiveTypeSerializer.MIN_LENGTH) {
				throw new IOException();
			}
			GetBlockRequest[] _data = new GetBlockRequest[Math.min(_size, PrimitiveTypeSerializer.INITIAL_CAPACITY)];
			for (int i = 0; i < _size; ++i) {
				if (i == _data.length) {
					_data = Arrays.copyOf(_data, (int)Math.min(_size, 2L * _data.length));
				}
				_data[i] = read(_stream);
			}
			return _data;
		}

		public static void writeArray(final GetBlockRequest[] data, final DataOutputStream stream) throws IOException {
			PrimitiveTypeSerializer.writeInt32(stream, data.length);
			for (final GetBlockRequest d : data) {
				write(d, stream);
			}
		}
	}
}
