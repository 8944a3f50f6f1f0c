package Utils;

/**
 * CRC-16 (polynomial 0x8005, processed bit-reversed as 0xA001, initial value 0) kept over every
 * block of bytes added. The check value of the ASCII text "123456789" is 0xBB3D.
 */
public class CRC16
{
	private int crc;

	public CRC16()
	{
		crc = 0;
	}

	/**
	 * Adds the first len bytes of buf to the running CRC.
	 */
	public void add(byte[] buf, int len)
	{
		for (int i = 0; i < len && i < buf.length; i++)
		{
			crc ^= (buf[i] & 0xFF);
			for (int bit = 0; bit < 8; bit++)
			{
				if ((crc & 1) != 0)
					crc = (crc >>> 1) ^ 0xA001;
				else
					crc >>>= 1;
			}
		}
	}

	/**
	 * @return the CRC of the bytes added so far, from 0 to 0xFFFF.
	 */
	public int getValue()
	{
		return crc;
	}
}
