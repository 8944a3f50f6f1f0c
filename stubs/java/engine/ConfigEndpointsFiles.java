/*
 * Part of the engine stand-in (not the real engine): the binary files it hands to the
 * configuration program. It builds the setup files a QNA412/QNA413 analyser, its GPRS modem and
 * its GSM alarms would answer (blocks closed by a check byte that makes each block sum to 0xFF),
 * checks the ones the program writes back, and draws the driver images of the catalogue.
 */
package engine;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.imageio.ImageIO;

final class ConfigEndpointsFiles {

	/** Size of the general block of an analyser setup file. */
	private static final int QNA_GENERAL = 154;
	/** Oldest analyser setup file version the configuration program reads. */
	private static final int QNA_VERSION = 30;
	/** Variable codes an analyser always records, then the ones this one also records. */
	private static final int[] QNA_FIXED_VARIABLES = {313, 8558, 800, 801, 802, 17187, 17188, 17189, 17190, 17191, 17192, 902, 903, 904};
	private static final int[] QNA_SELECTED_VARIABLES = {4, 5, 6, 8, 9, 10, 44, 63, 64, 65};
	private static final int QNA_VARIABLES = 60;
	private static final int GPRS_HEADER = 26;
	private static final int GPRS_GENERAL = 144;
	private static final int GPRS_SYNC = 182;
	private static final int ALARMS_SIZE = 594;

	private ConfigEndpointsFiles() {
	}

	/** Closes a block: its last byte makes the bytes of the block sum to 0xFF. */
	private static void close(byte[] data, int offset, int length) {
		int sum = 0;
		for (int i = offset; i < offset + length - 1; i++)
			sum += data[i] & 0xFF;
		data[offset + length - 1] = (byte) ~sum;
	}

	/** Whether a block sums to 0xFF, as the configuration program checks it. */
	private static boolean closed(byte[] data, int offset, int length) {
		if (length <= 0 || offset + length > data.length)
			return false;
		int sum = 1;
		for (int i = offset; i < offset + length; i++)
			sum += data[i];
		return (sum & 0xFF) == 0;
	}

	private static void putText(byte[] data, int offset, int length, String text) {
		byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(bytes, 0, data, offset, Math.min(length, bytes.length));
	}

	private static void putShort(byte[] data, int offset, int value) {
		data[offset] = (byte) (value >> 8);
		data[offset + 1] = (byte) value;
	}

	private static void putInt(byte[] data, int offset, long value) {
		data[offset] = (byte) (value >> 24);
		data[offset + 1] = (byte) (value >> 16);
		data[offset + 2] = (byte) (value >> 8);
		data[offset + 3] = (byte) value;
	}

	private static int getShort(byte[] data, int offset) {
		return ((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF);
	}

	/** A date packed as the analysers keep it: years since 1992, month, day, hour, minute, second. */
	private static long packedDate(int year, int month, int day, int hour, int minute, int second) {
		return ((((((long) (year - 1992) << 4 | month) << 5 | day) << 5 | hour) << 6 | minute) << 6) | second;
	}

	/**
	 * Setup file of an analyser: general block (serial number, version, transformer ratios, nominal
	 * values, event thresholds, measure point, recording period), variables block, phones block, WAT
	 * block and digital inputs block. Values are in the analyser's units: secondary voltage in tenths
	 * of volt, nominal voltage in hundredths, frequency in tenths of hertz, thresholds and hystereses
	 * in tenths of percent, periods in seconds.
	 */
	static String qnaSetup(String serialNumber, String measurePoint, boolean star) {
		int variablesLength = (2 + QNA_VARIABLES) * 2;
		byte[] data = new byte[QNA_GENERAL + variablesLength + 200 + 4 + 2];
		putText(data, 0, 10, serialNumber);
		putText(data, 10, 6, "V3.10");
		putText(data, 16, 6, String.format("%06d", QNA_VERSION));
		close(data, 0, 26);
		putShort(data, 28, QNA_VARIABLES);
		putInt(data, 32, 20000);
		putInt(data, 36, 1100);
		putInt(data, 40, 500);
		putInt(data, 44, 5);
		putInt(data, 48, 500);
		putInt(data, 52, 5);
		putInt(data, 56, 23000);
		putShort(data, 60, 500);
		putShort(data, 62, 0);
		putShort(data, 64, star ? 1 : 0);
		close(data, 32, 36);
		putShort(data, 68, 1100);
		putShort(data, 70, 900);
		putShort(data, 72, 100);
		putShort(data, 74, 20);
		putShort(data, 76, 20);
		putShort(data, 78, 20);
		putText(data, 80, 8, measurePoint.length() > 8 ? measurePoint.substring(0, 8) : measurePoint);
		putText(data, 88, 16, "Standin setup");
		close(data, 68, 38);
		putShort(data, 142, 600);
		close(data, 106, 48);
		int offset = QNA_GENERAL;
		int count = 0;
		for (int code : QNA_FIXED_VARIABLES) {
			putShort(data, offset + 2 + 2 * count, code);
			count++;
		}
		for (int code : QNA_SELECTED_VARIABLES) {
			putShort(data, offset + 2 + 2 * count, code);
			count++;
		}
		putShort(data, offset, count);
		close(data, offset, variablesLength);
		offset += variablesLength;
		putText(data, offset, 20, "600123456");
		close(data, offset, 200);
		offset += 200;
		putShort(data, offset, 600);
		close(data, offset, 4);
		offset += 4;
		data[offset] = 0;
		close(data, offset, 2);
		return Base64.getEncoder().encodeToString(data);
	}

	/** GPRS setup file of type 0: access point, FTP server, files start date and period, events, WAT flag. */
	static String gprsSetup(String accessPoint) {
		byte[] data = new byte[GPRS_HEADER + GPRS_GENERAL];
		putText(data, 0, 16, "GPRS SETUP");
		putText(data, 16, 6, "000000");
		close(data, 0, GPRS_HEADER);
		int general = GPRS_HEADER;
		putText(data, general, 25, accessPoint);
		putText(data, general + 25, 25, "user");
		putText(data, general + 50, 25, "user");
		close(data, general, 76);
		putText(data, general + 76, 18, "192.168.1.10");
		putText(data, general + 94, 16, "ftpuser");
		putText(data, general + 110, 16, "ftpuser");
		close(data, general + 76, 52);
		putInt(data, general + 128, packedDate(2024, 1, 1, 0, 0, 0));
		putShort(data, general + 132, 24);
		close(data, general + 128, 8);
		data[general + 136] = 1;
		data[general + 137] = 1;
		close(data, general + 136, 6);
		data[general + 142] = 1;
		close(data, general + 142, 2);
		return Base64.getEncoder().encodeToString(data);
	}

	/**
	 * GSM alarms setup file of type 0: header and the block of the eight alarms, the first two
	 * enabled, on the voltages of phases 1 and 2 (variable codes 427 and 428: two enabled alarms
	 * may not share a variable).
	 */
	static String alarmsSetup() {
		byte[] data = new byte[ALARMS_SIZE];
		putText(data, 0, 16, "ALARMS SETUP");
		putText(data, 16, 6, "000000");
		close(data, 0, GPRS_HEADER);
		int block = GPRS_HEADER;
		putShort(data, block, 34);
		putInt(data, block + 2, 612345678L);
		putShort(data, block + 6, 427);
		putShort(data, block + 8, 428);
		data[block + 2 + 564] = 0x03;
		close(data, block, ALARMS_SIZE - GPRS_HEADER);
		return Base64.getEncoder().encodeToString(data);
	}

	/** Decodes a Base64 setup file; null when it is not Base64. */
	static byte[] decode(String base64) {
		if (base64 == null)
			return null;
		try {
			return Base64.getMimeDecoder().decode(base64.trim());
		}
		catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** Whether an analyser setup file passes the checks the analyser makes before taking it. */
	static boolean validQnaSetup(byte[] data) {
		if (data == null || data.length < QNA_GENERAL || !closed(data, 0, 26) || !closed(data, 32, 36)
				|| !closed(data, 68, 38) || !closed(data, 106, 48))
			return false;
		int version;
		try {
			version = Integer.parseInt(new String(data, 16, 6, StandardCharsets.US_ASCII).trim());
		}
		catch (NumberFormatException e) {
			return false;
		}
		int variablesLength = (2 + getShort(data, 28)) * 2;
		return version >= 22 && data.length >= QNA_GENERAL + variablesLength && closed(data, QNA_GENERAL, variablesLength);
	}

	/** Whether a GPRS setup file has a valid length and blocks. */
	static boolean validGprsSetup(byte[] data) {
		if (data == null || data.length < GPRS_HEADER + GPRS_GENERAL - 2 || !closed(data, 0, GPRS_HEADER))
			return false;
		int general = GPRS_HEADER;
		boolean type0 = data[21] == '0';
		if (!closed(data, general, 76) || !closed(data, general + 76, 52) || !closed(data, general + 128, 8) || !closed(data, general + 136, 6))
			return false;
		if (type0)
			return data.length == GPRS_HEADER + GPRS_GENERAL - 2 || (data.length == GPRS_HEADER + GPRS_GENERAL && closed(data, general + 142, 2));
		int sync = GPRS_HEADER + GPRS_GENERAL;
		return data.length == sync + GPRS_SYNC && closed(data, sync, 44) && closed(data, sync + 44, 44) && closed(data, sync + 88, 2)
				&& closed(data, sync + 90, 4) && closed(data, sync + 94, 44) && closed(data, sync + 138, 44);
	}

	/** Whether a GSM alarms setup file has a valid length and blocks. */
	static boolean validAlarmsSetup(byte[] data) {
		return data != null && data.length == ALARMS_SIZE && closed(data, 0, GPRS_HEADER) && closed(data, GPRS_HEADER, ALARMS_SIZE - GPRS_HEADER);
	}

	/** A square PNG of the given size showing the driver type on the colour of its family, in Base64. */
	static String driverImage(String type, String family, int size) {
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		Color color = "CONVERTER".equals(family) ? new Color(0x2E7D32)
				: "MEASURE".equals(family) ? new Color(0x1565C0)
				: "QUALITY".equals(family) ? new Color(0xC62828) : new Color(0x6D4C41);
		g.setColor(color);
		g.fillRoundRect(0, 0, size - 1, size - 1, size / 4, size / 4);
		g.setColor(Color.WHITE);
		String label = type.startsWith("COM_") ? type.substring(4) : type;
		label = label.length() > 4 ? label.substring(0, 4) : label;
		try {
			g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(6, size / 3)));
			int width = g.getFontMetrics().stringWidth(label);
			g.drawString(label, Math.max(1, (size - width) / 2), size / 2 + g.getFontMetrics().getAscent() / 3);
		}
		catch (RuntimeException e) {
			// no fonts on this machine: the coloured square alone
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		}
		catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		return Base64.getEncoder().encodeToString(out.toByteArray());
	}
}
