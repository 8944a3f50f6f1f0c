/*
 * Holds one set of settings: identification and clock strings, a trigger window stored as text,
 * integer options, a voltage, an ordered list of campaigns and one of variables, plus the file
 * lists inherited from FileContainer. clone and equals work field by field and walk both lists in
 * order, and getXMLContent serialises everything into one deviceCfg element. The trigger helpers
 * treat "00/00/00 00:00:00" as the sentinel for no trigger and turn the stored text into a UTC
 * Calendar through Circontrol.getDate. test overwrites the fields with fixed sample values.
 */
package SelvoVan.Base.Drivers.FileDrivers.CAVA;

import Base.Circontrol;

import SelvoVan.Base.Drivers.FileContainer;
import SelvoVan.Base.Drivers.FileDrivers.CAVA.Campaigns.Campaign;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

public class CAVADriver extends FileContainer
{
	private String version = null;
	private String serial = null;
	private String triggerBegin = null;
	private String triggerEnd = null;
	private String clock = null;
	/**
	 * Only MODE_HOLD is tested for: the XML writes HOLD for MODE_HOLD and RUN for any other value,
	 * including values outside both constants.
	 */
	private int mode = 0;
	private int workHz = 50;
	private int timeV = 1;
	private int timeHz = 1;
	private int timeA = 1;
	private int thresholdV = 0;
	private int thresholdQ = 0;
	private int thresholdC = 0;
	private int primaryCurrent = 5;
	/**
	 * The default of 1 equals DIST_D; the XML writes D for DIST_D and THD for every other value.
	 */
	private int distorsion = 1;
	private int period = 5;
	private int numCampaign = 0;
	private double voltage = 0;
	private Vector<Campaign> campaigns = new Vector<Campaign>();
	private Vector<CAVAVariable> variables = new Vector<CAVAVariable>();
	
	public static final int DIST_THD = 0;
	public static final int DIST_D = 1;

	public static final int MODE_RUN = 0;
	public static final int MODE_HOLD = 1;
	
	/**
	 * Clona el objeto
	 * @return un nuevo objeto identico al pasado
	 */
	public CAVADriver clone()
	{
		// Copies every scalar through its setter, rebuilds each list element, and then takes the
		// file lists from the FileContainer clone.
		CAVADriver n = new CAVADriver();
		
		n.setVersion( this.version );
		n.setSerial( this.serial );
		n.setTriggerBegin( this.triggerBegin );
		n.setTriggerEnd( this.triggerEnd );
		n.setClock( this.clock );
		n.setMode( this.mode );
		n.setWorkHz( this.workHz );
		n.setTimeA( this.timeA );
		n.setTimeHz( this.timeHz );
		n.setTimeV( this.timeV );
		n.setThresholdC( this.thresholdC );
		n.setThresholdQ( this.thresholdQ );
		n.setThresholdV( this.thresholdV );
		n.setPrimaryCurrent( this.primaryCurrent );
		n.setDistorsion( this.distorsion );
		n.setPeriod( this.period );
		n.setNumCampaign( this.numCampaign );
		n.setVoltage( this.voltage );

		// Each new Campaign is built only from its number and name, and each new variable only
		// from its name and flag, so no element is shared with this object.
		for( Campaign cp : campaigns )
			n.addCampaigns( new Campaign( cp.getNum(), cp.getName()) );

		for( CAVAVariable var : variables )
			n.addVariable( new CAVAVariable( var.getName(), var.isEnable()) );

		// The inherited file lists come from FileContainer.clone and are handed to the new object
		// through its setters.
		FileContainer fc = super.clone();
		n.setMemoryFiles(fc.getMemoryFiles());
		n.setDownloadedFiles(fc.getDownloadedFiles());
		
		fc=null;

		return n;
	}	
	
	/**
	 * Compara dos objetos
	 * @return <i>true</i> si son iguales y <i>false</i> en caso contrario
	 */
	public boolean equals(CAVADriver cavad)
	{
		// A null argument is never equal; after that the fields are checked in a fixed order, and
		// the first difference returns false.
		if( cavad == null )
			return false;
		
		// A null string field matches only a null field in the other object.
		if( this.version == null ? cavad.getVersion() != null : !this.version.equals(cavad.getVersion()) )
			return false;
		
		if( this.serial == null ? cavad.getSerial() != null : !this.serial.equals(cavad.getSerial()) )
			return false;
		
		if( this.triggerBegin == null ? cavad.getTriggerBegin() != null : !this.triggerBegin.equals(cavad.getTriggerBegin()) )
			return false;
		
		if( this.triggerEnd == null ? cavad.getTriggerEnd() != null : !this.triggerEnd.equals(cavad.getTriggerEnd()) )
			return false;
		
		if( this.clock == null ? cavad.getClock() != null : !this.clock.equals(cavad.getClock()) )
			return false;
		
		if( this.mode != cavad.getMode() )
			return false;
		
		if( this.workHz != cavad.getWorkHz() )
			return false;
		
		if( this.timeA != cavad.getTimeA() )
			return false;
		
		if( this.timeHz != cavad.getTimeHz() )
			return false;
		
		if( this.timeV != cavad.getTimeV() )
			return false;
		
		if( this.thresholdC != cavad.getThresholdC() )
			return false;
		
		if( this.thresholdQ != cavad.getThresholdQ() )
			return false;
		
		if( this.thresholdV != cavad.getThresholdV() )
			return false;
		
		if( this.primaryCurrent != cavad.getPrimaryCurrent() )
			return false;
		
		if( this.distorsion != cavad.getDistorsion() )
			return false;
		
		if( this.period != cavad.getPeriod() )
			return false;
		
		if( this.numCampaign != cavad.getNumCampaign() )
			return false;
		
		if( this.voltage != cavad.getVoltage() )
			return false;
		
		// Lists are compared by size and then position by position, so the same campaigns in a
		// different order do not match.
		if( this.campaigns.size() != cavad.getCampaigns().size() )
			return false;

		for( int i=0; i<this.campaigns.size(); i++ )
		{
			if( !this.campaigns.get( i ).equals(cavad.getCampaigns().get( i )) )
				return false;
		}

		if( this.variables.size() != cavad.getVariables().size() )
			return false;

		for( int i=0; i<this.variables.size(); i++ )
		{
			if( !this.variables.get( i ).equals(cavad.getVariables().get( i )) )
				return false;
		}
		
		return true;
	}
	
	public CAVADriver()
	{}

	public String getVersion()
	{
		return this.version;
	}

	public void setVersion( String s )
	{
		this.version = s;
	}

	public String getSerial()
	{
		return this.serial;
	}
	
	public void setSerial( String s )
	{
		this.serial = s;
	}
	
	public String getTriggerBegin()
	{
		return this.triggerBegin;
	}

	public void setTriggerBegin( String s )
	{
		this.triggerBegin = s;
	}
	
	public String getTriggerEnd()
	{
		return this.triggerEnd;
	}

	public void setTriggerEnd( String s )
	{
		this.triggerEnd = s;
	}
	
	/**
	 * Compares against the sentinel set by setDefaultTrigger; a null triggerBegin does not equal
	 * the sentinel, so this returns true for null.
	 */
	public boolean hasTriggerBegin()
	{
		return !"00/00/00 00:00:00".equals(triggerBegin);
	}
	
	public boolean hasTriggerEnd()
	{
		return !"00/00/00 00:00:00".equals(triggerEnd);
	}
	
	public void setDefaultTrigger() 
	{
		// Both ends receive the sentinel that hasTriggerBegin and hasTriggerEnd treat as no
		// trigger.
		this.triggerBegin = "00/00/00 00:00:00";
		this.triggerEnd = "00/00/00 00:00:00";
		
	}
	
	public String getDefaultTrigger() 
	{
		return "00/00/00 00:00:00";
	}

	/**
	 * Expects a date part and a time part separated by a space. With "01/02/01 00:00:00" the date
	 * part loses its slashes and becomes "010201", then has "00" inserted after its fourth
	 * character to give "01020001". The time part becomes "000000", and "01020001000000" goes to
	 * Circontrol.getDate. A null string, or one without a space, throws before that call.
	 */
	private Calendar getTriggerDate( String s )
	{
		//01/02/01 00:00:00
		String []data = new String[2];
		data[0] = s.split(" ")[0];
		data[1] = s.split(" ")[1];
		
		data[0] = data[0].replace("/", "");
		// Needs at least four characters once the slashes are removed, otherwise substring(0,4)
		// throws StringIndexOutOfBoundsException.
		data[0] = data[0].substring( 0,4 ) + "00" + data[0].substring( 4 );
		
		data[1] = data[1].replace(":", "");
		
		Date date = Circontrol.getDate( data[0]+data[1] );
		// The Date is placed in a calendar fixed to the UTC zone, so field values read from the
		// result are UTC values; the default locale only affects locale rules such as the first
		// day of the week.
		GregorianCalendar gc = new GregorianCalendar( TimeZone.getTimeZone("UTC"), Locale.getDefault() );
		gc.setTime(date);
		
		return gc;
	}
	
	public Calendar getTriggerBeginDate()
	{
		//01/02/01 00:00:00
		return getTriggerDate( this.triggerBegin );
	}
	
	public Calendar getTriggerEndDate()
	{
		//01/02/01 00:00:00
		return getTriggerDate( this.triggerEnd );
	}
	
	public String getClock()
	{
		return this.clock;
	}
	
	public void setClock( String s )
	{
		this.clock = s;
	}
	
	public int getMode()
	{
		return this.mode;
	}
	
	public void setMode( int mode )
	{
		this.mode = mode;
	}

	public int getWorkHz()
	{
		return this.workHz;
	}
	
	public void setWorkHz( int hz )
	{
		this.workHz = hz;
	}

	public int getTimeV()
	{
		return this.timeV;
	}
	
	public void setTimeV( int hz )
	{
		this.timeV = hz;
	}

	public int getTimeHz()
	{
		return this.timeHz;
	}
	
	public void setTimeHz( int hz )
	{
		this.timeHz = hz;
	}
	
	public int getTimeA()
	{
		return this.timeA;
	}
	
	public void setTimeA( int hz )
	{
		this.timeA = hz;
	}
	
	public int getThresholdV()
	{
		return this.thresholdV;
	}
	
	public void setThresholdV( int value )
	{
		this.thresholdV = value;
	}

	public int getThresholdQ()
	{
		return this.thresholdQ;
	}
	
	public void setThresholdQ( int value )
	{
		this.thresholdQ = value;
	}

	public int getThresholdC()
	{
		return this.thresholdC;
	}
	
	public void setThresholdC( int value )
	{
		this.thresholdC = value;
	}
	
	public int getPrimaryCurrent()
	{
		return this.primaryCurrent;
	}
	
	public void setPrimaryCurrent( int value )
	{
		this.primaryCurrent = value;
	}

	public int getDistorsion()
	{
		return this.distorsion;
	}

	public void setDistorsion( int distorsion )
	{
		this.distorsion = distorsion;
	}
	
	public int getPeriod()
	{
		return this.period;
	}

	public void setPeriod( int period )
	{
		this.period = period;
	}
	
	public int getNumCampaign()
	{
		return this.numCampaign;
	}

	public void setNumCampaign( int num )
	{
		this.numCampaign = num;
	}
	
	public double getVoltage()
	{
		return this.voltage;
	}

	public void setVoltage( double v )
	{
		this.voltage = v;
	}

	public Vector<Campaign> getCampaigns()
	{
		return this.campaigns;
	}

	/**
	 * Clears the existing vector and adds what clone() returns for each given campaign, so this
	 * object keeps its own vector instead of the caller's.
	 */
	public void setCampaigns( Vector<Campaign> cp )
	{
		this.campaigns.clear();
		for( Campaign c : cp )
			this.campaigns.add( c.clone() );
	}

	public void addCampaigns( Campaign cp )
	{
		this.campaigns.add( cp );
	}

	public Vector<CAVAVariable> getVariables()
	{
		return this.variables;
	}

	/**
	 * Unlike setCampaigns, this stores the caller's vector itself, so later changes the caller
	 * makes to it are seen here.
	 */
	public void setVariables( Vector<CAVAVariable> var )
	{
		this.variables = var;
	}

	public void addVariable( CAVAVariable var )
	{
		this.variables.add( var );
	}

	/**
	 * Builds one deviceCfg element: an information block with every setting, then the XML of each
	 * campaign and each variable in list order.
	 */
	public String getXMLContent()
	{
		StringBuffer xml = new StringBuffer();
		
		//1ª ETIQUETA
		xml.append( "<deviceCfg>" );
		
		//DATOS GENERALES
		xml.append( "<information>" );
			xml.append( "<version>"+version+"</version>" );
			xml.append( "<serial>"+serial+"</serial>" );
			xml.append( "<mode>"+( (mode ==MODE_HOLD)?"HOLD":"RUN") +"</mode>" );
			// Both values are scaled by ten: workHz 50 is written as 500 and voltage 230.5 as
			// 2305, and the int cast drops any further decimals.
			xml.append( "<workHz>"+(workHz*10)+"</workHz>" );
			xml.append( "<voltage>"+((int)(voltage*10))+"</voltage>" );
			xml.append( "<timeV>"+timeV+"</timeV>" );
			xml.append( "<timeHz>"+timeHz+"</timeHz>" );
			xml.append( "<timeA>"+timeA+"</timeA>" );
			xml.append( "<thresholdV>"+thresholdV+"</thresholdV>" );
			xml.append( "<thresholdQ>"+thresholdQ+"</thresholdQ>" );
			xml.append( "<thresholduC>"+thresholdC+"</thresholduC>" );
			xml.append( "<primaryCurrent>"+primaryCurrent+"</primaryCurrent>" );
			xml.append( "<triggerBegin>"+triggerBegin+"</triggerBegin>" );
			xml.append( "<triggerEnd>"+triggerEnd+"</triggerEnd>" );
			xml.append( "<distortion>"+( (distorsion == DIST_D) ? "D":"THD" )+"</distortion>" );
			xml.append( "<period>"+period+"</period>" );
			xml.append( "<numCampaign>"+numCampaign+"</numCampaign>" );
			xml.append( "<clock>"+clock+"</clock>" );
		xml.append( "</information>" );
		
		xml.append( "<campaigns>" );
			for( Campaign c : campaigns ) { xml.append( c.getXMLContent() ); }
		xml.append( "</campaigns>" );
		
		xml.append( "<variables>" );
		for( CAVAVariable var : variables ) { xml.append( var.getXMLContent() ); }
		xml.append( "</variables>" );
		
		xml.append( "</deviceCfg>" );
		
		return xml.toString();
	}
	
	/**
	 * Replaces every setting with fixed sample values and appends ten campaigns and one variable.
	 * The lists are not cleared first, so a second call leaves twenty campaigns and two variables.
	 */
	public void test()
	{
		this.version = "CA116B";
		this.serial = "3009486055";
		this.triggerBegin = "21/07/2009 15:22:00";
		this.triggerEnd = "21/07/2009 16:22:00";
		this.clock = "21/07/2009 16:22:00";
		this.mode = MODE_HOLD;
		this.workHz = 50;
		this.timeV = 30;
		this.timeHz = 30;
		this.timeA = 1;
		this.thresholdV = 5;
		this.thresholdQ = 10;
		this.thresholdC = 65;
		this.primaryCurrent = 5;
		this.distorsion = DIST_THD;
		this.period = 10;
		this.numCampaign = 0;
		this.voltage = 230.1;
		
		this.campaigns.add( new Campaign( 0, "SG11122222333444444445555R009" ) );
		this.campaigns.add( new Campaign( 1, "NÚMERO DE CAMPAÑA 1 ------------" ) );
		this.campaigns.add( new Campaign( 2, "NÚMERO DE CAMPAÑA 2 ------------" ) );
		this.campaigns.add( new Campaign( 3, "NÚMERO DE CAMPAÑA 3 ------------" ) );
		this.campaigns.add( new Campaign( 4, "NÚMERO DE CAMPAÑA 4 ------------" ) );
		this.campaigns.add( new Campaign( 5, "NÚMERO DE CAMPAÑA 5 ------------" ) );
		this.campaigns.add( new Campaign( 6, "NÚMERO DE CAMPAÑA 6 ------------" ) );
		this.campaigns.add( new Campaign( 7, "NÚMERO DE CAMPAÑA 7 ------------" ) );
		this.campaigns.add( new Campaign( 8, "NÚMERO DE CAMPAÑA 8 ------------" ) );
		this.campaigns.add( new Campaign( 9, "NÚMERO DE CAMPAÑA 9 ------------" ) );

		this.variables.add( new CAVAVariable( "VI", true ));
	}
}
