package SelvoVan.Base.Drivers.DriverSupport;

import Base.Language;

import java.util.HashMap;
import java.util.Vector;

import javax.swing.ImageIcon;

 /**
 * Clase que contiene información sobre todos los drivers tipados que puede soportar SelvoVan.
 */
public class SelvoVanSetup {
    /**
     * getDriverIndex and getDriverTypeIndex return this same -1 when nothing matches. The range
     * checks below turn it into an empty or default result.
     */
    public static final int DRV_UNKNOWN = -1; // Valor que indica que un tipo no existe

    // ID de los drivers soportados. No cambiar el orden de estos ID!
    public static final int DRV_AR5RS       = 0;  // Analizador de redes RS
    public static final int DRV_AR6         = 1;  // Reconstructor de ficheros AR6
    public static final int DRV_CAVARS      = 2;  // Analizador de redes RS
    public static final int DRV_CIRE3       = 3;  // Reconstructor de ficheros CIRE3
    public static final int DRV_COM_GMBTCP  = 4;  // Conexion ModbusTCP a través de módem GSM
    public static final int DRV_COM_GSM     = 5;  // Conexion con modem GSM
    public static final int DRV_COM_GTCP    = 6;  // Conexion TCP a través de módem GSM
    public static final int DRV_COM_GUDP    = 7;  // Conexion UDP a través de módem GSM
    public static final int DRV_COM_MBTCP   = 8;  // Conexion a través de ModbusTCP
    public static final int DRV_COM_RS      = 9;  // Conexion RS
    public static final int DRV_COM_TCP     = 10; // Conexion TCP
    public static final int DRV_COM_TCP_QNA = 11; // Conexion TCP con protocolo QNA
    public static final int DRV_COM_TCP2RSPLUS = 12; // Conexion TCP2RS
    public static final int DRV_COM_UDP     = 13; // Conexion UDP
    public static final int DRV_CVMBDM      = 14;  // CVMBDM Equipo conectado por RS
    public static final int DRV_CVMBDMRS    = 15;  // CVMBDM Equipo conectado por RS
    public static final int DRV_CVMK2       = 16; // Contador CVMK2
    public static final int DRV_CVMK2TCP    = 17; // Contador CVMK2 via TCP
    public static final int DRV_FILEPOF     = 18; // version nueva POF
    public static final int DRV_FILEEVE     = 19; // Fichero de eventos estándar
    public static final int DRV_FILEEVA     = 20; // Fichero de eventos viejo
    public static final int DRV_FILESTD     = 21; // Fichero estándar (formulario)
    public static final int DRV_GENERICFILE = 22;  // Fichero Generico (DevA-DevC)
    public static final int DRV_QNA412      = 23; // Equipo PV412
    public static final int DRV_QNA412GSM   = 24; // Contenedor PV412 conectado via GSM
    public static final int DRV_QNA412GSM_REMOTE = 25; // Equipo PV412 conectado via GSM
    public static final int DRV_QNA412RS    = 26; // Contenedor PV412 conectado por RS
    public static final int DRV_QNA412TCP   = 27; // Contenedor PV412 conectado por TCP
    public static final int DRV_QNA413      = 28; // Equipo PV413
    public static final int DRV_QNA413GSM   = 29; // Contenedor PV413 conectado via GSM
    public static final int DRV_QNA413GSM_REMOTE   = 30; // Equipo PV413 conectado via GSM
    public static final int DRV_QNA413RS    = 31; // Contenedor PV413 conectado por RS

    public static final int DRV_FIRST        = 0;            // Primer ID de driver         
    public static final int DRV_LAST         = DRV_QNA413RS; // Ultimo ID de driver
    /**
     * This sizes the drivers array. With IDs 0 to 31 it gives 31 - 0 + 1 = 32 slots. A new highest
     * ID needs DRV_LAST moved to it, or its slot falls outside the array.
     */
    public static final int DRIVER_NUMBER    = DRV_LAST - DRV_FIRST + 1; // Numero de drivers posibles

    
    // Tipo de drivers
    public static String DRVID_AR5RS        = "AR5RS";  // Analizador de redes RS
    public static String DRVID_AR6          = "AR6";
    public static String DRVID_CAVARS       = "CAVARS";  // Analizador de redes RS
    public static String DRVID_CIRE3        = "CIRE3";  // Reconstructor de ficheros CIRE3
    public static String DRVID_COM_GMBTCP   = "COM_GMBTCP";  // Conexion ModbusTCP a través de módem GSM
    public static String DRVID_COM_GSM      = "COM_GSM";  
    public static String DRVID_COM_GTCP     = "COM_GTCP";  
    public static String DRVID_COM_GUDP     = "COM_GUDP"; // Conexion UDP a través de módem GSM
    public static String DRVID_COM_MBTCP    = "COM_MBTCP";
    public static String DRVID_COM_RS       = "COM_RS";
    public static String DRVID_COM_TCP      = "COM_TCP";
    public static String DRVID_COM_TCP_QNA      = "COM_TCP_QNA";
    public static String DRVID_COM_TCP2RSPLUS   = "COM_TCP2RSPLUS";
    public static String DRVID_COM_UDP      = "COM_UDP";
    public static String DRVID_CVMBDM       = "CVMBDM";  // Equipo conectado por 485 ModbusRS no container
    public static String DRVID_CVMBDMRS     = "CVMBDMRS";  // Equipo conectado por 485 ModbusRS container
    public static String DRVID_CVMK2        = "CVMK2"; // Contador CVMK2
    public static String DRVID_CVMK2TCP     = "CVMK2TCP";
    public static String DRVID_FILEPOF      = "FILEPOF"; // version nueva POF
    public static String DRVID_FILEEVE      = "FILEEVE"; // Fichero de eventos estándar
    public static String DRVID_FILEEVA      = "FILEEVA"; // Fichero de eventos viejo
    public static String DRVID_FILESTD      = "FILESTD"; // Fichero estándar (formulario)
    public static String DRVID_GENERICFILE  = "GENERICFILE"; // Fichero Generico (DevA-DevC) container
    public static String DRVID_QNA412       = "QNA412"; // Equipo PV412
    public static String DRVID_QNA412GSM    = "QNA412GSM"; // Contenedor PV412 conectado via GSM
    public static String DRVID_QNA412GSM_REMOTE = "QNA412GSM_REMOTE"; // Equipo PV412 conectado via GSM
    public static String DRVID_QNA412RS     = "QNA412RS"; // Contenedor PV412 conectado por RS
    public static String DRVID_QNA412TCP    = "QNA412TCP"; // Contenedor PV412 conectado por TCP
    public static String DRVID_QNA413       = "QNA413"; // Equipo PV413
    public static String DRVID_QNA413GSM    = "QNA413GSM"; // Contenedor PV413 conectado via GSM
    public static String DRVID_QNA413GSM_REMOTE = "QNA413GSM_REMOTE"; // Equipo PV413 conectado via GSM
    public static String DRVID_QNA413RS     = "QNA413RS"; // Contenedor PV413 conectado por RS

        // Tipos de comunicacion válidos
    public static String COMTYPE_GMBTCP   = "GMBTCP";        
    public static String COMTYPE_GSM      = "GSM"; 
    public static String COMTYPE_GTCP     = "GTCP";
    public static String COMTYPE_GUDP     = "GUDP"; // Conexion UDP a través de módem GSM
    public static String COMTYPE_MODBUSTCP  = "ModbusTCP";
    public static String COMTYPE_STD        = "STD";
    public static String COMTYPE_POF        = "POF";
    public static String COMTYPE_RS         = "RS"; 
    public static String COMTYPE_TCP        = "TCP";
    public static String COMTYPE_TCP_QNA    = "TCPQNA";
    public static String COMTYPE_UDP        = "UDP";

    // Familia de elementos a monitorizar
    public static String DRV_FAMILY_CONVERTER = "CONVERTER";
    public static String DRV_FAMILY_MEASURE  = "MEASURE";
    public static String DRV_FAMILY_OTHERS    = "OTHERS";
    public static String DRV_FAMILY_QUALITY    = "QUALITY";
    public static String DRV_FAMILY_UNKNOWN    = "UNKNOWN";
    public static String DRV_FAMILY_PV_DEVICES    = "PVDEVICES";
    public static String DRV_FAMILY_CALCULATED_VARIABLES    = "VARCALC";
    public static int TOTAL_FAMILIES_SUPPORTED = 5;

    // Driver data for Com TCP2RS+
    public static int NOPARITY = 0;
    public static int XCTCP2RS_UDP = 1;
    public static int XCTCP2RS_TCP = 2;
    public static int XCTCP2RS_FLOWCONTROL_NONE = 0;
    public static int XCTCP2RS_FLOWCONTROL_RSTCTS = 2;
    public static int XCTCP2RS_LINE_RS232 = 0;
    public static int XCTCP2RS_LINE_RS485 = 3;


    private SelvoVanDriver[] drivers = new SelvoVanDriver[DRIVER_NUMBER]; // Lista de drivers
    private Vector<String> driversNotSupported = new Vector<String>(); // Lista de drivers no soportados
    private Vector<CounterDevice> counterDevices = new Vector<CounterDevice>(); // Counter devices
    private HashMap<String, String> families = new HashMap<String, String>(); // Nombres de familia por clave
    private int counterMaxDevices = 0;

    //------------
    // Public methods
    //------------    

    /*
     * Return a driver type
     */
    public String getDriverType( int index ){
        // Out-of-range indexes and empty slots both give "" rather than an exception. Callers
        // cannot tell the two cases apart from the result.
        if ( index < DRV_FIRST || index >= DRIVER_NUMBER ) return "";
        if ( drivers[index] == null ) return "";
        return drivers[index].getType();
    }

    /*
     * Return a driver name
     */
    public String getDriverName( String driverId ){
    	// The String overloads all go through getDriverIndex. An unknown or null ID becomes -1 and
    	// then fails the range or hasDriver check instead of throwing.
    	return getDriverName( getDriverIndex( driverId ) );
    }

    /*
     * Return a driver name
     */
    public String getDriverName( int index ){
        if ( index < DRV_FIRST || index >= DRIVER_NUMBER ) return "";
        if ( drivers[index] == null ) return "";
        return drivers[index].getName();
    }

    /**
     * Unlike getDriverTypeIndex, this searches only the drivers that have been added. It returns
     * -1 (same as DRV_UNKNOWN) for null, or when no added driver has that type, even if the type
     * itself is a known ID. With several drivers sharing a type, the lowest slot wins.
     */
    public int getDriverIndex( String type ) {
        if ( type == null ) return DRV_UNKNOWN;
        
        for ( int i = DRV_FIRST; i < DRIVER_NUMBER; i++ ) {
            if ( drivers[i] == null ) {
            	continue;
            }
            if ( type.equals( drivers[i].getType() ) ) return i;
        }
        return DRV_UNKNOWN;
    }

    /* Devuelve el ID del tipo de driver, -1 si no se reconoce
    */
    public static int getDriverTypeIndex( String type ) {
        // The returned ID is the position of the matching check in this chain, counted from
        // DRV_FIRST. Each failed check adds one to index, so inserting, removing or moving a check
        // shifts the ID of every later type. A null or unrecognised type falls through every check
        // and returns DRV_UNKNOWN.
        int index = DRV_FIRST;

        if ( DRVID_AR5RS.equals(type) ) return index; index++;
        if ( DRVID_AR6.equals(type) ) return index; index++;
        if ( DRVID_CAVARS.equals(type) ) return index; index++;
        if ( DRVID_CIRE3.equals(type) ) return index; index++;
        if ( DRVID_COM_GMBTCP.equals(type) ) return index; index++;
        if ( DRVID_COM_GSM.equals(type) ) return index; index++;
        if ( DRVID_COM_GTCP.equals(type) ) return index; index++;
        if ( DRVID_COM_GUDP.equals(type) ) return index; index++;
        if ( DRVID_COM_MBTCP.equals(type) ) return index; index++;
        if ( DRVID_COM_RS.equals(type) ) return index; index++;
        if ( DRVID_COM_TCP.equals(type) ) return index; index++;
        if ( DRVID_COM_TCP_QNA.equals(type) ) return index; index++;
        if ( DRVID_COM_TCP2RSPLUS.equals(type) ) return index; index++;
        if ( DRVID_COM_UDP.equals(type) ) return index; index++;
        if ( DRVID_CVMBDM.equals(type) ) return index; index++;
        if ( DRVID_CVMBDMRS.equals(type) ) return index; index++;
        if ( DRVID_CVMK2.equals(type) ) return index; index++;
        if ( DRVID_CVMK2TCP.equals(type) ) return index; index++;
        if ( DRVID_FILEPOF.equals(type) ) return index; index++;
        if ( DRVID_FILEEVE.equals(type) ) return index; index++;
        if ( DRVID_FILEEVA.equals(type) ) return index; index++;
        if ( DRVID_FILESTD.equals(type) ) return index; index++;
        if ( DRVID_GENERICFILE.equals(type) ) return index; index++;
        if ( DRVID_QNA412.equals(type) ) return index; index++;
        if ( DRVID_QNA412GSM.equals(type) ) return index; index++;
        if ( DRVID_QNA412GSM_REMOTE.equals(type) ) return index; index++;
        if ( DRVID_QNA412RS.equals(type) ) return index; index++;
        if ( DRVID_QNA412TCP.equals(type) ) return index; index++;
        if ( DRVID_QNA413.equals(type) ) return index; index++;
        if ( DRVID_QNA413GSM.equals(type) ) return index; index++;
        if ( DRVID_QNA413GSM_REMOTE.equals(type) ) return index; index++;
        if ( DRVID_QNA413RS.equals(type) ) return index; index++;

        return DRV_UNKNOWN;
    }

    /*
     * Devuelve true si es un driver valido (ojo, driver "válido"!!)
    */
    public static boolean isValidDriver( String type ) {
    	return getDriverTypeIndex( type ) >= 0;
    }

    /*
     * Returns true if a driver with the given ID exists
     */
    public boolean hasDriver( int index ) {
        // A true result also guarantees the slot is non-null. The image, size and family getters
        // rely on this before dereferencing drivers[index].
        if ( index < 0 || index >= DRIVER_NUMBER ) return false;
        if ( drivers[index] == null ) return false;
        return true;
    }

    public String getDriverFamily( String driverId ) {
        return getDriverFamily( getDriverIndex( driverId ) );
    }

    /**
     * Returns "" for a missing driver. This is distinct from the family string the driver itself
     * holds.
     */
    public String getDriverFamily( int index ) {
        if ( hasDriver( index ) == false ) return "";
        return drivers[index].getFamily();
    }
    
    public void addDriver( SelvoVanDriver driver ) {
        if ( driver == null ) return;

        // The slot is chosen by the type string, not by the order of arrival. Adding a second
        // driver of the same type replaces the first one. A type that is not recognised is
        // recorded by name in driversNotSupported and the driver itself is dropped.
        int ID = getDriverTypeIndex( driver.getType() );
        
        if ( ID < 0 ) {
            driversNotSupported.add( driver.getType() );
            return;
        }
        
        drivers[ID] = driver;
    }

    public void addCounterDevices( Vector<CounterDevice> counterDevs ) {
        if ( counterDevs == null ) return;
        // This replaces the list rather than appending to it, so an empty counterDevs clears the
        // previous entries. Each entry is stored as a new CounterDevice built from the given one,
        // never the caller's instance. A null argument leaves the current list untouched.
        counterDevices = new Vector<CounterDevice>();
        for ( CounterDevice counterDev : counterDevs ) {
            counterDevices.add( new CounterDevice( counterDev ) );
        }
    }


    public void addFamily( String key, String name ) {
        // A null key or a null name is ignored. An existing key gets its name overwritten.
        if ( key == null || name == null ) return;
        families.put( key, name );
    }


    public String getFamilyName( String key ) {
        // && binds tighter than ||, so a null key always returns null. Any other key returns null
        // only when it is absent from families and is also neither of the two built-in keys. The
        // built-in keys always take their names from Language, even if families holds an entry
        // under the same key.
        if ( key == null || !families.containsKey( key ) && !DRV_FAMILY_PV_DEVICES.equals( key ) && !DRV_FAMILY_CALCULATED_VARIABLES.equals( key ) ) return null;
		if ( DRV_FAMILY_PV_DEVICES.equals( key ) ) {
			return Language.get("IDS_00223");
		} else if ( DRV_FAMILY_CALCULATED_VARIABLES.equals( key ) ) {
			return Language.get("IDS_34089");
		} else {
			return families.get( key );
		}
    }


    public void setCounterMaxDevices( int counterMaxDevices ) {
        this.counterMaxDevices = counterMaxDevices;
    }

    /* APPLY DRIVER RESTRICTIONS*/
    public void applyDriverRestrictions( String driverType, Vector<DriversAllowed> restrictions, 
                                         Vector<String>unsupported ) {
        // This only has an effect once a driver of driverType has been added through addDriver.
        // Otherwise the call returns without doing anything.
        int i = getDriverIndex( driverType );
        if ( i < 0 ) return;
        
        SelvoVanDriver driver = drivers[i];
        if ( driver == null ) return;
        
        // restrictions must not be null, because the loop would throw. Entries whose type is
        // DRV_UNKNOWN are skipped. The others are appended to the driver's allowed list, so
        // calling this twice with the same list adds duplicates.
        for ( DriversAllowed restriction : restrictions ) {
            if (restriction.getType() == DRV_UNKNOWN) continue;
            driver.addAllowed( restriction );
        }
    }
    
    public ImageIcon getLittleImage( String driverId ) {
    	return getLittleImage( getDriverIndex( driverId ) );
    }

    /**
     * Returns null when no driver is registered at id. Callers must check before using the icon.
     */
    public ImageIcon getLittleImage( int id ) {
        if ( hasDriver( id ) == false ) return null;
        
        return drivers[id].getLittleImage();
    }

    public ImageIcon getMediumImage( String driverId ) {
    	return getMediumImage( getDriverIndex( driverId ) );
    }

    public ImageIcon getMediumImage( int id ) {
        if ( hasDriver( id ) == false ) return null;
        
        return drivers[id].getMeddiumImage();
    }    

    public ImageIcon getLargeImage( String driverId ) {
    	return getLargeImage( getDriverIndex( driverId ) );
    }

    public ImageIcon getLargeImage( int id ) {
        if ( hasDriver( id ) == false ) return null;
        
        return drivers[id].getBigImage();
    }   
    
    /* Metodos para los contenedores */

    public int getAllowedSize( String driverId ) {
    	return getAllowedSize( getDriverIndex( driverId ) );
    }

    public int getAllowedSize( int id ) {
        // This returns 0 both for a missing driver and for whatever the driver reports. A zero
        // does not prove the driver exists.
        if ( hasDriver( id ) == false ) return 0;
        return drivers[id].getAllowedSize();
    }
    
    /* Devuelve un mapa con el tipo de driver como clave y tamaño del container */
    public HashMap<String,Integer> getAllowedSizes() {
        HashMap<String,Integer> ret = new HashMap<String,Integer>();
        
        for ( SelvoVanDriver drv : drivers ) {
            if ( drv == null ) continue;
            // The size is looked up again by type through getDriverIndex. If two slots share a
            // type, the value comes from the first one. Map keys are unique per type string, so
            // there is only one entry per type.
            ret.put( drv.getType(), getAllowedSize( drv.getType() ) );
        }
        return ret;
    }
    
    public boolean isAllowedType( String driverId, int type ) {
    	return isAllowedType( getDriverIndex( driverId ), type );
    }

    public boolean isAllowedType( int id, int type ) {
        if ( hasDriver( id ) == false ) return false;
        // A driver with an empty allowed list accepts no type at all.
        if ( drivers[id].getAllowed().isEmpty() ) return false;
        
        for ( DriversAllowed driver : drivers[id].getAllowed() ) {
            if ( driver.getType() == type ) return true;
        }
        return false;
    }

    public int getAllowedMax( String driverId, int type ) {
    	return getAllowedMax( getDriverIndex( driverId ), type );
    }

    public int getAllowedMax( int id, int type ) {
        // -1 means no driver is registered at that id. Any other value comes from the driver
        // itself.
        if ( hasDriver( id ) == false ) return -1;
        return drivers[id].getAllowedMax( type );        
    }


    ///RESTRICCIONES POR DRIVER TYPE
    public static boolean isContainerDriver( String driverType ) {        
        // Membership is decided by the type string alone. A null type gives false because the
        // constant's equals returns false for null. AR5RS and CAVARS also count as file containers
        // and serial drivers.
        return DRVID_CVMK2TCP.equals(driverType) ||    DRVID_CVMBDMRS.equals(driverType) ||    DRVID_QNA412TCP.equals(driverType) || 
                DRVID_QNA412RS.equals(driverType) ||                   DRVID_QNA413RS.equals(driverType) ||
                DRVID_QNA412GSM.equals(driverType) ||             DRVID_QNA413GSM.equals(driverType) ||
                DRVID_AR5RS.equals(driverType) ||                DRVID_CAVARS.equals(driverType);
    }

    public static boolean isMonitorizeDriver( String driverType ) {        
        // A driver is monitorable when it is either a container or a single device. A type that is
        // in neither list, such as a connection or file driver, is excluded.
        return isContainerDriver( driverType ) || isDriverDevice( driverType );
    }

    public static boolean isConnectionDriver( String driverType ) {        
        // These are the ten COM_ types. Their setup is separate from the devices or containers
        // that use them.
        return DRVID_COM_GMBTCP.equals(driverType) ||    DRVID_COM_GSM.equals(driverType) ||    DRVID_COM_GTCP.equals(driverType) ||    DRVID_COM_GUDP.equals(driverType) ||
                  DRVID_COM_MBTCP.equals(driverType) ||              DRVID_COM_RS.equals(driverType) ||    DRVID_COM_TCP.equals(driverType) ||    DRVID_COM_TCP_QNA.equals(driverType) ||
                          DRVID_COM_UDP.equals(driverType)||             DRVID_COM_TCP2RSPLUS.equals(driverType);
    }

    public static boolean isConnectionRSDriver( String driverType ) {        
        return DRVID_COM_RS.equals(driverType);
    }
    
    public static boolean isConnectionGSMDriver( String driverType ) {        
        return DRVID_COM_GSM.equals(driverType);
    }    

    public static boolean isSerialDriver( String driverType ) {        
        // This covers the serial connection itself plus the QNA, AR5RS, CAVARS and CVMBDM types
        // reached over RS.
        return DRVID_COM_RS.equals(driverType) || 
               DRVID_QNA412RS.equals(driverType) ||                   DRVID_QNA413RS.equals(driverType) ||
               DRVID_AR5RS.equals(driverType) ||                DRVID_CAVARS.equals(driverType) ||
        DRVID_CVMBDM.equals(driverType) ||    DRVID_CVMBDMRS.equals(driverType);
    }

    public static boolean isGsmDriver( String driverType ) {        
        // This includes both the GSM containers and the remote GSM devices, along with the plain
        // GSM connection.
        return DRVID_COM_GSM.equals(driverType) || 
               DRVID_QNA412GSM.equals(driverType) ||   DRVID_QNA413GSM.equals(driverType) ||
               DRVID_QNA412GSM_REMOTE.equals(driverType) ||   DRVID_QNA413GSM_REMOTE.equals(driverType);
    }
    
    public static boolean isDriverDevice( String driverType ) {        
        // These are single devices, not containers. CVMBDM is here, while CVMBDMRS is in
        // isContainerDriver.
        return DRVID_CVMK2.equals(driverType) ||
               DRVID_QNA412.equals(driverType) ||  DRVID_QNA413.equals(driverType) ||
               DRVID_CVMBDM.equals(driverType) ||
               DRVID_QNA412GSM_REMOTE.equals(driverType) ||   DRVID_QNA413GSM_REMOTE.equals(driverType);
    }
    
    public static boolean isFileContainerDriver( String driverType ) {        
        // AR5RS and CAVARS appear both here and in isContainerDriver.
        return DRVID_GENERICFILE.equals(driverType) || 
		       DRVID_AR5RS.equals(driverType) || DRVID_AR6.equals(driverType) ||
               DRVID_CAVARS.equals(driverType) ||          DRVID_CIRE3.equals(driverType);
    }
    
    public static boolean isFileDriver( String driverType ) {        
        return DRVID_FILESTD.equals(driverType) || 
               DRVID_FILEPOF.equals(driverType) ||    DRVID_FILEEVE.equals(driverType)||
                       DRVID_FILEEVA.equals(driverType);
    }

    public static boolean isQNATypeDriver( String driverType ) {
        // This lists all nine QNA412 and QNA413 types, whether container, device or remote GSM.
        return DRVID_QNA412TCP.equals(driverType) ||    DRVID_QNA412RS.equals(driverType) ||
               DRVID_QNA413RS.equals(driverType) ||        DRVID_QNA412GSM.equals(driverType) ||
               DRVID_QNA413GSM.equals(driverType) ||   DRVID_QNA412.equals(driverType) ||
               DRVID_QNA413.equals(driverType) ||   DRVID_QNA412GSM_REMOTE.equals(driverType) ||
               DRVID_QNA413GSM_REMOTE.equals(driverType);
    }

    public static boolean isDownloadConfigurationAllowed( String driverType ) {
        // isDownloadConfigurationAllowed is wider than hasDownloadConfiguration: CVMK2 and
        // CVMK2TCP are allowed here but are not reported as having one.
        return isQNATypeDriver(driverType) || DRVID_CVMK2.equals(driverType) || DRVID_CVMK2TCP.equals(driverType) ||
			   DRVID_CVMBDM.equals(driverType) || DRVID_CVMBDMRS.equals(driverType);
    }

    public static boolean isGenericFile( String driverType ) {
        return DRVID_GENERICFILE.equals(driverType);
    }

    public static boolean hasDownloadConfiguration( String driverType ) {
        // This is the same set as isDownloadConfigurationAllowed minus CVMK2 and CVMK2TCP.
        return isQNATypeDriver(driverType) || DRVID_CVMBDM.equals(driverType) || DRVID_CVMBDMRS.equals(driverType);
    }

    /**
     * Upper StNum bound per type: 255 for the CVMK2 and CVMBDM types, 99 for every QNA412 and
     * QNA413 type. Any other type, including null, gives 0.
     */
    public static int getMaxStNum( String driverType ) {
        if ( SelvoVanSetup.DRVID_CVMK2.equals( driverType ) ) {
			return 255;
		} else if ( SelvoVanSetup.DRVID_CVMK2TCP.equals( driverType ) ) {
			return 255;
        } else if ( SelvoVanSetup.DRVID_QNA412.equals( driverType ) ) {
			return 99;
        } else if ( SelvoVanSetup.DRVID_QNA412GSM.equals( driverType ) ) {
			return 99;
        } else if ( SelvoVanSetup.DRVID_QNA412GSM_REMOTE.equals( driverType ) ) {
			return 99;
        } else if ( SelvoVanSetup.DRVID_QNA412RS.equals( driverType ) ) {
			return 99;
        } else if ( SelvoVanSetup.DRVID_QNA412TCP.equals( driverType ) ) {
			return 99;
        } else if ( SelvoVanSetup.DRVID_QNA413.equals( driverType ) ) {
			return 99;
        } else if ( SelvoVanSetup.DRVID_QNA413GSM.equals( driverType ) ) {
			return 99;
        } else if ( SelvoVanSetup.DRVID_QNA413GSM_REMOTE.equals( driverType ) ) {
			return 99;
        } else if ( SelvoVanSetup.DRVID_QNA413RS.equals( driverType ) ) {
			return 99;
        } else if ( SelvoVanSetup.DRVID_CVMBDM.equals( driverType ) ) {
			return 255;
        } else if ( SelvoVanSetup.DRVID_CVMBDMRS.equals( driverType ) ) {
			return 255;
        }
        return 0;
    }

    /**
     * Lower StNum bound: 1 for exactly the types that getMaxStNum lists. Every other type gets 0
     * for both bounds, so its only accepted range is 0 to 0.
     */
    public static int getMinStNum( String driverType ) {
        if ( SelvoVanSetup.DRVID_CVMK2.equals( driverType ) ) {
			return 1;
        } else if ( SelvoVanSetup.DRVID_CVMK2TCP.equals( driverType ) ) {
			return 1;
        } else if ( SelvoVanSetup.DRVID_QNA412.equals( driverType ) ) {
			return 1;
        } else if ( SelvoVanSetup.DRVID_QNA412GSM.equals( driverType ) ) {
			return 1;
        } else if ( SelvoVanSetup.DRVID_QNA412GSM_REMOTE.equals( driverType ) ) {
			return 1;
        } else if ( SelvoVanSetup.DRVID_QNA412RS.equals( driverType ) ) {
			return 1;
        } else if ( SelvoVanSetup.DRVID_QNA412TCP.equals( driverType ) ) {
			return 1;
        } else if ( SelvoVanSetup.DRVID_QNA413.equals( driverType ) ) {
			return 1;
        } else if ( SelvoVanSetup.DRVID_QNA413GSM.equals( driverType ) ) {
			return 1;
        } else if ( SelvoVanSetup.DRVID_QNA413GSM_REMOTE.equals( driverType ) ) {
			return 1;
        } else if ( SelvoVanSetup.DRVID_QNA413RS.equals( driverType ) ) {
			return 1;
        } else if ( SelvoVanSetup.DRVID_CVMBDM.equals( driverType ) ) {
			return 1;
        } else if ( SelvoVanSetup.DRVID_CVMBDMRS.equals( driverType ) ) {
			return 1;
        }
        return 0;
    }

}
