/*
 * Keeps one UnitsValue per supported variable, each holding a factor and a decimal count. The
 * constructor creates the entries from UnitsValue's supported list and set updates them. clone
 * builds a fresh manager and copies values across by name, and getXMLContent writes every entry
 * except the one named 500 inside a global setup element.
 */
package SelvoVan.Base.Drivers.DriverSupport;

import java.util.Vector;

public class UnitsManager
{
	private Vector<UnitsValue> user = new Vector<UnitsValue>();

	// --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---

	public UnitsManager()
	{
		// Entries follow the order of getVariablesSupported, which the position-by-position equals
		// relies on.
		for ( int s : UnitsValue.getVariablesSupported() )
		{
			UnitsValue v = new UnitsValue();
			v.setName( s );

			this.user.add( v );
		}
	}

	// --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---

	@Override
	public UnitsManager clone()
	{
		UnitsManager u = new UnitsManager();
		for ( UnitsValue v : this.user )
			u.set( v );
		return u;
	}

	public boolean equals( UnitsManager u )
	{
		if ( u == null )
			return false;

		// Compares entries pairwise by index across this manager's entry count.
		for ( int i = 0; i < this.user.size(); i++ )
		{
			if ( !this.user.get( i ).equals( u.getUnits().get( i ) ) )
				return false;
		}

		return true;
	}

	// --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---

	public Vector<UnitsValue> getUnits()
	{
		return this.user;
	}

	/**
	 * Copies factor and decimals into the entry with the same name, leaving the entry object in
	 * place. A null value or an unknown name changes nothing.
	 */
	public void set( UnitsValue value )
	{
		if ( value == null )
			return;

		for ( UnitsValue v : this.user )
		{
			if ( value.getName() == v.getName() )
			{
				v.setFactor( value.getFactor() );
				v.setDecimals( value.getDecimals() );
				return;
			}
		}
	}

	public static Integer[] getFactorsSupported()
	{
		return new Integer[] { -500, -6, -3, 0, +3, +6 };
	}

	public static Integer[] getDecimalsSupported()
	{
		// Eight entries: 500 first, then 0 through 6.
		Integer[] s = new Integer[8];
		s[0] = 500;
		for ( int i = 0; i <= 6; i++ )
			s[i + 1] = i;
		return s;
	}

	// --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---

	public String getXMLContent()
	{
		StringBuffer b = new StringBuffer();

		b.append( "<unitSetups>" );
		b.append( "<globalSetup>" );

		for ( UnitsValue v : this.user )
		{
			if ( v.getName() == 500 )
				continue;

			b.append( v.getXMLContent() );
		}

		b.append( "</globalSetup>" );
		b.append( "</unitSetups>" );

		return b.toString();
	}

	// --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---

	@Override
	public String toString()
	{
		String r = "";
		for ( UnitsValue v : this.user )
			r += v;
		return r;
	}
}
