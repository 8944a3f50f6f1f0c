package SelvoVan.Dialogs;

import SelvoVan.Base.Drivers.DriverSupport.CalculatedVariablesConfiguration;
import SelvoVan.Base.Drivers.DriverSupport.SelvoVanSetup;
import SelvoVan.Base.Drivers.DriverSupport.SystemConfiguration;
import SelvoVan.Base.Logger;
import SelvoVan.Parsers.CommSystemSAX;
import SelvoVan.Requests.LockUnlockEngineThread;
import SelvoVan.Utils.Utils_2;

import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.swing.WindowConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Dialogo que importa o exporta valores de configuración de un driver.
 * - En el caso de importar:
 *   * Realiza una petición GET CMD=50 para obtener la configuración completa del motor seleccionado
 *   * Guarda la configuración leida en la propiedad interna 'setup'
 * - En el caso de exportar:
 *   * Consulta la propiedad interna 'configuration' para obtener los datos que enviar al motor
 *   * Ejecuta (si procede) el bloqueo del motor mediante la clase LockUnlockEngineThread
 *   * Pone el estado de la hebra en 'STATE_EXPORT_SET'
 *   * Si hay cambios de dispositivos, envia la cadena con la configuración de los mismos mediante una petición PUT CMD=51
 *   * Si hay cambios de grupos, envia la cadena con la configuración de los mismos mediante una petición PUT CMD=52
 *   * Si hay cambios de unidades, envia la cadena con la configuración de las mismas mediante una petición PUT CMD=53
 *   * Si hay cambios de calculados, envia la cadena con la configuración de los mismas mediante una petición PUT CMD=55
 *   * Pone el estado de la hebra en 'STATE_EXPORT_SYNC'
 *   * Sincroniza variables mediante una petición PUT CMD=54
 *   * Desbloquea el motor mediante la clase 'LockUnlockEngineThread'
 */
public class ImportExportRequest extends BaseConfigDialog implements Runnable {

	private static final long 				serialVersionUID = 4101730965450217035L;
	private Thread   						mainThread;
	/**
	 * null means no lock or unlock is pending; the SET and SYNC steps wait for null.
	 */
	private LockUnlockEngineThread      	lockUnlockThread;
	private SystemConfiguration				configuration;	
	private CalculatedVariablesConfiguration variablesConfiguration;
	private SelvoVanSetup				setup;
	private boolean							importMode;
    private boolean                         forceUnlock;
    private volatile int                    state;
    private boolean                         actionsToDo[];
    private int                             currentAction;
    private boolean                         baudRateChanged;

    // Estados a seguir.
    private final int						STATE_ERROR             = -1;
    /**
     * Only STATE_END and STATE_ERROR are final; isTerminated looks for them.
     */
    private final int                       STATE_BEGIN             =  1;
    private final int                       STATE_END               =  2;
    private final int                       STATE_EXPORT_LOCK       =  3;
    private final int                       STATE_EXPORT_SET        =  4;
    private final int                       STATE_EXPORT_SYNC       =  5;
    private final int                       STATE_EXPORT_UNLOCK     =  6;	
    private final int                       STATE_IMPORT_GET        =  7;
    
    // Cambios en dispositivos, grupos, unidades y variables calculadas.
    public  final static int				CHANGED_NONE		    = 0;
    public  final static int				CHANGED_DEVICES		    = 1;
    public  final static int				CHANGED_GROUPS		    = 2;
    public  final static int				CHANGED_UNITS		    = 4;
    public  final static int                CHANGED_CALCULATED_VARIABLES = 8;
    /**
     * CHANGED_* values are single bits combined with OR. processCommsystemSet walks them by left
     * shift from CHANGED_DEVICES up to LAST_ACTION. A new action needs the next bit, plus updates
     * to LAST_ACTION, TOTAL_ACTIONS, actionStateToIndex, setActions and start().
     */
    public  final static int                LAST_ACTION             = CHANGED_CALCULATED_VARIABLES;

    /**
     * Size of actionsToDo, one slot per CHANGED_* bit.
     */
    public  final static int                TOTAL_ACTIONS           = 4;
    
    /**
     * Constructor.
     * @param owner padre propietario.
     */	
	public ImportExportRequest(Window owner) {
		this(owner, null, CHANGED_NONE);
	}
	
    /** 
     * Constructor.
     * @param   owner				Ventana propietaria.
     * @param   configuration		Configuración.
     * @param   actions             Activa/Desactiva las actions a realizar con sus bits: CHANGED*
     */
	public ImportExportRequest(Window owner, SystemConfiguration configuration, int actions) {
		super(owner, null, null);
		setModal(true);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setForceHidden(true);		
		this.baudRateChanged = false;
		// Starts at the lowest bit even when it is not flagged; the first SET step then skips
		// ahead.
		this.currentAction = CHANGED_DEVICES;
		this.requestId = null;
		this.forceUnlock = false;
		this.actionsToDo = new boolean[TOTAL_ACTIONS]; 
		setActions(actions);
		// A non-null configuration selects export mode; null selects import.
		if (configuration!=null) { 
			importMode    = false;
			this.configuration = new SystemConfiguration(configuration);
		}
		else {
			importMode    = true;
			this.configuration = null;
		}
		this.variablesConfiguration = null;
		this.state = STATE_BEGIN;
		this.mainThread = new Thread(this,"MAINTHREAD");
	}
	
    /**
     * Maps currentAction to its slot in actionsToDo: 1→0, 2→1, 4→2, 8→3. Any other value, such as
     * 16 after the last shift, gives -1.
     */
    private int actionStateToIndex(int state) {
        int index = -1;
        switch (currentAction) {
            case CHANGED_DEVICES :
                index = 0;
                break;
            case CHANGED_GROUPS :
                index = 1;
                break;
            case CHANGED_UNITS :
                index = 2;
                break;
            case CHANGED_CALCULATED_VARIABLES :
                index = 3;
                break;
        }
        return index;
    }
    
	private void launchLockUnlockThread() {
	    if (lockUnlockThread==null)
	        return;		
        Logger.log("ImportExportRequest -> launchLockUnlockThread...");
        // A LockUnlockEngineThread can be started only once. Only a NEW instance is launched, and
        // polls while it runs do nothing here.
        if (lockUnlockThread.getState()==Thread.State.NEW) {
            if (state!=STATE_ERROR) {
                final String url = Utils_2.getDefaultUrl();
                // Si no se tiene un identificador de peticiones registrado ni se fuerza el desbloqueo,
                // entonces se ejecuta el bloqueo. En caso contrario, se ejecuta el desbloqueo.
                final boolean lockMode = (requestId==null && !forceUnlock);
                state = lockMode ? STATE_EXPORT_LOCK : STATE_EXPORT_UNLOCK;
                // In lock mode requestId is still null; the thread reports the obtained id through
                // getEngineId().
                lockUnlockThread.setEngineId(requestId);
                lockUnlockThread.setLockMode(lockMode);
                lockUnlockThread.setURL(url);
                lockUnlockThread.start();
                Logger.log("ImportExportRequest -> launchLockUnlockThread");
            }
        }
	}
	
	private void processLockUnlockThread() {
	    if (lockUnlockThread==null)
            return;		
        Logger.log("ImportExportRequest -> processLockUnlockThread...");
        // Polls until the thread has finished. Until then lockUnlockThread stays non-null, which
        // holds back the SET and SYNC steps.
        if (lockUnlockThread.getState()==Thread.State.TERMINATED) {
            if (state!=STATE_ERROR) {
                // Si estabamos bloqueando y falló, entonces se pone el estado en error y se "retira" la hebra.
                if (requestId==null && !forceUnlock) {
                    if (lockUnlockThread.getEngineId()==null) {
                        state = STATE_ERROR;
                        Logger.log("ImportExportRequest -> processLockUnlockThread, state==STATE_ERROR (bloqueo motor KO)");
                    } else {
                        requestId   = lockUnlockThread.getEngineId();
                        // After a successful lock, the next LockUnlockEngineThread runs in unlock
                        // mode, and processExport uses this flag to unlock after an error.
                        forceUnlock = true;
                        state = STATE_EXPORT_SET;
                        Logger.log("ImportExportRequest -> processLockUnlockThread, requestId="+requestId);
                    }
                }
                else {
                    // Unlock branch: the export ends here whatever the unlock result.
                    state = STATE_END;
                }
                lockUnlockThread.interrupt();
                // Dropping the reference lets processCommsystemSet and processCommsystemSync act
                // on the next poll.
                lockUnlockThread = null;
                Logger.log("ImportExportRequest -> processLockUnlockThread, state=="+state);
            }
        }
	}
	
    private void processCommsystemSet() {
        // Acts only in STATE_EXPORT_SET, and only after any lock/unlock thread has finished and
        // been dropped.
        if (lockUnlockThread!=null || state!=STATE_EXPORT_SET)
            return;
        Logger.log("ImportExportRequest -> processCommsystemSet...");
        // currentAction has been shifted past the last bit, so every action is done.
        if (currentAction > LAST_ACTION) {
            Logger.log("ImportExportRequest -> processCommsystemSet, state==STATE_EXPORT_SYNC");
            state = STATE_EXPORT_SYNC;
            return;
        }
        // This runs before the flag check, and currentAction starts at CHANGED_DEVICES. So every
        // export needs configuration, even when only calculated variables are flagged.
        if (currentAction==CHANGED_DEVICES || currentAction==CHANGED_GROUPS || currentAction==CHANGED_UNITS) { // se configuró dispositivos, grupos y (o) unidades 
            if (configuration==null) {
                Logger.log("ImportExportRequest -> processCommsystemSet, state==STATE_ERROR");
                state = STATE_ERROR;
                return;
            }
        }
        // variablesConfiguration is needed only when CHANGED_CALCULATED_VARIABLES is flagged,
        // because the loop below stops on 8 only in that case.
        if (currentAction==CHANGED_CALCULATED_VARIABLES) { // se configuraron variables calculadas
            if (variablesConfiguration==null) {
                Logger.log("ImportExportRequest -> processCommsystemSet, state==STATE_ERROR");
                state = STATE_ERROR;
                return;
            }
        }
        int    idCMD      = 0;
        String xmlMessage = null;
        int indexAction = actionStateToIndex(currentAction);
        // An unflagged action sends nothing; the step only advances.
        if (indexAction>=0 && actionsToDo[indexAction]) {
            switch (currentAction) {
                case CHANGED_DEVICES :
                    idCMD      = 51;
                    xmlMessage = configuration.getXMLDevicesContent();
                    break;
                case CHANGED_GROUPS :
                    idCMD      = 52;
                    xmlMessage = configuration.getXMLGroupsContent();
                    break;
                case CHANGED_UNITS :
                    idCMD      = 53;
                    xmlMessage = configuration.getXMLUnitsContent();
                    break;
                case CHANGED_CALCULATED_VARIABLES :
                    idCMD      = 55;
                    xmlMessage = variablesConfiguration.getXMLContent();
                    break;
                default:
                    break;
            }
            Logger.log("ImportExportRequest -> processCommsystemSet, currentAction="+currentAction+", actionToSend="+idCMD+", xmlMessage="+xmlMessage);
            if (!putCommandExport(idCMD,xmlMessage,null)) {
                state = STATE_ERROR;
                String errorStr = "";
                if (hasError())
                    errorStr += getErrorMsg();                    
                setErrorMsg(errorStr);
                Logger.log("ImportExportRequest -> processCommsystemSet, putCommandExport==false, error="+errorStr);
                return;
            }                
        }
        indexAction = -1;
        // Moves to the next flagged action and skips unflagged bits. Example with actions 5
        // (DEVICES|UNITS): after sending 51 from 1, it passes 2 and stops at 4. After sending 53
        // from 4, it passes 8 and stops at 16, whose index is -1, so the next state is
        // STATE_EXPORT_SYNC.
        while (currentAction<=LAST_ACTION) {
            currentAction <<= 1;
            indexAction = actionStateToIndex(currentAction);
            if (indexAction<0 || actionsToDo[indexAction])
                break;
        }
        state = (indexAction<0) ? STATE_EXPORT_SYNC : STATE_EXPORT_SET;
        Logger.log("ImportExportRequest -> processCommsystemSet, OK, state="+state);
    }

    private void processCommsystemSync() {		
        if (lockUnlockThread!=null || state!=STATE_EXPORT_SYNC)
            return;
        Logger.log("ImportExportRequest -> processCommsystemSync...");
        // Tells the engine with T or F whether the baud rate changed, e.g. "?setupBaudRate=T".
        final String params = "?setupBaudRate="+(baudRateChanged ? "T" : "F");			        
        if (putCommandExport(SYNCHRONIZE,null,params)) {
            // Una vez exportados todos los datos se realiza un desbloqueo del motor.
            Logger.log("ImportExportRequest -> processCommsystemSync, state=STATE_EXPORT_UNLOCK");
            state = STATE_EXPORT_UNLOCK;
            // A new thread is needed because the lock thread has already run once. requestId is
            // set, so this one runs in unlock mode.
            lockUnlockThread = new LockUnlockEngineThread();
        } 
        else {
            state = STATE_ERROR;
            String errorStr = "";
            if (hasError())
                errorStr += getErrorMsg();                    
            setErrorMsg(errorStr);
            Logger.log("ImportExportRequest -> processCommsystemSync, putCommandExport==false, error="+errorStr);
        }
    }
    
	private void processImport() {
		// Import is a single CMD 50 request with no engine lock; it ends as STATE_END or
		// STATE_ERROR.
		state = STATE_IMPORT_GET;
        Logger.log("ImportExportRequest -> processImport...");
        if (!getCommand(COMMSYSTEM_GET))
            state = STATE_ERROR;
        else
            state = STATE_END;
	}
    
    /**
     * Export state machine, polled every 50 ms. Each step checks the state and lockUnlockThread
     * itself, so calling all four in this order on each pass lets only the matching step act.
     */
    private void processExport() {
        Logger.log("ImportExportRequest -> processExport...");
        lockUnlockThread = new LockUnlockEngineThread();		
        try {
            while (true) {
                Logger.log("ImportExportRequest -> processExport, while start...");
                launchLockUnlockThread();
                processLockUnlockThread();
                processCommsystemSet();
                processCommsystemSync();
                if (state==STATE_ERROR) {
                    // The engine was locked, so an unlock runs before the loop ends.
                    if (forceUnlock) {
                        Logger.log("ImportExportRequest -> processExport, state=STATE_ERROR, forceUnlock=true");
                        state = STATE_EXPORT_UNLOCK;
                        lockUnlockThread = new LockUnlockEngineThread();
                        continue;
                    }
                    else
                        break;
                }
                else if (state==STATE_END) {
                    Logger.log("ImportExportRequest -> processExport, state=STATE_END");
                    break;
                }
                else {
                    Logger.log("ImportExportRequest -> processExport, state="+state);
                }
                Thread.sleep(50);
            }
        }
        catch (InterruptedException ie) {
            // dispose() interrupts mainThread, so the sleep throws and the export stops in
            // STATE_ERROR. If the engine is locked and no unlock is running, one is launched first.
            if (forceUnlock && (lockUnlockThread==null || lockUnlockThread.getState()==Thread.State.NEW)) {
                lockUnlockThread = new LockUnlockEngineThread();
                launchLockUnlockThread();
            }
            state = STATE_ERROR;
            System.out.println(getClass().getName()+" "+ie.getMessage());
        }
        Logger.log("ImportExportRequest -> processExport TERMINATE");
    }

	/**
	 * Obtiene la cadena a concatenar al final de la URI.
	 * @param add true si debe añadir este identificador o false en caso contrario 
	 */
	@Override
	protected String getUriParams(boolean add) {		
		return null;
	}

	/**
	 * Carga las variables internas con la importación realizada. 
	 * @return true si ha podido ejecutar el procedimiento de importación o false en caso contrario.
	 */
	@Override
	protected boolean readConfig() {
		return false;
	}

	/**
	 * Carga las variables internas con la exportación realizada. 
	 * @param entityId Control de entidad.
	 * @return true si ha podido ejecutar el procedimiento de exportación o false en caso contrario.
	 */
	@Override
	protected boolean writeConfig(String entityId) {
		return false;
	}
		
	/**
	 * Hace visible o invisible el progreso de la hebra interna en ejecución.
	 * @param visible true si debe mostrarlo o false en caso contrario.
	 */
	@Override
	protected void setVisibleDriverDialog(boolean visible) {
	}

	/**
	 * Procesa la información xml de respuesta.
	 * @param xmlMessage Información en formato xml.
	 */		
	@Override
    protected void parseXmlResponse(String xmlMessage) {
		// Only import mode parses. setup is replaced only after a complete parse; on an error it
		// keeps its previous value, which is null on a new instance.
		if (xmlMessage==null)
			return;
		if (importMode) {
			SAXParser parser = null;
			CommSystemSAX saxHandler = new CommSystemSAX();	
			SAXParserFactory factory = SAXParserFactory.newInstance();			
			if (factory!=null) {
				try {
					// Se desactivan las entidades externas.
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					parser = factory.newSAXParser();
					if (parser!=null) {
						ByteArrayInputStream stream = null;
						stream = new ByteArrayInputStream(xmlMessage.getBytes("UTF-8"));
						parser.parse(stream,saxHandler);
						// Parseo con éxito.
				        setup = saxHandler.getSetup();
					}
				} 
				catch (SAXException se) {
				    System.out.println("ImportExportRequestDialog : "+se.getMessage());
				} 
				catch (IOException ie) {
					System.out.println("ImportExportRequestDialog : "+ie.getMessage());
				} 
				catch (ParserConfigurationException pce) {
					System.out.println("ImportExportRequestDialog : "+pce.getMessage());
			    }
			}
		}
	}	
    
    
    /**
     * Establece si se hizo algun cambio en los dispositivos, grupos, unidades o variables calculadas. 
     * @param actionBitMask Máscara de bits CHANGED*
     */
    public void setActions(int actionBitMask) {
        // Bits other than the four CHANGED_* bits are ignored.
        actionsToDo[0] = (actionBitMask & CHANGED_DEVICES)                != CHANGED_NONE;
        actionsToDo[1] = (actionBitMask & CHANGED_GROUPS)                 != CHANGED_NONE;
        actionsToDo[2] = (actionBitMask & CHANGED_UNITS)                  != CHANGED_NONE;
        actionsToDo[3] = (actionBitMask & CHANGED_CALCULATED_VARIABLES)   != CHANGED_NONE;
    }
	
	/**
	 * Inicia la hebra.
	 */
	public void start() {
	    // Me aseguro de que almenos hay una accion a ejecutar.
	    if (!actionsToDo[0] && !actionsToDo[1] && !actionsToDo[2] && !actionsToDo[3]) {
	        // This check also applies in import mode. The one-argument constructor passes
	        // CHANGED_NONE, so a nonzero mask must be set before start(); otherwise the state
	        // becomes STATE_ERROR and no thread runs.
	        state = STATE_ERROR;
	        return;
	    }
		// A Thread can be started only once; a second start() throws IllegalThreadStateException.
		mainThread.start();
	}
	
	/**
	 * Hace visible o invisible la ventana. 
	 * @param b true si debe mostrarlo o false en caso contrario.
	 */
	@Override
	public void setVisible(boolean b) {
	}
	
	/**
	 * Cambia el modo de trabajo.
	 * @param importMode Tipo.
	 */
	public void setImportMode(boolean importMode) {
		this.importMode = importMode;
	}
	
	/**
	 * Devuelve el modo de trabajo.
	 * @return Tipo.
	 */
	public boolean isImportMode() {
		return importMode;
	}
	
	/**
	 * Cambia la configuración. 
	 * @param configuration Configuración.
	 */
	public void setConfiguration(SystemConfiguration configuration) {
		this.configuration = new SystemConfiguration(configuration);
	}
	
	/**
	 * Devuelve la configuración.
	 * @return Configuración.
	 */
	public SystemConfiguration getConfiguration() {
		return configuration;
	}
	
	/**
     * Cambia la configuración. 
     * @param configuration Configuración.
     */
    public void setVariablesConfiguration(CalculatedVariablesConfiguration configuration) {
        variablesConfiguration = new CalculatedVariablesConfiguration(configuration);
    }
    
    /**
     * Devuelve la configuración.
     * @return Configuración.
     */
    public CalculatedVariablesConfiguration getVariablesConfiguration() {
        return variablesConfiguration;
    }
    
    /**
	 * Obtiene la configuración del motor.
	 * @return Configuración.
	 */
	public SelvoVanSetup getSetup() {
		return setup;
	}
	
	/**
	 * Libera los recursos asociados.
	 */
	@Override
	public void dispose() {
		if (mainThread!=null) {
			mainThread.interrupt();
			mainThread = null;
		}
		// After dispose, getConfiguration returns null.
		configuration = null;
		super.dispose();
	}
	
	/**
	 * Comprueba si hay un mensaje de error.
	 * @return true si hay información o false en caso contrario.
	 */
	@Override
    public boolean hasError() {
		return super.hasError();
	}
	
	/**
	 * Devuelve el mensaje de error.
	 * return Información.
	 */
	@Override
    public String getErrorMsg() {
		return super.getErrorMsg();
	}
	
    /**
     * Agregar cambio en baudrate.
     */
    public void setBaudrateChanged(boolean baudrateChanged) {
        this.baudRateChanged = baudrateChanged;
    }
    
	/**
	 * Comprueba si la hebra está en ejecución
	 * @return true si tiene o false en caso contrario.
	 */
	public synchronized boolean isProcessing() {
		// Only RUNNABLE counts. While the worker sleeps between polls it is TIMED_WAITING and this
		// returns false, which is why isTerminated also checks state.
		return (mainThread!=null && mainThread.getState()==Thread.State.RUNNABLE);		
	}
	
	public synchronized boolean isNew() {
        return (state==STATE_BEGIN && !isProcessing());
	}
	
	/**
	 * Comprueba si la hebra ha finalizado.
	 * @return true si tiene o false en caso contrario.
	 */
	public synchronized boolean isTerminated() {
        Logger.log("ImportExportRequest -> isTerminated, state="+state);
	    return ((state==STATE_END || state==STATE_ERROR) && !isProcessing());
	}
	
	/**
	 * Cuerpo de la hebra.
	 */
	@Override
	public void run() {
        Logger.log("ImportExportRequest -> run, importMode="+importMode);
		if (importMode)
		    processImport();
		else 
			processExport();
		Logger.log("ImportExportRequest -> run, TERMINATE");
	}

	public void printThreadsStates() {
		System.out.println("ImportExportRequest::printThreadsStates()");
		if (mainThread==null)
			System.out.println("mainThread=NULL");
		else			
			System.out.println("mainThread="+mainThread.getState());
		
		if (lockUnlockThread==null)
			System.out.println("lockUnlockThread=NULL");
		else			
			System.out.println("lockUnlockThread="+lockUnlockThread.getState());		
	}
	
}
