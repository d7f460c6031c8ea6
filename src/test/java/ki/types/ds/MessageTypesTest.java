package ki.types.ds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

public class MessageTypesTest {

	/**
	 * DARK and LIGHT differ only in red, 0 against 100.
	 */
	private static final Pixel DARK = new Pixel((byte)0, (byte)0, (byte)0);
	private static final Pixel LIGHT = new Pixel((byte)100, (byte)0, (byte)0);

	@Test
	public void orderingDecidesEquality() {
		// A shorter block orders first, even when its first pixel is larger.
		assertEquals(-1, new Block(new Pixel[] { LIGHT }).compareTo(new Block(new Pixel[] { DARK, DARK })));
		// When lengths are equal, the pixels decide: red 100 is above red 0.
		assertEquals(1, new Block(new Pixel[] { LIGHT }).compareTo(new Block(new Pixel[] { DARK })));

		// Fields are compared in order: the stream outranks a larger frame.
		final GetBlockRequest request = new GetBlockRequest("a", 9, 0, 0, 1, "alice");
		assertEquals(-1, request.compareTo(new GetBlockRequest("b", 1, 0, 0, 1, "alice")));
		// Block y (0 against 1) decides before request id, even though request id 1 is greater
		// than 0.
		assertEquals(-1, request.compareTo(new GetBlockRequest("a", 9, 0, 1, 0, "alice")));
		// The username takes part in equality.
		assertNotEquals(request, new GetBlockRequest("a", 9, 0, 0, 1, "bob"));
		assertEquals(request, new GetBlockRequest("a", 9, 0, 0, 1, "alice"));

		// A null name orders before any name, from either side.
		assertEquals(-1, new StreamInfo(null, 1, 1, 1).compareTo(new StreamInfo("a", 1, 1, 1)));
	}

	@Test
	public void arrayOfBlocksSurvivesWriteArrayAndReadArray() throws IOException {
		// More elements than the 1024 that readArray allocates first.
		final Block[] blocks = new Block[1500];
		for (int i = 0; i < blocks.length; ++i) {
			// Blocks alternate between one and two pixels, so each element's length must be read
			// from the stream.
			blocks[i] = new Block(i % 2 == 0 ? new Pixel[] { DARK } : new Pixel[] { LIGHT, DARK });
		}
		final ByteArrayOutputStream bs = new ByteArrayOutputStream();
		Block.Serializer.writeArray(blocks, new DataOutputStream(bs));
		final DataInputStream in = new DataInputStream(new ByteArrayInputStream(bs.toByteArray()));
		assertArrayEquals(blocks, Block.Serializer.readArray(in));
	}
}
