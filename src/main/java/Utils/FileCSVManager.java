/*
 * Loads per-column float series from a semicolon-separated CSV bundled on the classpath into an
 * ArmonicGostDataBase. The header row supplies column labels, and each later row adds one value to
 * every column. A row whose width differs from the header abandons the load with null.
 */
package Utils;

import Base.Norms.Gost.ArmonicGostDataBase;

import Beans.ArmonicGostConfigurationValues;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

public class FileCSVManager
{
	public static final String ArmonicGostValuesConfigFile = "ArmonicGostValuesConfigFile";

	/**
	 * Joins the resource's lines with no separator, so line breaks are lost; any failure is
	 * printed and whatever was read so far, possibly empty, is returned.
	 */
	static String getResource(String filePath)
	{
		String content = "";

		try
		{
			InputStream textStream = FileCSVManager.class.getResourceAsStream(filePath);
			BufferedReader scanner = new BufferedReader(new InputStreamReader(textStream));
			for (String buffer; (buffer = scanner.readLine()) != null;)
			{
				content += buffer;
			}

			textStream.close();
		}
		catch (Exception e)
		{
			System.out.println(e);
		}

		return content;
	}

	public static ArmonicGostDataBase ReadArmonicGostValues()
	{
		ArmonicGostDataBase result = new ArmonicGostDataBase();
		String file = "/resources/norms/" + ArmonicGostValuesConfigFile + ".csv";
    
    BufferedReader br = null;
    String line = "";
    String[] data;
    String cvsSplitBy = ";";
    // One vector per data column, indexed like cols and created lazily on its first value.
    Vector<Float>[] values = null;
    String cols[] = null;
 
    try 
    {
    	InputStream is = FileCSVManager.class.getResourceAsStream(file);
    	if (is == null) throw new FileNotFoundException(file);
    	br = new BufferedReader(new InputStreamReader(is));
    	int codeLine=0;
    	while ((line = br.readLine()) != null) 
    	{
    		// decimal commas become dots, columns are separated by semicolons
    		data = line.replace(',', '.').split(cvsSplitBy);
    		// The first header cell is skipped, so a header a;b;c gives cols [b, c], and the first
    		// cell of every data row is ignored the same way.
    		if(codeLine == 0) //first line labels
    		{
    			cols = new String[data.length-1];
    			try
    			{
    				for(int i = 1; i < data.length; i++)
    				{
    					cols[i-1] = new String(data[i]);
    				}
    			}
    			catch(Exception e){System.err.println("Error parsing value:" + e);}
    			values=new Vector[cols.length];
    		}
    		else if(data.length-1!=cols.length)
    		{
    			// A data row needs exactly one cell more than cols.
    			System.err.println("[" + file + ":" + codeLine + "] - Num columns don't mach with total config armonic length (" + cols.length + ")");
				return null;
    		}
    		else
    		{
    			try
    			{
    				// Row 0;1,5;2 becomes [0, 1.5, 2] after the comma swap, so values[0] gets 1.5
    				// and values[1] gets 2.0.
    				for(int i = 0; i < cols.length; i++)
    				{ 
    					if(values[i] == null) values[i] = new Vector<Float>();
    					values[i].add(Float.parseFloat(data[i+1]));
    				}
    			}
    			catch(Exception e){System.err.println("Error parsing value:" + e);}
    		}
    		codeLine++;
    	}
    	
    	// Each label is paired with its values only after the whole file has been read.
    	for(int i = 0; i < cols.length; i++)
    		result.addArmonicGostConfigurationValues(new ArmonicGostConfigurationValues(cols[i], values[i]));    		
		}
    catch (FileNotFoundException e) 
    { 
    	e.printStackTrace();
    	return null;
    }
    catch (IOException e) 
    {
      e.printStackTrace();
      return null;
    }
    finally 
    {
      if (br != null) 
      {
        try 
        {
          br.close();
        } 
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }    
    
    return result;
	}
}
