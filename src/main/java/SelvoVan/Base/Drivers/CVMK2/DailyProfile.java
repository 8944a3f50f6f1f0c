package SelvoVan.Base.Drivers.CVMK2;

/**
 * One day type of the tariff calendar: the tariff of each hour of the day. As text (the
 * "profile" element of the device configuration) it is one digit per hour, the tariff id, from
 * 00:00 on, e.g. "000000001111111122222200".
 */
public class DailyProfile
{
	private final int POSITIONS = 24;

	private Tariff[] tariffs;

	/**
	 * Every hour starts in tariff id 0.
	 */
	public DailyProfile()
	{
		tariffs = new Tariff[POSITIONS];
		for (int i = 0; i < POSITIONS; i++)
			tariffs[i] = new Tariff(0);
	}

	public DailyProfile clone()
	{
		DailyProfile copy = new DailyProfile();
		for (int i = 0; i < POSITIONS; i++)
			copy.setTariff(i, tariffs[i].getId());
		return copy;
	}

	public int getPositions()
	{
		return POSITIONS;
	}

	public Tariff getTariff(int pos)
	{
		return tariffs[pos];
	}

	public int[] getTariffsId()
	{
		int[] ids = new int[POSITIONS];
		for (int i = 0; i < POSITIONS; i++)
			ids[i] = tariffs[i].getId();
		return ids;
	}

	/**
	 * Positions outside the day are ignored.
	 */
	public void setTariff(int pos, int tariffId)
	{
		if (pos >= 0 && pos < POSITIONS)
			tariffs[pos].setId(tariffId);
	}

	/**
	 * Reads the profile text: each digit is the tariff of the next hour. Other characters are
	 * skipped, and hours the text does not reach get tariff id 0. Null clears the profile.
	 */
	public void setTariffs(String profileText)
	{
		int pos = 0;
		for (int i = 0; i < POSITIONS; i++)
			tariffs[i].setId(0);
		if (profileText == null)
			return;
		for (int i = 0; i < profileText.length() && pos < POSITIONS; i++)
			if (Character.isDigit(profileText.charAt(i)))
				tariffs[pos++].setId(profileText.charAt(i) - '0');
	}

	/**
	 * The profile text read by setTariffs.
	 */
	public String getTariffsText()
	{
		StringBuffer text = new StringBuffer();
		for (Tariff tariff : tariffs)
			text.append(tariff.getId());
		return text.toString();
	}
}
