/*
 * Loads a binary string table for one language and stores its strings in Language under IDS_ keys.
 * setFile must run first: it reads an index into memory, made of a big-endian count followed by
 * one 8-byte entry per string holding id, offset and length. loadData then fetches each id through
 * loadString. loadString binary-searches the index, reopens the file, skips to the entry's offset
 * and decodes its bytes as UTF-8.
 */
package Utils;

import Base.Language;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

/***************************************************************************************
 * Reads a language string table file (PwrStudio.&lt;language&gt;.stc) and loads its
 * strings into {@link Language}.
 */
public class StringTableFile
{
	/**
	 * Static, so every instance shares it; a constructor given null keeps whatever locale an
	 * earlier instance set.
	 */
	private static Locale locale = null;
	private File fd = null;
	private int nStrings;
	private StringInfo[] strings;
	
  /**
   * The # is replaced by the locale's language code, e.g. es gives PwrStudio.es.stc, and the
   * result is appended directly to the path passed to setFile.
   */
  private final String LANGUAGE_FILE_PATTERN = "PwrStudio.#.stc";
	
	public class StringInfo
	{
		public int id = 0;
		public int len = 0;
		public long offset = 0;
	}
	
	public StringTableFile(String language)
	{
		fd = null;
		strings = null;
		if(language != null) locale = new Locale(language);
	}
	
	public boolean setFile(String path)
	{
		//Check for locale
		if(locale == null) return false;
		
		//Create the buffer
		byte[] buffer = new byte[16];
		
		//Create crc code bytes
		CRC16 crc16 = new CRC16();
		
		//Open file
		final String filePath = path + LANGUAGE_FILE_PATTERN.replaceAll("#", locale.getLanguage());
		fd = new File(filePath);
		if(!fd.exists()) return false;//Load error
		FileInputStream fis = null;
		try
		{
			fis = new FileInputStream(fd);
			
			//Read strings count
			fis.read(buffer, 0, 2);  
			crc16.add(buffer, 2);
			// The count is an unsigned big-endian 16-bit value, so bytes 0x01 0x02 give 258.
			nStrings = ((buffer[0] & 0xFF) << 8) | (buffer[1] & 0xFF);
			
			//No strings to load
			if(nStrings < 1)
			{
				close(fis);
				return true;
			}
			
			//For each string, we try to read strings info 
			strings = new StringInfo[nStrings];
			for(int i=0; i<nStrings; i++)
			{
				// A short read leaves strings null, so loadData later refuses to run; the finally
				// block still closes the stream.
				if(fis.read(buffer, 0, 8) != 8)
				{
					strings = null;
					return false;//Load error
				}
				crc16.add(buffer, 8);
				
				strings[i] = new StringInfo();
				strings[i].id = (((buffer[0] & 0xFF) << 8) | (buffer[1] & 0xFF)) & 0xFFFF;
				strings[i].offset = (((buffer[2] & 0xFF) << 24) | ((buffer[3] & 0xFF) << 16) | ((buffer[4] & 0xFF) << 8) | (buffer[5] & 0xFF)) & 0xFFFFF;
				strings[i].len = (((buffer[6] & 0xFF) << 8) | (buffer[7] & 0xFF)) & 0xFFFF;
			}
			
			//Just read control crc
			fis.read(buffer, 0, 2);
			
			//Finished & valid load
			close(fis);
			return true;
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			return false;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return  false;
		}
		finally
		{
			//Close resource
			close(fis);
		}
	}

	public boolean loadData()
	{
		//Try load
		if(fd == null) return false;
		// Returns false until setFile has read a non-empty index.
		if(strings == null) return false;
		
		String loaded = null;
		for(int i=0; i<strings.length; i++)
		{
			loaded = loadString(strings[i].id);
			if(loaded == null)
			{
				// One missing string calls Language.reset and fails the whole load.
				Language.reset();
				return false;
			}
			
			String key = String.valueOf(strings[i].id);
			// Ids of three or four digits are zero-padded to five, so id 123 becomes IDS_00123;
			// shorter or longer ids are used as they are.
			if(key.length() == 3) key = "00" + key;
			else if(key.length() == 4) key = "0" + key;
			key = "IDS_" + key;
			
			Language.set(key, loaded);
		}
		
		return true;
	}
	
	private void close(FileInputStream fis)
	{
		if(fis == null) return;
		try
		{
			fis.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	private String loadString(int id)
	{
		String ret = null;
		
		if(fd == null) return ret;
		
    //Perform binary search for search string
    int l = 0;
    // The search assumes the index entries are sorted by ascending id.
    int r = nStrings - 1;

    int p = 0;
    while (l <= r)
    {
    	p = ((l + r) / 2);
      if (strings[p].id > id) r = p - 1;
      else if (strings[p].id >= id)break;
      else l = p + 1;
    }

    //Check limits
    if(l > r) return ret;
    
    //Load
		try (FileInputStream fis = new FileInputStream(fd))
		{
			// Each lookup opens a fresh stream, so the offset is counted from the start of the
			// file; a short skip or a short read yields null.
			if(fis.skip(strings[p].offset) != strings[p].offset) return ret;
		  byte[] buffer = new byte[strings[p].len];		
		  if(fis.read(buffer, 0, strings[p].len) != strings[p].len) return ret;
			ret = new String(buffer, "UTF8");//Charset encoding specification for Java LS 
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return ret;
	}

}
