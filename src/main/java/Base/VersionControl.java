package Base;

import java.util.ArrayList;

/**
 * Manages the information of version.
 *
 */
public class VersionControl {
	
	private double actualVersion = 0.0;
	private double oldVersion = 0.0;
	
	public VersionControl(){
		// Keeps the text before the first space, e.g. "2.1 build" gives 2.1. An empty or
		// non-numeric prefix makes Double.valueOf throw NumberFormatException.
		String stringActualVersion = Circontrol.clientVersion;
		StringBuffer actualVersionFixed = new StringBuffer();
   		
		// Keep only the part of clientVersion before the first space
		for ( int j=0; j<stringActualVersion.length() && stringActualVersion.charAt(j) != ' '; j++ ) {
   			actualVersionFixed.insert(j,stringActualVersion.charAt(j));
   		}
		actualVersion = Double.valueOf( actualVersionFixed.toString());
	}
	
	/**
	 * Method to check the old version loading it from the .cfg file.
	 * @return Old version loaded from .cfg file.
	 */
	public double getOldVersion(){
		oldVersion = Circontrol.loadVersionXML();
		return oldVersion;
	}
	
	/**
	 * Gets the actual version.
	 * @return Actual version.
	 */
	public double getActualVersion(){
		return actualVersion;
	}
	
	/**
	 * Updates the version after load the last version saved.
	 */
	public void updateVersion(){
		
		// Adds the version tag on the version file.
		// 1.0 version doesn't have version tag, so its saved connections must be converted.
		updateTagVersion();
		// oldVersion is only set by getOldVersion, so that must run first. Otherwise it stays 0.0
		// and the 1.0 conversion is skipped.
		if ( oldVersion == 1.0 ){
			updateSaveConnections();
		}
	}
	
	/**
	 * Updates the TAG VERSION on the actual loaded XML based on the old Version preference.
	 */
	public void updateTagVersion(){
		Circontrol.addTagVersion();
	}
	
	/**
	 * Method that updates the past connections on the XML save list of connections
	 */
	public void updateSaveConnections(){
    	ArrayList<ConnectionInfo> urls = new ArrayList<ConnectionInfo>();
		ConnectionInfo preferredConnections = new ConnectionInfo();
    	
    	// The converted list is saved before loadLastUrls so the reload sees it.
    	Circontrol.cfgSaveListLastUrlConnections( Circontrol.urlsToConnectionInfos() ); // Reads 1.0 urls and save them in the list
    	Circontrol.loadLastUrls();
	}

}
