package Base;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 hashing for the HTTP digest login of Requests.PSThread, with the values of the digest
 * session that PSThread keeps between requests (nonce and its count, realm, user, password, opaque).
 */
public class MD5 {

	public byte[] nonce = null;
	public int noncecount = 0;
	public byte[] realm = null;
	public byte[] username = null;
	public byte[] password = null;
	public byte[] opaque = null;

	private MessageDigest digest;

	public MD5() {
		Init();
	}

	/** Starts a new hash. */
	public void Init() {
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public void Update(byte[] buffer) {
		digest.update(buffer);
	}

	/** The hash of what was given since Init, as 32 lower-case hexadecimal digits. */
	public String asHex() {
		StringBuilder hex = new StringBuilder();
		for (byte b : digest.digest())
			hex.append(String.format("%02x", b & 0xff));
		return hex.toString();
	}
}
