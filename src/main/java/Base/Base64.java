package Base;

import java.nio.charset.StandardCharsets;

/**
 * Base64 coding of the images and binary setups that travel inside the XML. Hands on to
 * java.util.Base64; decoding skips line breaks and other characters outside the alphabet.
 */
public class Base64 {

	public static String encodeBytes(byte[] source) {
		return java.util.Base64.getEncoder().encodeToString(source);
	}

	/**
	 * The options of the callers ask for text without line breaks, as encodeBytes(byte[]) gives.
	 */
	public static String encodeBytes(byte[] source, int options) {
		return encodeBytes(source);
	}

	public static byte[] decode(String text) {
		return java.util.Base64.getMimeDecoder().decode(text);
	}

	public static byte[] decode(byte[] source) {
		return decode(new String(source, StandardCharsets.ISO_8859_1));
	}
}
