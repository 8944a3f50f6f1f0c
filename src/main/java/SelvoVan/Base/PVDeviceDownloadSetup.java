/*
 * Holds a device's download schedule: an on/off flag, a period type with a count, an hour window
 * packed into one int, and a bitmask choosing which of six file kinds to fetch. The hour and file
 * accessors decode and validate those packed values, while setType, setValue and setInterval(int)
 * store whatever they are given. clone rebuilds an instance through the setters, equals compares
 * all five fields, and getXMLContent serializes them as a downloadCfg element.
 */
package SelvoVan.Base;

//---------------------------------------------------------------------------

public class PVDeviceDownloadSetup {

  /*------------------------------------------------------------------------------------------------------------------------ */
  /* Class properties                                                                                                        */
  /*------------------------------------------------------------------------------------------------------------------------ */

  private boolean enable;
  /**
   * Period kind; it defaults to HOUR (3), and setType stores any int without checking it against
   * MONTH to HOUR.
   */
  private int type;
  /**
   * Count paired with type; it defaults to 1.
   */
  private int value;
  /**
   * Hour window packed as fromHour * 100 + toHour, so 8 to 17 is 817; the default 0 means from 0
   * to 0.
   */
  private int interval;
  /**
   * Bit n is set when file kind n is selected, with n one of the FILE_ constants.
   */
  private int files;

  /*------------------------------------------------------------------------------------------------------------------------ */
  /* Constants                                                                                                                */
  /*------------------------------------------------------------------------------------------------------------------------ */

  public static final int MONTH = 0;
  public static final int WEEK  = 1;
  public static final int DAY   = 2;
  public static final int HOUR  = 3;

  public static final int MONDAY  = 0;
  public static final int SUNDAY  = 6;

  public static final int DEFAULT_TYPE = HOUR;
  public static final int DEFAULT_VALUE = 1;
  public static final int DEFAULT_INTERVAL = 0;
  
  /**
   * File kinds are bit positions 0 to 5 in files, not masks; 1 << FILE_x gives the matching bit.
   */
  public static final int FILE_STD = 0;
  public static final int FILE_EVQ = 1;
  public static final int FILE_H24 = 2;
  public static final int FILE_STP = 3;
  public static final int FILE_EVE = 4;
  public static final int FILE_WAT = 5;

  /*------------------------------------------------------------------------------------------------------------------------ */
  /* Internal methods                                                                                                         */
  /*------------------------------------------------------------------------------------------------------------------------ */
  
  private boolean isValidFile(int file) {
    return (file == FILE_STD) || (file == FILE_EVQ) || (file == FILE_H24) || (file == FILE_STP) || (file == FILE_EVE) || (file == FILE_WAT);
  }

  /*------------------------------------------------------------------------------------------------------------------------------------------*/
  /* Class constructor                                                                                                                        */
  /*------------------------------------------------------------------------------------------------------------------------------------------*/
  
  public PVDeviceDownloadSetup() {
    enable = false;
    type = DEFAULT_TYPE;
    value = DEFAULT_VALUE;
    interval = DEFAULT_INTERVAL;
    // All six bits set: 1 + 2 + 4 + 8 + 16 + 32 = 63, so every file kind starts selected.
    files = (1 << FILE_STD) | (1 << FILE_EVQ) | (1 << FILE_H24) | (1 << FILE_STP) | (1 << FILE_EVE) | (1 << FILE_WAT);
  }

  /*------------------------------------------------------------------------------------------------------------------------------------------*/
  /* Generic method for Object cloning                                                                                                        */
  /*------------------------------------------------------------------------------------------------------------------------------------------*/
  
  public PVDeviceDownloadSetup clone() {
    PVDeviceDownloadSetup download = new PVDeviceDownloadSetup();
    // Copying through the setters runs setFiles, which re-applies the six-bit mask; interval goes
    // through the one-int setter and is copied unchanged.
    download.setEnable(enable);
    download.setType(type);
    download.setValue(value);
    download.setInterval(interval);
    download.setFiles(files);
    return download;
  }
  
  /*------------------------------------------------------------------------------------------------------------------------ */
  /* Equalizer method.                                                                                                        */
  /*------------------------------------------------------------------------------------------------------------------------ */
  
  public boolean equals(PVDeviceDownloadSetup device) {
    // Overloads equals for this type only, so it is chosen when the argument's static type is
    // PVDeviceDownloadSetup.
    if (device == null) return false;
    if (enable != device.isEnabled()) return false;
    if (type != device.getType()) return false;
    if (value != device.getValue()) return false;
    if (interval != device.getInterval()) return false;
    if (files != device.getFiles()) return false;
    return true;
  }

  /*------------------------------------------------------------------------------------------------------------------------------------------*/
  /* Getter and Setter methods                                                                                                                */
  /*------------------------------------------------------------------------------------------------------------------------------------------*/
  
  public boolean isEnabled() {
    return enable;
  }

  public void setEnable(boolean enable) {
    this.enable = enable;
  }

  public int getType() {
    return type;
  }
  
  public void setType(int type) {
    this.type = type;
  }
  
  public int getValue() {
    return value;
  }
  
  public void setValue(int value) {
    this.value = value;
  }
  
  public int getInterval() {
  	// Interval is stored as fromHour * 100 + toHour
		return interval;
  }
  
  public int getIntervalFrom() {
  	// Integer division drops the to-hour: 817 / 100 = 8.
  	return interval / 100;
  }
  
  public int getIntervalTo() {
  	// Subtracts the from-hour part: 817 - 8 * 100 = 17.
  	return interval - (getIntervalFrom() * 100);
  }
  
  public void setInterval(int interval) {
    this.interval = interval;
  }
  
  public void setInterval(int intFrom, int intTo) {
    // Each hour is cut to its low 8 bits and then taken mod 24, so 25 becomes 1 and -1 becomes 255
    // % 24 = 15; (8, 17) packs to 817.
    this.interval = (((intFrom & 0xFF) % 24) * 100) + ((intTo & 0xFF) % 24);
  }
  
  public int getFiles() {
    return files;
  }
  
  public void setFiles(int files) {
    // Keeps only bits 0 to 5 (mask 63), so 65 is stored as 1.
    this.files = (files & ((1 << FILE_STD) | (1 << FILE_EVQ) | (1 << FILE_H24) | (1 << FILE_STP) | (1 << FILE_EVE) | (1 << FILE_WAT)));
  }
  
  public boolean isFileSelected(int file) {
    boolean selected = false;
    // An index outside 0 to 5 reports false instead of testing a shifted bit.
    if (isValidFile(file)) selected = ((files & (1 << file)) != 0);
    return selected;
  }
  
  public void selectedFile(int file, boolean selected) {
    // Sets or clears the bit for file; an invalid index leaves files as it was.
    if (isValidFile(file)) {
      files = (selected) ? files | (1 << file) : 
                           files & ~(1 << file);
    }
  }

  /*------------------------------------------------------------------------------------------------------------------------ */
  /* Methods                                                                                                                  */
  /*------------------------------------------------------------------------------------------------------------------------ */
  
  // Export to XML content
  public String getXMLContent() {
  	
  	int fromHour = getIntervalFrom();
  	int toHour   = getIntervalTo();
  	// Hours below 10 get a leading zero, so a window from 8 to 17 gives "08" and "17" and the tag
  	// reads 0817.
  	String from  = String.valueOf((fromHour < 10) ? "0" + fromHour : fromHour);
  	String to   = String.valueOf((toHour < 10) ? "0" + toHour : toHour);

    StringBuffer sb = new StringBuffer();
    // With defaults this yields
    // <downloadCfg><enable>F</enable><type>3</type><value>1</value><interval>0000</interval><files>63</files></downloadCfg>.
    sb.append("<downloadCfg>"); 
    	sb.append("<enable>" + ((enable) ? "T" : "F") + "</enable>");
    	sb.append("<type>" + type + "</type>");
    	sb.append("<value>" + value + "</value>");
    	// Two-digit from hour followed by two-digit to hour
    	sb.append("<interval>" + from + to + "</interval>");
    	sb.append("<files>" + files + "</files>");
    sb.append("</downloadCfg>");
    return sb.toString();
    
  }
  
}
