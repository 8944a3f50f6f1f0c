package SelvoVan.Base.Drivers.CVMK2;

import java.awt.Color;

/**
 * The tariff applied in one position of a daily profile, by id (0 for tariff 1, up to 8 for
 * tariff 9).
 */
public class Tariff
{
	private int id;

	public Tariff(int id)
	{
		this.id = id;
	}

	/**
	 * Tariffs share the colours of the day types, so the daily profiles dialog can show the
	 * colour of each tariff with Tariffs.getColor.
	 */
	public static Color getColor(int tariff)
	{
		return Tariffs.getColor(tariff);
	}

	public Color getColor()
	{
		return getColor(id);
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}
}
