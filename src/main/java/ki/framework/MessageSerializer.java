/*
 * Frames a message as a fixed protocol header, then the type's serialization id as a writeUTF
 * string, then the body written by the serializer that the injected map returns for that id.
 * Reading checks the header, reads the id and passes the rest of the stream to the matching
 * serializer. Writer and reader therefore need maps that know the same ids.
 */
package ki.framework;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import ki.framework.Type.Serializer;

public class MessageSerializer {

	/**
	 * Both bytes lead every framed message, in this order.
	 */
	public static final byte[] PROTOCOLID = { 107, 105 };
	private final Serializer.Map serializerMap;
	
	public MessageSerializer(final Serializer.Map serializerMap) {
		this.serializerMap = serializerMap;
	}
	
	public byte[] serialize(final Type data) throws IOException {
		final ByteArrayOutputStream bs = new ByteArrayOutputStream();
		final DataOutputStream ds = new DataOutputStream(bs);
		this.serialize(data, ds);
		return bs.toByteArray();
	}

	public Type deserialize(final byte[] data) throws IOException {
		final ByteArrayInputStream bs = new ByteArrayInputStream(data);
		final DataInputStream ds = new DataInputStream(bs);
		return this.deserialize(ds);
	}
	
	public Type deserialize(final byte[] data, final int offset, final int length) throws IOException {
		// Only the length bytes from offset are visible, so reads past the slice see end of
		// stream.
		final ByteArrayInputStream bs = new ByteArrayInputStream(data, offset, length);
		final DataInputStream ds = new DataInputStream(bs);
		return this.deserialize(ds);
	}
	
	public void serialize(final Type data, final DataOutputStream stream) throws IOException {
		// The serializer is looked up first, so an unknown id throws before any header byte is
		// written.
		final Serializer serializer = this.serializerMap.getSerializer(data.getSerializationId());
		if (serializer == null) {
			throw new IOException();
		}
		stream.write(PROTOCOLID);
		PrimitiveTypeSerializer.writeString(stream, data.getSerializationId());
		serializer.serialize(data, stream);
	}

	public Type deserialize(final DataInputStream stream) throws IOException {
		// Reads the header into a buffer of this call's own, waiting for both bytes. A stream that
		// ends early or a mismatch throws before the id is read.
		final byte[] buffer = new byte[PROTOCOLID.length];
		if (stream.readNBytes(buffer, 0, PROTOCOLID.length) != PROTOCOLID.length) {
			throw new IOException();
		}
		if (!equals(buffer, PROTOCOLID, PROTOCOLID.length)) {
			throw new IOException();
		}
		final String serializationId = PrimitiveTypeSerializer.readString(stream);
		final Serializer serializer = this.serializerMap.getSerializer(serializationId);
		// An unknown id gives null from the map and throws here, with the stream left just after
		// the id.
		if (serializer == null) {
			throw new IOException();
		}
		return serializer.deserialize(stream);
	}
	
	private static boolean equals(final byte[] lhs, final byte[] rhs, final int nr)
			throws IOException{
		for (int i = 0; i < nr; ++i) {
			if (lhs[i] != rhs[i]) {
				return false;
			}
		}
		return true;
	}
}
