/*
 * Keeps an ordered list of calculated variables, copies it deeply from a template, compares it
 * element by element, and writes it out as one XML variable group; both equality and XML output
 * follow list order.
 */
package SelvoVan.Base.Drivers.DriverSupport;

import Base.Language;

import java.util.Vector;

public class CalculatedVariablesConfiguration
{
	private Vector<CalculatedVariable> calculatedVariables;
	

	// Constructor
	public CalculatedVariablesConfiguration()
	{
		// Passing null leaves the list empty.
		this (null);
	}
	

	// Constructor with a template
	public CalculatedVariablesConfiguration(CalculatedVariablesConfiguration configuration)
	{
		this.calculatedVariables = new Vector<CalculatedVariable>();
		
		if (configuration!=null)
		{
			Vector<CalculatedVariable> variables = configuration.getCalculatedVariables();
			
			// Each entry is rebuilt through the CalculatedVariable copy constructor, so changing
			// these entries leaves the template's objects untouched.
			for (CalculatedVariable variable : variables)
				this.calculatedVariables.add(new CalculatedVariable(variable));
		}
	}


	// Check if the configuration is equal to another one
	public boolean equals(CalculatedVariablesConfiguration configuration)
	{
		if (configuration==null)
			return false;
		
		// Checking sizes first keeps the index loop from reading past the end of the other list.
		if (this.calculatedVariables.size()!=configuration.getCalculatedVariables().size())
			return false;
		
		int index = 0;
		int size = this.calculatedVariables.size();

		while (index<size)
		{
			// The same variables in a different order compare unequal.
			if (!this.calculatedVariables.get(index).equals(configuration.getCalculatedVariables().get(index)))
				return false;
			
			index++;
		}
		
		return true;
	}


	// Get the calculated variables
	public Vector<CalculatedVariable> getCalculatedVariables()
	{
		// Returns the live list, so callers that add or remove entries change this configuration.
		return this.calculatedVariables;
	}


	// Get the XML content of the configuration
	public String getXMLContent()
	{
		String configurationName = "POWER_VISION_PLUS_CALCULATED_VARS";
		String configurationTitle = Language.get("IDS_34089");

		StringBuffer xmlContent = new StringBuffer();

		xmlContent.append("<variablesGroups>");
		xmlContent.append("<variablesGroup>");
		xmlContent.append("<id>" + configurationName + "</id>");
		// The group title comes from Language.get, while each variable escapes its own fields in
		// getXmlContent.
		xmlContent.append("<name>" + configurationTitle + "</name>");
		xmlContent.append("<variables>");

		for (CalculatedVariable variable : this.calculatedVariables)
			xmlContent.append(variable.getXmlContent());

		xmlContent.append("</variables>");
		xmlContent.append("</variablesGroup>");
		xmlContent.append("</variablesGroups>");

		return xmlContent.toString();
	}
}
