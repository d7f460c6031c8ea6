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

import ki.framework.Type;

public class MessageTypesTest {

	private static final Pixel DARK = new Pixel((byte)0, (byte)0, (byte)0);
	private static final Pixel LIGHT = new Pixel((byte)100, (byte)0, (byte)0);

	@Test
	public void orderingDecidesEquality() {
		// A shorter block orders first, even when its first pixel is larger.
		assertEquals(-1, new Block(new Pixel[] { LIGHT }).compareTo(new Block(new Pixel[] { DARK, DARK })));
		assertEquals(1, new Block(new Pixel[] { LIGHT }).compareTo(new Block(new Pixel[] { DARK })));

		// Fields are compared in order: the stream outranks a larger frame.
		final GetBlockRequest request = new GetBlockRequest("a", 9, 0, 0, 1, "alice");
		assertEquals(-1, request.compareTo(new GetBlockRequest("b", 1, 0, 0, 1, "alice")));
		assertEquals(-1, request.compareTo(new GetBlockRequest("a", 9, 0, 1, 0, "alice")));
		assertNotEquals(request, new GetBlockRequest("a", 9, 0, 0, 1, "bob"));
		assertEquals(request, new GetBlockRequest("a", 9, 0, 0, 1, "alice"));

		// A null name orders before any name, from either side.
		assertEquals(-1, new StreamInfo(null, 1, 1, 1).compareTo(new StreamInfo("a", 1, 1, 1)));
	}

	@Test
	public void equalValuesHashAlike() {
		final Type[] first = sampleOfEachType();
		final Type[] second = sampleOfEachType();
		for (int i = 0; i < first.length; ++i) {
			assertEquals(first[i], second[i]);
			assertEquals(first[i].hashCode(), second[i].hashCode());
		}
	}

	private static Type[] sampleOfEachType() {
		final Block block = new Block(new Pixel[] { new Pixel((byte)1, (byte)2, (byte)3) });
		final StreamInfo info = new StreamInfo("sea", 10, 4, 3);
		return new Type[] { new Pixel((byte)1, (byte)2, (byte)3), block, info, new ListStreamsRequest(),
				new ListStreamsResponse(new StreamInfo[] { info }), new GetBlockRequest("sea", 7, 2, 1, 42, "alice"),
				new GetBlockResponse(42, block) };
	}

	@Test
	public void arrayOfBlocksSurvivesWriteArrayAndReadArray() throws IOException {
		// More elements than the 1024 that readArray allocates first.
		final Block[] blocks = new Block[1500];
		for (int i = 0; i < blocks.length; ++i) {
			blocks[i] = new Block(i % 2 == 0 ? new Pixel[] { DARK } : new Pixel[] { LIGHT, DARK });
		}
		final ByteArrayOutputStream bs = new ByteArrayOutputStream();
		Block.Serializer.writeArray(blocks, new DataOutputStream(bs));
		final DataInputStream in = new DataInputStream(new ByteArrayInputStream(bs.toByteArray()));
		assertArrayEquals(blocks, Block.Serializer.readArray(in));
	}
}
