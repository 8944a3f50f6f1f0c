/*
 * Edits a 594-byte alarm setup image held as two blocks: a 26-byte header and a 568-byte alarm
 * block, each checked separately. parseData copies the image, splits it into the blocks and
 * validates them. The getters and setters then read and write fixed offsets inside the alarm
 * block, and updateBufferData recomputes the checksums and joins the blocks back into dataBuffer.
 * Every offset depends on the layout number that getSetupType reads from the header, so parseData
 * must succeed before any accessor is used. Type 1 inserts an 8-byte service-center field before
 * CS, which shifts the per-alarm tables by 8. Its country-code table is 8 bytes shorter, so both
 * layouts line up again from offset 526.
 */
package SelvoVan.Base.Drivers.QNA.GSM;

import SelvoVan.Base.Drivers.QNA.QNASetupBase;

import java.util.Calendar;
import java.util.Date;

public class	QNAAlarmsSetupFile 							extends QNASetupBase {
	/**
	 * Both blocks stay empty with no bytes until parseData fills them, so accessors have nothing
	 * to work on before a successful parse.
	 */
	private BlockData 		headerSetup 					= new BlockData(null, 0);
	private BlockData 		alarmsSetup 					= new BlockData(null, 0);

	/**
	 * Number of alarm slots, so per-alarm accessors accept pos 0..7; some type-1 tables hold only
	 * half as many entries.
	 */
	public static int		ALARMS_SIZE						= 8;
	public static int		SETUP_TYPE_0					= 0;
	public static int		SETUP_TYPE_1					= 1;
	public 	QNAAlarmsSetupFile() {
		this(null);
	}
	
	/**
	 * Re-parses the source's data buffer and length rather than copying its blocks; with null
	 * nothing is parsed and both blocks stay empty.
	 */
	public QNAAlarmsSetupFile(QNAAlarmsSetupFile setup) {
		if (setup != null)
			parseData(setup.getDataBuffer(), setup.getDataLength());
	}
	
	/**
	 * Decodes a packed value through longDataToDateTime into year, month (1-based), day, hour,
	 * minute and second. A zero date part is replaced by today's date and a zero time part by the
	 * current time, so a stored time-only value resolves to that time today. If the decode does
	 * not give six items, the current moment is returned.
	 */
	private Date getDateTime(long longData) {
		int dateItems[] = longDataToDateTime(longData);
		
		Calendar calendar = Calendar.getInstance();
		
		if (dateItems != null && dateItems.length == 6) {
			if (dateItems[0] == 0 && dateItems[1] == 0 && dateItems[2] == 0) {
				dateItems[0] = calendar.get(Calendar.YEAR);
				dateItems[1] = calendar.get(Calendar.MONTH) + 1;
				dateItems[2] = calendar.get(Calendar.DATE);
			}

			if (dateItems[3] == 0 && dateItems[4] == 0 && dateItems[5] == 0) {
				dateItems[3] = calendar.get(Calendar.HOUR_OF_DAY);
				dateItems[4] = calendar.get(Calendar.MINUTE);
				dateItems[5] = calendar.get(Calendar.SECOND);
			}
			
			calendar.set(dateItems[0], dateItems[1] - 1, dateItems[2], dateItems[3], dateItems[4], dateItems[5]);
		}
		
		return calendar.getTime();
	}
	
	/**
	 * Pads value on the left with newChar up to size characters; null and values already size or
	 * longer come back unchanged. For example, "12345" with '0' and 18 gives thirteen zeros
	 * followed by 12345.
	 */
	private String leftFillString(String value, char newChar, int size) {
		String result = value;
		
		if (value != null && size > value.length()) {
			result = "";
			
			for (int i = 0; i < size - value.length(); i++)
				result += newChar;
			result += value;
		}
		
		return result;
	}
	
	/**
	 * The layout number is six characters at offset 16 of the header, and text that does not parse
	 * counts as 0, which is SETUP_TYPE_0. Each accessor re-reads it on every call, so a header
	 * change switches all offsets at once.
	 */
	public int getSetupType() {
		int result = 0;
		
		try {
			result = Integer.parseInt(readSetupString(headerSetup, 16, 6));
		} catch (NumberFormatException e) {}
		
		return result;
	}
	
	//---------- Direct getters/setters ----------------------------
	
	public int getCSCode() {
		// A two-byte value at the very start of the alarm block, the same in both layouts; this is
		// why every other offset is written as 2 plus a table offset.
		return readSetupInteger(alarmsSetup, 0);
	}
	
	public void setCSCode(int value) {
		writeSetupInteger(alarmsSetup, 0, value);
	}
	
	/**
	 * Only type 0 keeps CS at offset 2; any other type reads and writes it at offset 10, after the
	 * two service-center parts.
	 */
	public long getCS() {
		long result = 0;
		
		if (getSetupType() == SETUP_TYPE_0)
			result = readSetupLong(alarmsSetup, 2);
		else
			result = readSetupLong(alarmsSetup, 10);
		
		return result;
	}
	
	public void setCS(long value) {
		if (getSetupType() == SETUP_TYPE_0)
			writeSetupLong(alarmsSetup, 2, value);
		else
			writeSetupLong(alarmsSetup, 10, value);
	}
	
	/**
	 * The service center is stored as two four-byte parts at offsets 2 and 6; type 0 has no such
	 * field, so this returns two zeros.
	 */
	public long[] getServiceCenter() {
		long result[] = new long[] { 0, 0};
		
		if (getSetupType() == SETUP_TYPE_0)
			return result;
		
		result[0] = readSetupLong(alarmsSetup, 2);
		result[1] = readSetupLong(alarmsSetup, 6);
		
		return result;
	}
	
	/**
	 * Needs a two-element array; anything else, or a type-0 layout, leaves the block untouched.
	 */
	public void setServiceCenter(long value[]) {
		if (value != null && value.length == 2) {
			if (getSetupType() == SETUP_TYPE_0)
				return;
			
			writeSetupLong(alarmsSetup, 2, value[0]);
			writeSetupLong(alarmsSetup, 6, value[1]);
		}
	}
	
	/**
	 * Joins the parts as nine zero-padded digits each, so parts 123 and 456789012 give
	 * 000000123456789012.
	 */
	public String getServiceCenterString() {
		long value[] = getServiceCenter();
		
		return String.format("%09d%09d", value[0], value[1]);
	}
	
	/**
	 * The inverse of getServiceCenterString: the text is left-padded with zeros to 18 characters,
	 * the first nine become part0 and the rest part1. For example, 123456789012 pads to
	 * 000000123456789012, giving 123 and 456789012. A part that is not numeric becomes 0. Text
	 * longer than 18 characters fills only part0, from its first nine characters, and null writes
	 * two zeros.
	 */
	public void setServiceCenterString(String value) {
		long part0 = 0;
		long part1 = 0;
		
		if (value != null) {
			String newValue = leftFillString(value, '0', 18);
			
			if (newValue.length() > 0) {
				try {
					part0 = Long.parseLong(newValue.substring(0, Math.min(newValue.length(), 9)));
				} catch (NumberFormatException e) {
					part0 = 0;
				}
			}
			
			if (newValue.length() >= 9 && newValue.length() <= 18) {
				try {
					part1 = Long.parseLong(newValue.substring(9));
				} catch (NumberFormatException e) {
					part1 = 0;
				}
			}
		}
		
		setServiceCenter(new long[] { part0, part1 });
	}
	
	/**
	 * Returns -1 for pos outside 0..7. Eight two-byte codes start at offset 6 in type 0 and at
	 * offset 14 in type 1, so pos 3 in type 1 reads 2 + 12 + 6 = 20.
	 */
	public int getCode(int pos) {
		int result = -1;
		
		if (pos >= 0 && pos < ALARMS_SIZE) {
			if (getSetupType() == SETUP_TYPE_1)
				result = readSetupInteger(alarmsSetup, 2 + 12 + pos * 2);
			else
				result = readSetupInteger(alarmsSetup, 2 + 4 + pos * 2);
		}
		
		return result;
	}
	
	public void setCode(int pos, int value) {
		if (pos >= 0 && pos < ALARMS_SIZE) {
			if (getSetupType() == SETUP_TYPE_1)
				writeSetupInteger(alarmsSetup, 2 + 12 + pos * 2, value);
			else
				writeSetupInteger(alarmsSetup, 2 + 4 + pos * 2, value);
		}
	}
	
	/**
	 * One mode byte per alarm, at 22..29 in type 0 or 30..37 in type 1; -1 marks an out-of-range
	 * pos.
	 */
	public byte getMode(int pos) {
		byte result = -1;
		
		if (pos >= 0 && pos < ALARMS_SIZE) {
			if (getSetupType() == SETUP_TYPE_1)
				result = readSetupByte(alarmsSetup, 2 + 28 + pos);
			else
				result = readSetupByte(alarmsSetup, 2 + 20 + pos);
		}
		
		return result;
	}
	
	public void setMode(int pos, byte value) {
		if (pos >= 0 && pos < ALARMS_SIZE) {
			if (getSetupType() == SETUP_TYPE_1)
				writeSetupByte(alarmsSetup, 2 + 28 + pos, value);
			else
				writeSetupByte(alarmsSetup, 2 + 20 + pos, value);
		}
	}
	
	/**
	 * A four-byte packed time per alarm, starting at 30 (type 0) or 38 (type 1). A stored 0 yields
	 * the current date and time rather than null; null comes back only for an out-of-range pos.
	 */
	public Date getTimeOn(int pos) {
		Date result = null;
		
		if (pos >= 0 && pos < ALARMS_SIZE) {
			long longData = 0;
			
			if (getSetupType() == SETUP_TYPE_1)
				longData = readSetupLong(alarmsSetup, 2 + 36 + pos * 4);
			else
				longData = readSetupLong(alarmsSetup, 2 + 28 + pos * 4);
			
			if (longData == 0)
				result = new Date();
			else
				result = getDateTime(longData);
		}
		
		return result;
	}
	
	/**
	 * When all six parts are zero the slot stores 0, which the getters treat as unset; any other
	 * combination is packed by timeToLongDate.
	 */
	public void setTimeOn(int pos, int year, int month, int day, int hours, int minutes, int seconds) {
		if (pos >= 0 && pos < ALARMS_SIZE) {
			long longData = 0;
			
			if (!(year == 0 && month == 0 && day == 0 && hours == 0 && minutes == 0 && seconds == 0))
				longData = timeToLongDate(year, month, day, hours, minutes, seconds);
			
			if (getSetupType() == SETUP_TYPE_1)
				writeSetupLong(alarmsSetup, 2 + 36 + pos * 4, longData);
			else
				writeSetupLong(alarmsSetup, 2 + 28 + pos * 4, longData);
		}
	}
	
	/**
	 * Same scheme as getTimeOn, with the table 32 bytes later at 62 (type 0) or 70 (type 1).
	 */
	public Date getTimeOff(int pos) {
		Date result = null;
		
		if (pos >= 0 && pos < ALARMS_SIZE) {
			long longData = 0;
			
			if (getSetupType() == SETUP_TYPE_1)
				longData = readSetupLong(alarmsSetup, 2 + 68 + pos * 4);
			else
				longData = readSetupLong(alarmsSetup, 2 + 60 + pos * 4);

			if (longData == 0)
				result = new Date();
			else
				result = getDateTime(longData);
		}

		return result;
	}
	
	public void setTimeOff(int pos, int year, int month, int day, int hours, int minutes, int seconds) {
		if (pos >= 0 && pos < ALARMS_SIZE) {
			long longData = 0;
			
			if (!(year == 0 && month == 0 && day == 0 && hours == 0 && minutes == 0 && seconds == 0))
				longData = timeToLongDate(year, month, day, hours, minutes, seconds);
			
			if (getSetupType() == SETUP_TYPE_1)
				writeSetupLong(alarmsSetup, 2 + 68 + pos * 4, longData);
			else
				writeSetupLong(alarmsSetup, 2 + 60 + pos * 4, longData);
		}
	}
	
	/**
	 * Reads the time-on slot without checking pos, so callers keep pos within 0..7. The slot
	 * counts as disabled when the decoded year, month and day are all zero, whatever its time part
	 * holds.
	 */
	public boolean isDisabledTimeOnDate(int pos) {
		boolean result = true;
		
		long longData = 0;
		
		if (getSetupType() == SETUP_TYPE_1)
			longData = readSetupLong(alarmsSetup, 2 + 36 + pos * 4);
		else
			longData = readSetupLong(alarmsSetup, 2 + 28 + pos * 4);
		
		int dataItems[] = longDataToDateTime(longData);
		
		if (dataItems[0] != 0 || dataItems[1] != 0 || dataItems[2] != 0)
			result = false;
		
		return result;
	}
	
	/**
	 * Reads the same slot as getTimeOff, also without a pos check, and reports disabled only when
	 * all six decoded parts are zero.
	 */
	public boolean isDisabledTimeOnDateTime(int pos) {
		boolean result = true;
		
		long longData = 0;
		
		if (getSetupType() == SETUP_TYPE_1)
			longData = readSetupLong(alarmsSetup, 2 + 68 + pos * 4);
		else
			longData = readSetupLong(alarmsSetup, 2 + 60 + pos * 4);
		
		int dataItems[] = longDataToDateTime(longData);

		if (dataItems[0] != 0 || dataItems[1] != 0 || dataItems[2] != 0 || dataItems[3] != 0 || dataItems[4] != 0 || dataItems[5] != 0)
			result = false;
		
		return result;
	}
	
	/**
	 * Four-byte values at 94 (type 0) or 102 (type 1); -1 marks an invalid pos.
	 */
	public long getMaxValue(int pos) {
		long result = -1;
		
		if (pos >= 0 && pos < ALARMS_SIZE) {
			if (getSetupType() == SETUP_TYPE_1)
				result = readSetupLong(alarmsSetup, 2 + 100 + pos * 4);
			else
				result = readSetupLong(alarmsSetup, 2 + 92 + pos * 4);
		}
		
		return result;
	}
	
	public void setMaxValue(int pos, long value) {
		if (pos >= 0 && pos < ALARMS_SIZE) {
			if (getSetupType() == SETUP_TYPE_1)
				writeSetupLong(alarmsSetup, 2 + 100 + pos * 4, value);
			else
				writeSetupLong(alarmsSetup, 2 + 92 + pos * 4, value);
		}
	}
	
	/**
	 * Stored 32 bytes after the max values, at 126 or 134.
	 */
	public long getMaxHysteresis(int pos) {
		long result = -1;
		
		if (pos >= 0 && pos < ALARMS_SIZE) {
			if (getSetupType() == SETUP_TYPE_1)
				result = readSetupLong(alarmsSetup, 2 + 132 + pos * 4);
			else
				result = readSetupLong(alarmsSetup, 2 + 124 + pos * 4);
		}
		
		return result;
	}
	
	public void setMaxHysteresis(int pos, long value) {
		if (pos >= 0 && pos < ALARMS_SIZE) {
			if (getSetupType() == SETUP_TYPE_1)
				writeSetupLong(alarmsSetup, 2 + 132 + pos * 4, value);
			else
				writeSetupLong(alarmsSetup, 2 + 124 + pos * 4, value);
		}
	}
	
	/**
	 * Flag bytes at 158..165 (type 0) or 166..173 (type 1); only a stored 1 reads as selected, and
	 * the setter writes 1 or 0.
	 */
	public boolean isUpLimitSelected(int pos) {
		boolean result = false;
		
		if (pos >= 0 && pos < ALARMS_SIZE) {
			if (getSetupType() == SETUP_TYPE_1)
				result = readSetupByte(alarmsSetup, 2 + 164 + pos) == 1;
			else
				result = readSetupByte(alarmsSetup, 2 + 156 + pos) == 1;
		}
		
		return result;
	}
	
	public void setUpLimitSelected(int pos, boolean value) {
		if (pos >= 0 && pos < ALARMS_SIZE) {
			if (getSetupType() == SETUP_TYPE_1)
				writeSetupByte(alarmsSetup, 2 + 164 + pos, (byte)(value ? 1 : 0));
			else
				writeSetupByte(alarmsSetup, 2 + 156 + pos, (byte)(value ? 1 : 0));
		}
	}
	
	/**
	 * Four-byte table at 166 (type 0) or 174 (type 1), right after the up-limit flags.
	 */
	public long getMinHysteresis(int pos) {
		long result = -1;
		
		if (pos >= 0 && pos < ALARMS_SIZE) {
			if (getSetupType() == SETUP_TYPE_1)
				result = readSetupLong(alarmsSetup, 2 + 172 + pos * 4);
			else
				result = readSetupLong(alarmsSetup, 2 + 164 + pos * 4);
		}
		
		return result;
	}
	
	public void setMinHysteresis(int pos, long value) {
		if (pos >= 0 && pos < ALARMS_SIZE) {
			if (getSetupType() == SETUP_TYPE_1)
				writeSetupLong(alarmsSetup, 2 + 172 + pos * 4, value);
			else
				writeSetupLong(alarmsSetup, 2 + 164 + pos * 4, value);
		}
	}
	
	/**
	 * Four-byte table at 198 (type 0) or 206 (type 1).
	 */
	public long getMinValue(int pos) {
		long result = -1;
		
		if (pos >= 0 && pos < ALARMS_SIZE) {
			if (getSetupType() == SETUP_TYPE_1)
				result = readSetupLong(alarmsSetup, 2 + 204 + pos * 4);
			else
				result = readSetupLong(alarmsSetup, 2 + 196 + pos * 4);
		}
		
		return result;
	}
	
	public void setMinValue(int pos, long value) {
		if (pos >= 0 && pos < ALARMS_SIZE) {
			if (getSetupType() == SETUP_TYPE_1)
				writeSetupLong(alarmsSetup, 2 + 204 + pos * 4, value);
			else
				writeSetupLong(alarmsSetup, 2 + 196 + pos * 4, value);
		}
	}
	
	/**
	 * Same 1-or-0 flag scheme as the up limit, at 230..237 or 238..245.
	 */
	public boolean isDownLimitSelected(int pos) {
		boolean result = false;
		
		if (pos >= 0 && pos < ALARMS_SIZE) {
			if (getSetupType() == SETUP_TYPE_1)
				result = readSetupByte(alarmsSetup, 2 + 236 + pos) == 1;
			else
				result = readSetupByte(alarmsSetup, 2 + 228 + pos) == 1;
		}
		
		return result;
	}
	
	public void setDownLimitSelected(int pos, boolean value) {
		if (pos >= 0 && pos < ALARMS_SIZE) {
			if (getSetupType() == SETUP_TYPE_1)
				writeSetupByte(alarmsSetup, 2 + 236 + pos, (byte)(value ? 1 : 0));
			else
				writeSetupByte(alarmsSetup, 2 + 228 + pos, (byte)(value ? 1 : 0));
		}
	}
	
	/**
	 * Four-byte table at 238 (type 0) or 246 (type 1); the time-filter-off table follows 32 bytes
	 * later.
	 */
	public long getTimeFilterOn(int pos) {
		long result = -1;
		
		if (pos >= 0 && pos < ALARMS_SIZE) {
			if (getSetupType() == SETUP_TYPE_1)
				result = readSetupLong(alarmsSetup, 2 + 244 + pos * 4);
			else
				result = readSetupLong(alarmsSetup, 2 + 236 + pos * 4);
		}
		
		return result;
	}
	
	public void setTimeFilterOn(int pos, long value) {
		if (pos >= 0 && pos < ALARMS_SIZE) {
			if (getSetupType() == SETUP_TYPE_1)
				writeSetupLong(alarmsSetup, 2 + 244 + pos * 4, value);
			else
				writeSetupLong(alarmsSetup, 2 + 236 + pos * 4, value);
		}
	}
	
	public long getTimeFilterOff(int pos) {
		long result = -1;
		
		if (pos >= 0 && pos < ALARMS_SIZE) {
			if (getSetupType() == SETUP_TYPE_1)
				result = readSetupLong(alarmsSetup, 2 + 276 + pos * 4);
			else
				result = readSetupLong(alarmsSetup, 2 + 268 + pos * 4);
		}
		
		return result;
	}
	
	public void setTimeFilterOff(int pos, long value) {
		if (pos >= 0 && pos < ALARMS_SIZE) {
			if (getSetupType() == SETUP_TYPE_1)
				writeSetupLong(alarmsSetup, 2 + 276 + pos * 4, value);
			else
				writeSetupLong(alarmsSetup, 2 + 268 + pos * 4, value);
		}
	}
	
	/**
	 * Eight 26-byte text fields starting at 302 (type 0) or 310 (type 1), so the table ends at 510
	 * or 518, where the country codes begin.
	 */
	public String getMessage(int pos) {
		String result = "";
		
		if (pos >= 0 && pos < ALARMS_SIZE) {
			if (getSetupType() == SETUP_TYPE_1)
				result = readSetupString(alarmsSetup, 2 + 308 + pos * 26, 26);
			else
				result = readSetupString(alarmsSetup, 2 + 300 + pos * 26, 26);
		}
		
		return result;
	}
	
	public void setMessage(int pos, String value) {
		if (pos >= 0 && pos < ALARMS_SIZE) {
			if (getSetupType() == SETUP_TYPE_1)
				writeSetupString(alarmsSetup, 2 + 308 + pos * 26, 26, value);
			else
				writeSetupString(alarmsSetup, 2 + 300 + pos * 26, 26, value);
		}
	}
	
	/**
	 * Type 0 holds eight two-byte country codes from 510, while type 1 holds only four, from 518.
	 * Both tables therefore end at 526, which is why the phone-action offsets need no type switch.
	 */
	public int getCodeCountry(int pos) {
		int result = -1;
		
		if (pos >= 0) {
			int setupType = getSetupType();
			
			if (!(setupType == SETUP_TYPE_0 && pos >= ALARMS_SIZE ||
				setupType == SETUP_TYPE_1 && pos >= ALARMS_SIZE / 2)) {
					if (setupType == SETUP_TYPE_1)
						result = readSetupInteger(alarmsSetup, 2 + 516 + pos * 2);
					else
						result = readSetupInteger(alarmsSetup, 2 + 508 + pos * 2);
			}
		}
		
		return result;
	}
	
	public void setCodeCountry(int pos, int value) {
		int setupType = getSetupType();
		
		if (pos >= 0 &&
			(setupType == SETUP_TYPE_0 && pos < ALARMS_SIZE ||
			setupType == SETUP_TYPE_1 && pos < ALARMS_SIZE / 2)) {
				if (setupType == SETUP_TYPE_1)
					writeSetupInteger(alarmsSetup, 2 + 516 + pos * 2, value);
				else
					writeSetupInteger(alarmsSetup, 2 + 508 + pos * 2, value);
		}
	}
	
	/**
	 * A four-byte value at 526 + 4 * pos in both layouts; valid pos is 0..7 for type 0 and 0..3
	 * otherwise, and -1 marks anything else.
	 */
	public long getPhoneAction(int pos) {
		long result = -1;
		
		if (pos < 0)
			return result;
		
		int setupType = getSetupType();
		
		if (setupType == SETUP_TYPE_0) {
			if (pos >= 0 && pos < ALARMS_SIZE)
				result = readSetupLong(alarmsSetup, 2 + 524 + pos * 4);
		} else {
			if (pos >= 0 && pos < ALARMS_SIZE / 2)
				result = readSetupLong(alarmsSetup, 2 + 524 + pos * 4);
		}

		return result;
	}
	
	public void setPhoneAction(int pos, long value) {
		if (pos < 0)
			return;
		
		int setupType = getSetupType();
		
		if (setupType == SETUP_TYPE_0) {
			if (pos >= 0 && pos < ALARMS_SIZE)
				writeSetupLong(alarmsSetup, 2 + 524 + pos * 4, value);
		} else {
			if (pos >= 0 && pos < ALARMS_SIZE / 2)
				writeSetupLong(alarmsSetup, 2 + 524 + pos * 4, value);
		}
	}
	
	/**
	 * A type-1-only pair: the first part is the same slot getPhoneAction reads, and the second
	 * sits 16 bytes later at 542 + 4 * pos, after all four first parts. Type 0 or an invalid pos
	 * gives two zeros.
	 */
	public long[] getPhoneActionPlus(int pos) {
		long result[] = new long[] { 0, 0 };
		
		if (pos < 0)
			return result;
		
		if (getSetupType() == SETUP_TYPE_0)
			return result;
		
		if (pos >= 0 && pos < ALARMS_SIZE / 2) {
			result[0] = readSetupLong(alarmsSetup, 2 + 524 + pos * 4);
			result[1] = readSetupLong(alarmsSetup, 2 + 540 + pos * 4);
		}
		
		return result;
	}
	
	/**
	 * Writes both parts together; in type 1 this overwrites the value setPhoneAction stores for
	 * the same pos.
	 */
	public void setPhoneActionPlus(int pos, long value[]) {
		if (pos < 0 || value == null || value.length != 2)
			return;
		
		if (getSetupType() == SETUP_TYPE_0)
			return;
		
		if (pos >= 0 && pos < ALARMS_SIZE / 2) {
			writeSetupLong(alarmsSetup, 2 + 524 + pos * 4, value[0]);
			writeSetupLong(alarmsSetup, 2 + 540 + pos * 4, value[1]);
		}
	}
	
	public String getPhoneActionPlusString(int pos) {
		long value[] = getPhoneActionPlus(pos);
		
		return String.format("%09d%09d", value[0], value[1]);
	}
	
	/**
	 * Same splitting as setServiceCenterString, so 123456789012 becomes parts 123 and 456789012;
	 * it has no effect for type 0.
	 */
	public void setPhoneActionPlusString(int pos, String value) {
		long part0 = 0;
		long part1 = 0;
		
		if (value != null) {
			String newValue = leftFillString(value, '0', 18);
			
			if (newValue.length() > 0) {
				try {
					part0 = Long.parseLong(newValue.substring(0, Math.min(newValue.length(), 9)));
				} catch (NumberFormatException e) {
					part0 = 0;
				}
			}
			
			if (newValue.length() >= 9 && newValue.length() <= 18) {
				try {
					part1 = Long.parseLong(newValue.substring(9));
				} catch (NumberFormatException e) {
					part1 = 0;
				}
			}
		}
		
		setPhoneActionPlus(pos, new long[] { part0, part1 });
	}
	
	/**
	 * One byte per alarm at 558 + pos; both layouts line up here, so no type switch is needed.
	 */
	public byte getPhoneAssociation(int pos) {
		byte result = -1;
		
		if (pos >= 0 && pos < ALARMS_SIZE)
			result = readSetupByte(alarmsSetup, 2 + 556 + pos);
		
		return result;
	}
	
	public void setPhoneAssociation(int pos, byte value) {
		if (pos >= 0 && pos < ALARMS_SIZE)
			writeSetupByte(alarmsSetup, 2 + 556 + pos, value);
	}
	
	/**
	 * All eight enable flags share the byte at 566, with bit pos belonging to alarm pos; a byte of
	 * 0x05 enables alarms 0 and 2.
	 */
	public boolean isAlarmEnabled(int pos) {
		boolean result = false;
		
		if (pos >= 0 && pos < ALARMS_SIZE) {
			byte value = readSetupByte(alarmsSetup, 2 + 564);
			
			// Sign extension of the byte changes only bits above 7, so bit pos survives the shift
			// for every pos 0..7.
			result = ((value >> pos) & 0x0001) != 0;
		}
		
		return result;
	}
	
	/**
	 * A read-modify-write of the shared byte keeps the other seven flags: setting pos 1 on 0x05
	 * writes 0x07, and clearing pos 0 writes 0x04.
	 */
	public void setAlarmEnabled(int pos, boolean value) {
		if (pos >= 0 && pos < ALARMS_SIZE) {
			byte buffer = (byte)(readSetupByte(alarmsSetup, 2 + 564) & 0xFF);
			byte bit = 0;
			
			if (value)
				bit = buffer  |= (1 << pos);
			else
				bit = buffer  &= ~(1 << pos);
			
			writeSetupByte(alarmsSetup, 2 + 564, bit);
		}
	}

	/**
	 * Recomputes the check data over the full header and alarm blocks; updateBufferData calls this
	 * before joining them.
	 */
	@Override
	public void recalculateChecksums() {
		recalculateChecksum(headerSetup.ptr, 0, 26);
		recalculateChecksum(alarmsSetup.ptr, 0, 568);
	}
	
	/**
	 * Copies the raw bytes first, so dataBuffer and dataLength reflect the input even when
	 * validation fails; data must hold at least size bytes or System.arraycopy throws. Only
	 * exactly 594 bytes (26 + 568) are accepted. status becomes 260 for any other length, 36 when
	 * a block fails checkDataIntegrity, and 2 on success.
	 */
	@Override
	public boolean parseData(byte data[], int size) {
		dataLength	= size;
		dataBuffer	= new byte[dataLength];
		System.arraycopy(data, 0, dataBuffer, 0, dataLength);
		
		if (dataLength != 594) {
			status = 260;
			return false;
		}
		
		int idx = 0;
		
		headerSetup.length				= 26;
		headerSetup.ptr					= new byte[headerSetup.length];
		System.arraycopy(data, idx, headerSetup.ptr, 0, headerSetup.length);
		
		if (dataLength - idx < headerSetup.length) {
			status = 260;
			return false;
		}
		
		idx 							+= headerSetup.length;

		// The header is checked before the alarm block is copied, so a bad header leaves
		// alarmsSetup as an earlier parse left it.
		if (!checkDataIntegrity(headerSetup.ptr, 26)) {
			status = 36;
			return false;
		}
		
		alarmsSetup.length				= 568;
		alarmsSetup.ptr					= new byte[alarmsSetup.length];
		System.arraycopy(data, idx, alarmsSetup.ptr, 0, alarmsSetup.length);
		
		if (!checkDataIntegrity(alarmsSetup.ptr, alarmsSetup.length)) {
			status = 36;
			return false;
		}
		
		status = 2;
		
		return true;
	}

	/**
	 * Setters change only the blocks, so this must run after edits for dataBuffer to hold them;
	 * checksums are refreshed before the header and alarm bytes are joined in that order. It
	 * returns true in every case.
	 */
	public boolean updateBufferData() {
		int idx 			= 0;
		int totalSize 		= headerSetup.length + alarmsSetup.length;
		byte totalData[]	= new byte[totalSize];
		
		recalculateChecksums();
		
		for (int i = 0; i < headerSetup.length; i++, idx++)
			totalData[idx] = headerSetup.ptr[i];
		
		for (int i = 0; i < alarmsSetup.length; i++, idx++)
			totalData[idx] = alarmsSetup.ptr[i];
		
		dataBuffer = new byte[totalSize];
		System.arraycopy(totalData, 0, dataBuffer, 0, totalSize);
		
		return true;
	}
	
	/**
	 * A standalone trace of splitting a number into base-10^9 parts and packing each as four
	 * bytes, most significant first. A value below 10^9 stays whole in parts[0] with parts[1]
	 * zero. Otherwise parts[0] is the value modulo 10^9 and parts[1] the quotient, so 1234567890
	 * gives 234567890 and 1.
	 */
	public static void main(String[] args) {
	    String number = "3492000200";
	    long parts[] = new long[]{ 0, 0 };
	    byte buffer[] = new byte[8];
	    int offset = 0;
	    long x = 10;
	    
	    parts[0] = Long.valueOf(3492000200L);
	    
	    long p = (long)(Math.pow(x, 9));
	    
    	if (parts[0] < p) {
    		parts[0] = Long.valueOf(number);
    		parts[1] = 0;
    	} else {
    		parts[0] = Long.valueOf(number) - (Long.valueOf(number) / p) * p;
    		parts[1] = Long.valueOf(number) / p;
    	}
    	
        buffer[offset]		= (byte)((parts[0] >> 24) & 0xFF);
        buffer[offset + 1]	= (byte)((parts[0] >> 16) & 0xFF);
        buffer[offset + 2]	= (byte)((parts[0] >> 8) & 0xFF);
        buffer[offset + 3]	= (byte)(parts[0] & 0xFF);

        buffer[offset + 4]	= (byte)((parts[1] >> 24) & 0xFF);
        buffer[offset + 5]	= (byte)((parts[1] >> 16) & 0xFF);
        buffer[offset + 6]	= (byte)((parts[1] >> 8) & 0xFF);
        buffer[offset + 7]	= (byte)(parts[1] & 0xFF);
	    
	    // Recombines parts[1] * 10^9 + parts[0], which reproduces the input and shows the split
	    // loses nothing.
	    System.out.println(parts[1] * p + parts[0]);
	}
}
