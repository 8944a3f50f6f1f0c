package SelvoVan.Base.Drivers.CVMK2;

import java.awt.Color;

/**
 * The tariff applied in one position of a daily profile, by id (0 for tariff 1, up to 8 for
 * tariff 9).
 */
public class Tariff
{
	/**
	 * One colour per tariff id; ids outside the table take the first colour.
	 */
	private static final Color[] COLORS = {
		new Color(0x4CAF50), new Color(0xFFC107), new Color(0xF44336),
		new Color(0x2196F3), new Color(0x9C27B0), new Color(0x00BCD4),
		new Color(0xFF9800), new Color(0x795548), new Color(0x607D8B) };

	private int id;

	public Tariff()
	{
		this(0);
	}

	public Tariff(int id)
	{
		this.id = id;
	}

	public static Color getColor(int tariff)
	{
		return COLORS[tariff >= 0 && tariff < COLORS.length ? tariff : 0];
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
