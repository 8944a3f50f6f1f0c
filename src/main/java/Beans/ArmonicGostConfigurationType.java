/*
 * Holds harmonic configuration strings and returns the index of the first one that wholly matches
 * kv, used as a regular expression, or -1 when none matches. Both methods need a non-null array.
 */
package Beans;

public class ArmonicGostConfigurationType {
	private String[] m_configArmonicsAtKv = null;
	
	// no guarda configuraciones de todo tipo sino de armonicos
	public ArmonicGostConfigurationType()
	{
		this(null);
	}	
	
	public ArmonicGostConfigurationType(String[] configs_armonics_at_kv)
	{
		m_configArmonicsAtKv = configs_armonics_at_kv;
	}
	
	public int getNumConfigs()
	{
		return m_configArmonicsAtKv.length;
	}
	
	public int getIndexArmonicGostConfiguration(String kv)
	{
		for (int i=0; i < m_configArmonicsAtKv.length; i++)
			if (m_configArmonicsAtKv[i].matches(kv))
				return i;
		return -1;
	}
}
