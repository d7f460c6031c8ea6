/*
 * Represents an immutable response carrying a response id and one Block. Its Serializer writes the
 * id as a four-byte int followed by the block's body through Block.Serializer, and reads them back
 * in the same order, so the nested block gets no header or id of its own. Ordering and equality go
 * by response id first, then by the block's own ordering.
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

public class GetBlockResponse implements Type, Comparable<GetBlockResponse> {

	private static final String SERIALIZATIONID =
			"ki.types.ds.GetBlockResponse";

	private final int responseId;
	/**
	 * Stored by reference; it must be non-null, since compareTo and write both dereference it.
	 */
	private final Block block;

	public GetBlockResponse(
			final int responseId,
			final Block block) {
		this.responseId = responseId;
		this.block = block;
	}

	public String getSerializationId() {
		return SERIALIZATIONID;
	}

	public int getResponseId() {
		return this.responseId;
	}

	public Block getBlock() {
		return this.block;
	}

	@Override
	public boolean equals(final Object o) {
		if (!(o instanceof GetBlockResponse)) {
			return false;
		}
		final GetBlockResponse that = (GetBlockResponse)o;
		return this.compareTo(that) == 0;
	}

	@Override
	public int hashCode() {
		// Objects.hash combines the id with Block.hashCode, and the result is XORed with the type
		// id's hash as in the other message types.
		return SERIALIZATIONID.hashCode() ^ Objects.hash(this.responseId, this.block);
	}

	@Override
	public int compareTo(final GetBlockResponse rhs) {
		if (this.responseId != rhs.responseId) {
			// Explicit comparison avoids the overflow that subtraction would give for ids far
			// apart.
			return this.responseId < rhs.responseId ? -1 : 1;
		}
		final int block_comparison = this.block.compareTo(rhs.block);
		if (block_comparison != 0) {
			return block_comparison;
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
			this.write((GetBlockResponse)data, ds);
			return bs.toByteArray();
		}

		public Type deserialize(final byte[] data) throws IOException {
			final ByteArrayInputStream bs = new ByteArrayInputStream(data);
			final DataInputStream ds = new DataInputStream(bs);
			return this.read(ds);
		}

		public void serialize(final Type data, final DataOutputStream stream) throws IOException {
			// The cast means passing any other Type throws ClassCastException.
			this.write((GetBlockResponse)data, stream);
		}

		public Type deserialize(final DataInputStream stream) throws IOException {
			return this.read(stream);
		}

		/**
		 * Reads the int first, then hands the same stream to Block.Serializer.read, which consumes
		 * the block's pixel array. The response ends where that array ends.
		 */
		public static GetBlockResponse read(final DataInputStream _stream) throws IOException {
			final int responseId = PrimitiveTypeSerializer.readInt32(_stream);
			final Block block = Block.Serializer.read(_stream);
			return new GetBlockResponse(responseId, block);
		}

		public static void write(final GetBlockResponse data, final DataOutputStream stream) throws IOException {
			PrimitiveTypeSerializer.writeInt32(stream, data.responseId);
			Block.Serializer.write(data.block, stream);
		}

		/**
		 * Same count check and capped growth as Block.Serializer.readArray: 1500 responses fill
		 * 1024 slots, then 1500.
		 */
		public static GetBlockResponse[] readArray(final DataInputStream _stream) throws IOException {
			final int _size = PrimitiveTypeSerializer.readInt32(_stream);
			if (_size < PrimitiveTypeSerializer.MIN_LENGTH) {
				throw new IOException();
			}
			GetBlockResponse[] _data = new GetBlockResponse[Math.min(_size, PrimitiveTypeSerializer.INITIAL_CAPACITY)];
			for (int i = 0; i < _size; ++i) {
				if (i == _data.length) {
					_data = Arrays.copyOf(_data, (int)Math.min(_size, 2L * _data.length));
				}
				_data[i] = read(_stream);
			}
			return _data;
		}

		/**
		 * Count then each response in order, the layout readArray expects.
		 */
		public static void writeArray(final GetBlockResponse[] data, final DataOutputStream stream) throws IOException {
			PrimitiveTypeSerializer.writeInt32(stream, data.length);
			for (final GetBlockResponse d : data) {
				write(d, stream);
			}
		}
	}
}
