/*
 * Data holder pairing a configuration id with a Vector of float values. The Vector is stored and
 * returned as given, so callers share it.
 */
package Beans;

import java.util.Vector;

public class ArmonicGostConfigurationValues {
	String idArmonicGostConfiguration;
	Vector<Float> list_values;	
	
	/**
	 * With this constructor both fields start null.
	 */
	public ArmonicGostConfigurationValues()
	{
		this(null, null);
	}

	public ArmonicGostConfigurationValues(String idArmonicGostConfiguration, Vector<Float> list_values) {
		this.idArmonicGostConfiguration = idArmonicGostConfiguration;
		this.list_values = list_values;
	}

	public String getIdArmonicGostConfiguration() {
		return idArmonicGostConfiguration;
	}

	public void setIdArmonicGostConfiguration(String idArmonicGostConfiguration) {
		this.idArmonicGostConfiguration = idArmonicGostConfiguration;
	}

	public Vector<Float> getListValues() {
		return list_values;
	}

	public void setListValues(Vector<Float> list_values) {
		this.list_values = list_values;
	}		
	
}
