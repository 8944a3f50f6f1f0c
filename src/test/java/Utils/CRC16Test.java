package Utils;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class CRC16Test {

	@Test
	public void checkValueAndRunningCrc() {
		byte[] data = "123456789".getBytes(StandardCharsets.US_ASCII);
		CRC16 whole = new CRC16();
		whole.add(data, data.length);
		assertEquals(0xBB3D, whole.getValue());
		// Added in two blocks, and only the first len bytes of each.
		CRC16 parts = new CRC16();
		parts.add(new byte[] { '1', '2', '3', '4', 'x' }, 4);
		parts.add("56789".getBytes(StandardCharsets.US_ASCII), 5);
		assertEquals(0xBB3D, parts.getValue());
	}
}
