/*
 * Keeps an insertion-ordered list of configuration objects, each pairing an identifier with a
 * vector of float values, and answers lookups by position or by identifier. Callers fill it
 * through the add method and then query it. The positional getters report an out-of-range index on
 * standard error and return a fallback value instead of throwing.
 */
package Base.Norms.Gost;

import Beans.ArmonicGostConfigurationValues;

import java.util.Vector;

public class ArmonicGostDataBase
{
    private Vector<ArmonicGostConfigurationValues> m_values;

    public ArmonicGostDataBase()
    {
        m_values = new Vector<>();
    }

    public void addArmonicGostConfigurationValues(ArmonicGostConfigurationValues config)
    {
        m_values.add(config);
    }

    public int numConfigurations()
    {
        return m_values.size();
    }

    public String getIdConfiguration(int index)
    {
        try
        {
            // elementAt throws for a negative index as well as for one at or past the size, so
            // both cases land in the catch and yield "invalid".
            return m_values.elementAt(index).getIdArmonicGostConfiguration();
        }
        catch (IndexOutOfBoundsException e)
        {
            System.err.println(e.getMessage());
            return "invalid";
        }
    }

    public Vector<Float> getValueListByIndex(int index)
    {
        try
        {
            return m_values.elementAt(index).getListValues();
        }
        catch (IndexOutOfBoundsException e)
        {
            System.err.println(e.getMessage());
            return null;
        }
    }

    public Vector<Float> getValueListByIdConfiguration(String IdConfiguration)
    {
        for(int i = 0; i < m_values.size(); i++)
        {
            // matches treats the argument as a regular expression that must cover the whole
            // identifier, and the scan returns the first configuration that fits; null is returned
            // when none does.
            if(m_values.elementAt(i).getIdArmonicGostConfiguration().matches(IdConfiguration))
            {
                return m_values.elementAt(i).getListValues();
            }
        }
        System.err.println("id " + IdConfiguration + " doesn't found!");
        return null;
    }

    public void print()
    {
        for(int i = 0; i < m_values.size(); i++)
        {
            System.out.println("List values for " + m_values.elementAt(i).getIdArmonicGostConfiguration() + ":");
            Vector<Float> values = m_values.elementAt(i).getListValues();
            for (int j = 0; j < values.size(); j++)
            {
                System.out.println(values.elementAt(j));
            }
        }
    }
}
