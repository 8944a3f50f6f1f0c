package SelvoVan.Base.Drivers.DriverSupport;

import Base.AbstractView;
import java.util.UUID;

/**
 * Holds one user-defined calculated variable: a stable id plus name, title, units, sample group,
 * decimals and the expression to evaluate.
 */
public class CalculatedVariable
{
	public static final String GROUP_MAX       = "MAX";
	public static final String GROUP_MIN       = "MIN";
	public static final String GROUP_AVERAGE   = "AVERAGE";
	public static final String GROUP_LAST      = "LAST";
	public static final String GROUP_DIFFERENTIAL = "DIFFERENTIAL";

	private String id;
	private String name;
	private String title;
	private String units;
	private String group;
	private int decimals;
	private String expression;


	// Constructor
	public CalculatedVariable ()
	{
		// Passing null makes a blank variable with a fresh id, empty strings, group MAX and 0
		// decimals.
		this (null);
	}


	// Constructor with a template
	public CalculatedVariable (CalculatedVariable calculatedVariable)
	{
		if (calculatedVariable==null)
		{
			// Each new variable gets its own random id. A copy made from a template keeps the
			// template's id, so the two compare equal.
			this.id   = UUID.randomUUID().toString();
			this.name = "";
			this.title = "";
			this.units = "";
			this.group = CalculatedVariable.GROUP_MAX;
			this.decimals = 0;
			this.expression = "";
		}
		else
		{
			// Strings are immutable, so sharing these references still leaves the copy independent
			// of the template.
			this.id   = calculatedVariable.getId();
			this.name = calculatedVariable.getName();
			this.title = calculatedVariable.getTitle();
			this.units = calculatedVariable.getUnits();
			this.group = calculatedVariable.getGroup();
			this.decimals = calculatedVariable.getDecimals();
			this.expression = calculatedVariable.getExpression();
		}
	}


	// Check if the variable is equal to another one
	public boolean equals(CalculatedVariable calculatedVariable)
	{
		if (calculatedVariable==null)
			return false;

		if (!this.id.equals(calculatedVariable.getId()))
			return false;

		if (!this.name.equals(calculatedVariable.getName()))
			return false;

		if (!this.title.equals(calculatedVariable.getTitle()))
			return false;

		// Only units is compared null-tolerantly: both null counts as equal. Any other field that
		// is null here throws a NullPointerException.
		if ((this.units!=calculatedVariable.getUnits()) && 
				((this.units==null) || !this.units.equals(calculatedVariable.getUnits())))
			return false;

		if (!this.group.equals(calculatedVariable.getGroup()))
			return false;

		if (this.decimals!=calculatedVariable.getDecimals())
			return false;

		if (!this.expression.equals(calculatedVariable.getExpression()))
			return false;

		return true;
	}


	// Get the allowed number of decimals
	public static Integer[] getAllowedDecimals ()
	{
		// Decimals run from 0 to 6 inclusive.
		return new Integer[] {0,1,2,3,4,5,6};
	}


	// Get the allowed sample groups
	public static String[] getAllowedGroups ()
	{
		return new String[] {GROUP_MAX, GROUP_MIN, GROUP_AVERAGE, GROUP_LAST, GROUP_DIFFERENTIAL};
	}


	// Get the allowed sample groups names
	public static String[] getAllowedGroupsNames ()
	{
		return new String[] {};
	}


	// Get the variable id
	public String getId()
	{
		return this.id;
	}


	// Set the variable id
	public void setId(String id)
	{
		this.id = id;
	}


	// Get the variable name
	public String getName()
	{
		return this.name;
	}


	// Set the variable name
	public void setName(String name)
	{
		this.name = name;
	}


	// Get the variable title
	public String getTitle()
	{
		return this.title;
	}


	// Set the variable title
	public void setTitle(String title)
	{
		this.title = title;
	}


	// Get the variable units
	public String getUnits()
	{
		return this.units;
	}


	// Set the variable units
	public void setUnits(String units)
	{
		this.units = units;
	}


	// Get the variable sample group
	public String getGroup ()
	{
		return this.group;
	}


	// Set the variable sample group
	public void setGroup (String group)
	{
		this.group = group;
	}


	// Get the variable number of decimals
	public int getDecimals()
	{
		return this.decimals;
	}


	// Set the variable number of decimals
	public void setDecimals(int decimals)
	{
		this.decimals = decimals;
	}


	// Get the variable expression
	public String getExpression()
	{
		return this.expression;
	}


	// Set the variable expression
	public void setExpression(String expression)
	{
		this.expression = expression;
	}


	// Get the variable as a string
	@Override
	public String toString()
	{
		if (this.name == null)
			return "?";
		else
			return this.name + " (" + this.title + ")";
	}


	// Get the XML content of the variable
	public String getXmlContent()
	{
		// Null fields are written as the text "null". The group is written as sampleMode, the
		// decimals as userDecimals and the expression as value.
		StringBuffer xmlContent = new StringBuffer();

		xmlContent.append("<variable>");
		xmlContent.append("<id>" + AbstractView.escapeXml(this.id) + "</id>");
		xmlContent.append("<name>" + AbstractView.escapeXml(this.name) + "</name>");
		xmlContent.append("<title>" + AbstractView.escapeXml(this.title) + "</title>");
		xmlContent.append("<units>" + AbstractView.escapeXml(this.units) + "</units>");
		xmlContent.append("<sampleMode>" + AbstractView.escapeXml(this.group) + "</sampleMode>");
		xmlContent.append("<userDecimals>" + this.decimals + "</userDecimals>");
		xmlContent.append("<value>" + AbstractView.escapeXml(this.expression) + "</value>");
		xmlContent.append("</variable>");

		return xmlContent.toString();
	}

}
