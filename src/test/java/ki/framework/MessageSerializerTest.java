/*
 * Tests MessageSerializer with SerializerMap.SINGLETON from four sides. Every message type must
 * come back equal and with the same hash, both from its own array and from an offset inside a
 * larger one. A header must still be read when a stream gives one byte per read. Bytes with a
 * damaged header, or naming an unknown type, must fail with IOException. An unregistered type must
 * fail before a single byte is written.
 */
package ki.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

import ki.types.ds.Block;
import ki.types.ds.GetBlockRequest;
import ki.types.ds.GetBlockResponse;
import ki.types.ds.ListStreamsRequest;
import ki.types.ds.ListStreamsResponse;
import ki.types.ds.Pixel;
import ki.types.ds.StreamInfo;

public class MessageSerializerTest {

	/**
	 * JUnit 4 creates a new test object for each test method, so each test gets its own
	 * serializer.
	 */
	private final MessageSerializer serializer = new MessageSerializer(SerializerMap.SINGLETON);

	@Test
	public void everyTypeSurvivesFraming() throws IOException {
		// The -2 checks that a negative byte keeps its sign through encoding.
		final Pixel pixel = new Pixel((byte)1, (byte)-2, (byte)3);
		final Block block = new Block(new Pixel[] { pixel, new Pixel((byte)4, (byte)5, (byte)6) });
		final StreamInfo info = new StreamInfo("sea", 10, 4, 3);
		// The list also covers nested values: a Block inside GetBlockResponse, and an array of
		// StreamInfo inside ListStreamsResponse.
		final Type[] types = { pixel, block, info, new ListStreamsRequest(),
				new ListStreamsResponse(new StreamInfo[] { info, new StreamInfo("sky", 2, 1, 1) }),
				new GetBlockRequest("sea", 7, 2, 1, 42, "alice"), new GetBlockResponse(42, block) };
		for (final Type type : types) {
			final byte[] bytes = this.serializer.serialize(type);
			final Type copy = this.serializer.deserialize(bytes);
			assertEquals(type, copy);
			// The decoded copy hashes as the original does, so hash sets and maps find it.
			assertEquals(type.hashCode(), copy.hashCode());
			// The same bytes inside a larger buffer, as a datagram hands them on.
			final byte[] padded = new byte[bytes.length + 5];
			// The bytes go in at offset 3 with 2 spare bytes after, so decoding must use both the
			// offset and the length. For example, 20 encoded bytes sit at 3..22 of a 25-byte
			// array.
			System.arraycopy(bytes, 0, padded, 3, bytes.length);
			assertEquals(type, this.serializer.deserialize(padded, 3, bytes.length));
		}
	}

	@Test
	public void headerSplitAcrossReadsIsAccepted() throws IOException {
		// A stream that hands out one byte per read, as a network stream may.
		final InputStream trickle = new ByteArrayInputStream(this.serializer.serialize(new ListStreamsRequest())) {
			@Override
			public synchronized int read(final byte[] b, final int off, final int len) {
				// Math.min(len, 1) limits each read to at most one byte, however many the caller
				// asks for.
				return super.read(b, off, Math.min(len, 1));
			}
		};
		// Passes only if the header is put together over several reads rather than taken from one.
		assertEquals(new ListStreamsRequest(), this.serializer.deserialize(new DataInputStream(trickle)));
	}

	@Test
	public void wrongHeaderOrUnknownIdIsRefused() throws IOException {
		final byte[] bytes = this.serializer.serialize(new ListStreamsRequest());
		// One changed byte in the encoding must be refused, not decoded as some other message.
		bytes[1] = 'x';
		assertThrows(IOException.class, () -> this.serializer.deserialize(bytes));

		final ByteArrayOutputStream bs = new ByteArrayOutputStream();
		final DataOutputStream ds = new DataOutputStream(bs);
		// A valid protocol id followed by a type name that nothing is registered under, so here
		// the refusal comes from the type lookup and not from the header.
		ds.write(MessageSerializer.PROTOCOLID);
		ds.writeUTF("ki.types.ds.Unknown");
		assertThrows(IOException.class, () -> this.serializer.deserialize(bs.toByteArray()));
	}

	@Test
	public void unregisteredTypeWritesNothing() {
		// A lambda can implement Type here, so this gives a Type whose name the map does not know.
		final Type unknown = () -> "ki.types.ds.Unknown";
		final ByteArrayOutputStream bs = new ByteArrayOutputStream();
		assertThrows(IOException.class, () -> this.serializer.serialize(unknown, new DataOutputStream(bs)));
		// A size of 0 shows the failure comes before any write, so no half-written message reaches
		// the stream.
		assertEquals(0, bs.size());
	}
}
