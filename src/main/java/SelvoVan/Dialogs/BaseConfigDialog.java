/*
 * Base for device configuration dialogs that talk to a local web service over HTTP. Subclasses
 * call getCommand for reads or one of the putCommand variants for writes. Each one maps a numeric
 * command constant to a request path and a query string, then appends device and parent-device
 * fields from getUriParams and any text stored by setParameters. It then runs one
 * ProcessHttpRequest and hands the answer to the subclass's parseXmlResponse. Each request resets
 * and then records errorMsg, responsesOK and responsesError, and stores lastCommand, so callers
 * can read them afterwards. Showing the dialog with auto-config on runs readConfig first and opens
 * the driver dialog only if that succeeds.
 */
package SelvoVan.Dialogs;

import SelvoVan.Base.Drivers.DriverSupport.SelvoVanSetup;
import SelvoVan.Base.Logger;
import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Requests.ProcessHttpRequest;
import SelvoVan.Utils.Utils_2;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import javax.swing.JDialog;

public abstract class BaseConfigDialog extends JDialog {

	private static final long serialVersionUID = -5631305998563695916L;

	/**
	 * Empty means no error; it is null after a cancelled PUT, which hasError also treats as no
	 * error.
	 */
	private String errorMsg;
	/**
	 * Extra query text set by setParameters; appended verbatim to the end of every GET and PUT
	 * query string when non-null.
	 */
	private String parameters;
	/**
	 * Passed to the ProcessHttpRequest constructor for GET requests only; PUT requests pass the
	 * partial-download flag in that position instead.
	 */
	private boolean progressDialogFullMode;

	/**
	 * Within this class it is non-null only while getCommand or sendPutCommand is running; each
	 * sets it back to null after reading the response counters.
	 */
	protected ProcessHttpRequest processThread;
	protected String requestId;
	/**
	 * When true, which is the default, setVisible(true) runs readConfig before showing anything.
	 */
	protected boolean isAutoConfig;
	protected boolean isForceHidden;
	protected PVDeviceInfo deviceInfo;
	protected PVDeviceInfo parentDeviceInfo;

	/**
	 * Command constant of the most recent request, stored even when the command is then rejected
	 * as unsupported.
	 */
	protected int lastCommand;
	protected boolean lastCommandCanceled;
	protected boolean canceled;
	protected int responsesOK;
	protected int responsesError;

	/**
	 * Read commands are sent by getCommand and write commands by the putCommand overloads; a
	 * constant with no case in the switch it reaches makes that method return false. UNKNOWN and
	 * DISABLED share the value 0, which no switch handles.
	 */
	protected static final int UNKNOWN			= 0;
	protected static final int DISABLED			= 0;
	protected static final int READ_CFG			= 1;
	protected static final int WRITE_CFG		= 2;
	protected static final int SEND_RESET		= 3;
	protected static final int SEND_MAXDEMAND_RESET = 4;
	protected static final int SEND_CLOCK		= 5;
	protected static final int FORMAT_MEMORY	= 6;
	protected static final int SEND_COUNTER_RESET = 7;
	protected static final int CHECK_DEVICE_CONNECTION = 8;
	protected static final int CHANGE_DEVICE_STNUM = 9;
	protected static final int SETUP_STNUM_FROM_SERIAL = 10;
	protected static final int SETUP_IP_FROM_MAC = 11;
	protected static final int WRITE_XPORT_CFG = 12;
	protected static final int READ_XPORT_CFG = 13;
	protected static final int SEND_XPORT_RESET = 14;
	protected static final int DOWNLOAD_FILES = 15;
	protected static final int DELETE_FILES = 16;
	protected static final int PARTIAL_DOWNLOAD = 17;
	protected static final int READ_SETUP_QNA_GPRS = 18;
	protected static final int WRITE_SETUP_QNA_GPRS = 19;
	protected static final int READ_SETUP_QNA_ALARMS = 20;
	protected static final int WRITE_SETUP_QNA_ALARMS = 21;
	protected static final int CHANGE_GSM_PIN = 22;
	protected static final int DEVICES_SELECTION_INFO = 23;

	/**
	 * Service-level operations: COMMSYSTEM_GET goes through getCommand, the others through
	 * putCommandExport.
	 */
	protected final int COMMSYSTEM_GET				= 50;
	protected final int COMMSYSTEM_SET_DEVICES		= 51;
	protected final int COMMSYSTEM_SET_GROUPS		= 52;
	protected final int COMMSYSTEM_SET_UNITS		= 53;
	protected final int SYNCHRONIZE					= 54;
	protected final int CALCULATED_VARIABLES_SET	= 55;

	protected void doCancel ()
	{
		canceled = true;
		setVisible( false );
	}

	/**
	 * Sends a GET and returns true when the request completed without a transport or server error.
	 * The answer then goes to parseXmlResponse, but errors that parsing records through
	 * setErrorMsg do not change the result here, unlike in sendPutCommand. Returns false without
	 * sending when deviceInfo is null or the command has no read mapping.
	 */
	protected boolean getCommand (int command)
	{
		String baseUrl = Utils_2.getDefaultUrl();
		String request = null;
		// Local query string that shadows the parameters field; the field's text is appended at
		// the end.
		String parameters = "";

		lastCommand = command;
		lastCommandCanceled = false;
		// Cleared before the device and command checks, so a rejected command still leaves an
		// empty error and zero counters.
		errorMsg = "";
		responsesOK = 0;
		responsesError = 0;

		if (command==COMMSYSTEM_GET) {
			request = "/services/engine/getCommSystem.xml";
			parameters += "?editorVersion=4.5";
		}
		else {
			if (deviceInfo == null)
				return false;
			request = "/services/devices/getCommand.xml";
			parameters += "?command=";
			switch (command) {
			case DEVICES_SELECTION_INFO:
				parameters += "DEVICES_SELECTION_INFO";
				break;
			case CHECK_DEVICE_CONNECTION:
				parameters += "CHECK_DEVICE_CONNECTION";
				break;
			case READ_CFG:
				parameters += "READ_CFG";
				break;
			case READ_XPORT_CFG:
				parameters += "READ_XPORT_CFG";
				break;
			case READ_SETUP_QNA_GPRS:
				parameters += "READ_SETUP_QNA_GPRS";
				break;
			case READ_SETUP_QNA_ALARMS:
				parameters += "READ_SETUP_QNA_ALARMS";
				break;
			default:
				return false;
			}
			// getUriParams(false) starts every pair with &, so for READ_CFG with id 7 and driver X
			// the query reads ?command=READ_CFG&id=7&driver=X and so on.
			parameters += getUriParams( false );
		}

		if (this.parameters != null)
			parameters += new String( this.parameters );

		processThread = new ProcessHttpRequest( (Window)getParent(), progressDialogFullMode );
		processThread.setMethod( "GET" );
		processThread.setUrl( baseUrl );
		processThread.setRequest( request );
		processThread.setParameters( parameters );
		processThread.setForceHidden( isForceHidden );

		Logger.log("BaseConfigDialog.getCommand: " + baseUrl + request + parameters);

		boolean returnValue = true;
		// A false sendGet means the request did not run to completion; only the cancellation flag
		// is copied and errorMsg stays empty.
		if ( !processThread.sendGet() ) {
			lastCommandCanceled = processThread.isCancelled();
			returnValue = false;
		}
		else if ( processThread.isError() ) {
			errorMsg = processThread.getErrorMsg();
			returnValue = false;
		}
		else
			parseXmlResponse( processThread.getAnswerData() );

		// Counters are read on every outcome, so they show whatever ProcessHttpRequest counted,
		// even for a failed request.
		responsesOK = processThread.getResponsesOk();
		responsesError = processThread.getResponsesError();
		processThread = null;

		return returnValue;
	}

	/**
	 * Sends one XML document by PUT to a path scoped by requestId. requestId must be set, but
	 * deviceInfo is not needed because the device check is skipped. Any command without its own
	 * case falls to the synchronize path. The editor version pair, with its own leading question
	 * mark, is appended after whatever text the caller passes.
	 */
	protected boolean putCommandExport (int command, String xmlHeader, String parameters)
	{
		String request = null;
		if( parameters == null) parameters = "";
		parameters += "?editorVersion=4.5";
		lastCommand = command;
		lastCommandCanceled = false;
		if( requestId == null)
			return false;
		switch( command)
		{
		default:
		case SYNCHRONIZE:
			request = "/services/" + requestId + "/engine/synchronize.xml";
			break;
		case COMMSYSTEM_SET_DEVICES:
			request = "/services/" + requestId + "/commsystem/set.xml";
			break;
		case COMMSYSTEM_SET_GROUPS:
			request = "/services/" + requestId + "/devices/setGroups.xml";
			break;
		case COMMSYSTEM_SET_UNITS:
			request = "/services/" + requestId + "/devices/setUnits.xml";
			break;
		case CALCULATED_VARIABLES_SET:
			request = "/services/" + requestId + "/calculated/setVariablesGroups.xml";
			break;
		}

		Vector<String> messages = new Vector<String>();
		messages.add( xmlHeader );

		return sendPutCommand(request, parameters, messages, true, false);
	}

	/**
	 * Sends a write command with no body; the message list then holds a single null entry.
	 */
	protected boolean putCommand (int command)
	{
		String xmlMessage = null;
		return putCommand(command, xmlMessage);
	}

	/**
	 * Maps a write constant to its server command name and sends xmlMessage as the only body;
	 * SEND_COUNTER_RESET and SEND_MAXDEMAND_RESET go out as RESET_COUNTER and RESET_MAXDEMAND.
	 * Device fields are added only when deviceInfo is set, yet sendPutCommand still returns false
	 * without one.
	 */
	protected boolean putCommand (int command, String xmlMessage)
	{
		String request = null;
		String parameters = "";

		request = "/services/devices/putCommand.xml";
		parameters += "?editorVersion=4.5&command=";

		lastCommand = command;
		lastCommandCanceled = false;
		switch ( command ) {
		case SEND_RESET:
			parameters += "SEND_RESET";
			break;
		case FORMAT_MEMORY:
			parameters += "FORMAT_MEMORY";
			break;
		case SEND_CLOCK:
			parameters += "SEND_CLOCK";
			break;
		case SEND_COUNTER_RESET:
			parameters += "RESET_COUNTER";
			break;
		case SEND_MAXDEMAND_RESET:
			parameters += "RESET_MAXDEMAND";
			break;
		case SEND_XPORT_RESET:
			parameters += "SEND_XPORT_RESET";
			break;
		case CHANGE_DEVICE_STNUM:
			parameters += "CHANGE_DEVICE_STNUM";
			break;
		case SETUP_IP_FROM_MAC:
			parameters += "SETUP_IP_FROM_MAC";
			break;
		case WRITE_XPORT_CFG:
			parameters += "WRITE_XPORT_CFG";
			break;
		case DOWNLOAD_FILES:
			parameters += "DOWNLOAD_FILES";
			break;
		case DELETE_FILES:
			parameters += "DELETE_FILES";
			break;
		case WRITE_SETUP_QNA_GPRS:
			parameters += "WRITE_SETUP_QNA_GPRS";
			break;
		case WRITE_SETUP_QNA_ALARMS:
			parameters += "WRITE_SETUP_QNA_ALARMS";
			break;
		case CHANGE_GSM_PIN:
			parameters += "CHANGE_GSM_PIN";
			break;
		case WRITE_CFG:
			parameters += "WRITE_CFG";
			break;
		default:
			return false;
		}
		if (deviceInfo != null)
			parameters += getUriParams( false );

		Vector<String> messages = new Vector<String>();
		messages.add( xmlMessage );

		return sendPutCommand(request, parameters, messages, false, false);
	}

	/**
	 * Multi-message write for PARTIAL_DOWNLOAD, the only request sent with the partial-download
	 * flag; every other command returns false without sending.
	 */
	protected boolean putCommand (int command, Vector<String> messages)
	{
		int method = 0;
		String request = null;
		String parameters = "";

		request = "/services/devices/putCommand.xml";
		parameters += "?editorVersion=4.5&command=";

		lastCommand = command;
		lastCommandCanceled = false;
		switch ( command ) {
		case PARTIAL_DOWNLOAD:
			parameters += "PARTIAL_DOWNLOAD";
			if (deviceInfo != null)
				parameters += getUriParams( false );
			return sendPutCommand(request, parameters, messages, false, true);

		default:
			return false;
		}
	}

	/**
	 * Runs one PUT, adding each string in messages as a body part in list order. Returns false
	 * when deviceInfo is missing and skipDeviceCheck is off, when the request did not complete,
	 * when ProcessHttpRequest reports an error, or when parseXmlResponse records an error through
	 * setErrorMsg.
	 */
	protected boolean sendPutCommand (String request, String parameters, Vector<String> messages, boolean skipDeviceCheck, boolean partialDownload)
	{
		boolean returnValue = true;
		String baseUrl = Utils_2.getDefaultUrl();

		if (this.parameters != null)
			parameters += new String( this.parameters );
		Logger.log("BaseConfigDialog.sendPutCommand: " + baseUrl + request + parameters);

		// On this early exit, errorMsg and the counters keep the values from the previous request.
		if ( !skipDeviceCheck && deviceInfo == null )
		{
			returnValue = false;
		}
		else
		{
			errorMsg = "";
			responsesOK = 0;
			responsesError = 0;

			processThread = new ProcessHttpRequest( (Window)getParent(), partialDownload );
			processThread.setMethod( "PUT" );
			processThread.setUrl( baseUrl );
			processThread.setRequest( request );
			processThread.setParameters( parameters );
			processThread.setForceHidden( isForceHidden );
			for( String temp: messages)
				processThread.addMessage(temp);

			if ( !processThread.sendPut() )
			{
				Logger.log("BaseConfigDialog -> sendPutCommand sendPut==FALSE");
				// A cancel sets errorMsg to null, so hasError reports false and the cancel shows
				// only through isLastCommandCanceled.
				if ( processThread.isCancelled() ) {
					lastCommandCanceled = true;
					errorMsg = null;
				}
				returnValue = false;
			}
			else if ( processThread.isError() )
			{
				Logger.log("BaseConfigDialog -> sendPutCommand sendPut==IsError");
				errorMsg = processThread.getErrorMsg();
				returnValue = false;
			}
			else
			{
				// errorMsg was reset to empty above, so hasError sees only errors set while
				// parsing this answer.
				parseXmlResponse( processThread.getAnswerData() ) ;
				if (hasError()) {
					Logger.log("BaseConfigDialog -> parseXmlResponse sendPut==FALSE");
					returnValue = false;
				}
			}

			responsesOK = processThread.getResponsesOk();
			responsesError = processThread.getResponsesError();
			processThread = null;
			Logger.log("BaseConfigDialog -> parseXmlResponse responsesOK==" + responsesOK);
		}

		return returnValue;

	}

	/**
	 * Shows or hides the subclass's own UI; setVisible delegates here rather than showing the
	 * JDialog directly.
	 */
	protected abstract void setVisibleDriverDialog (boolean visible);

	/**
	 * A false result from readConfig keeps an auto-configured dialog hidden; parseXmlResponse gets
	 * every completed answer and may call setErrorMsg to flag a failure.
	 */
	protected abstract boolean readConfig ();
	protected abstract boolean writeConfig (String parameters);
	protected abstract void parseXmlResponse (String document);

	/**
	 * Null is stored as an empty string, which still counts as set and appends nothing.
	 */
	protected void setParameters (String parameters)
	{
		this.parameters = ( parameters!=null ? new String( parameters ) : "" );
	}

	protected PVDeviceInfo getDeviceInfo ()
	{
		return deviceInfo;
	}

	/**
	 * Calls JDialog.setVisible directly, skipping the readConfig logic of the setVisible override
	 * below.
	 */
	protected void setVisibleJDialog (boolean status)
	{
		super.setVisible( status );
	}

	/**
	 * -1 marks an unset numeric field and adds nothing; any other value, including 0, is added in
	 * decimal.
	 */
	protected boolean addUriParam (String[] parameters, String id, int value, boolean isFirstParam)
	{
		if (value == -1)
			return false;
		else
			return addUriParam( parameters, id, String.valueOf( value ), isFirstParam );
	}

	/**
	 * Appends id=value to parameters[0], prefixed by ? when isFirstParam is set and & otherwise;
	 * null or empty values add nothing and return false, so the caller knows whether the separator
	 * was used.
	 */
	protected boolean addUriParam (String[] parameters, String id, String value, boolean isFirstParam)
	{
		if (value != null && value.length() != 0) {
			parameters[ 0 ] += ( isFirstParam ? "?" : "&" );
			parameters[ 0 ] += id;
			parameters[ 0 ] += "=";
			parameters[ 0 ] += value;
			return true;
		}
		else
			return false;
	}

	protected boolean hasError ()
	{
		return ( errorMsg!=null && errorMsg.length() > 0 );
	}

	protected String getErrorMsg ()
	{
		return errorMsg;
	}

	protected void setErrorMsg (String errorMsg)
	{
		this.errorMsg = (errorMsg != null ? new String( errorMsg ) : "");
	}
	
	/**
	 * Builds the device query fragment, clearing isFirstParam once a pair is actually added. For
	 * example, starting from true with an empty id and driver X, the id is skipped, the result
	 * begins ?driver=X, and later pairs use &. Passing false makes every pair start with &.
	 * deviceInfo must be non-null.
	 */
	protected String getUriParams (boolean isFirstParam)
	{
		// A one-element array lets addUriParam append to the same string across calls.
		String[] parameters = new String[ 1 ];
		parameters[ 0 ] = "";

		// With a parent, the parent's connection fields are sent under parent-prefixed names, and
		// the device's olsonZone, name, folder and serialNumber are not sent.
		if (parentDeviceInfo != null) {
			isFirstParam &= ! addUriParam( parameters, "id", deviceInfo.getId(), isFirstParam );
			isFirstParam &= ! addUriParam( parameters, "parentDriver", parentDeviceInfo.getDriver(), isFirstParam );
			isFirstParam &= ! addUriParam( parameters, "parentStnum", parentDeviceInfo.getStNum(), isFirstParam );
			isFirstParam &= ! addUriParam( parameters, "parentAddress", parentDeviceInfo.getAddress(), isFirstParam );
			isFirstParam &= ! addUriParam( parameters, "parentSocket", parentDeviceInfo.getSocket(), isFirstParam );
			isFirstParam &= ! addUriParam( parameters, "parentPort", parentDeviceInfo.getPort(), isFirstParam );
			isFirstParam &= ! addUriParam( parameters, "parentTimeout", parentDeviceInfo.getTimeout(), isFirstParam );
			isFirstParam &= ! addUriParam( parameters, "parentType", parentDeviceInfo.getType(), isFirstParam );

			isFirstParam &= ! addUriParam( parameters, "driver", deviceInfo.getDriver(), isFirstParam );
			isFirstParam &= ! addUriParam( parameters, "stnum", deviceInfo.getStNum(), isFirstParam );
			isFirstParam &= ! addUriParam( parameters, "address", deviceInfo.getAddress(), isFirstParam );
			isFirstParam &= ! addUriParam( parameters, "socket", deviceInfo.getSocket(), isFirstParam );
			isFirstParam &= ! addUriParam( parameters, "port", deviceInfo.getPort(), isFirstParam );
			isFirstParam &= ! addUriParam( parameters, "timeout", deviceInfo.getTimeout(), isFirstParam );
			isFirstParam &= ! addUriParam( parameters, "type", deviceInfo.getType(), isFirstParam );
			// commEnabled is always added, since T or F is never empty.
			isFirstParam &= ! addUriParam( parameters, "commEnabled", (deviceInfo.isCommEnabled()?"T":"F"), isFirstParam );
		}
		else {
			isFirstParam &= ! addUriParam( parameters, "id", deviceInfo.getId(), isFirstParam );
			isFirstParam &= ! addUriParam( parameters, "driver", deviceInfo.getDriver(), isFirstParam );
			isFirstParam &= ! addUriParam( parameters, "stnum", deviceInfo.getStNum(), isFirstParam );
			isFirstParam &= ! addUriParam( parameters, "address", deviceInfo.getAddress(), isFirstParam );
			isFirstParam &= ! addUriParam( parameters, "socket", deviceInfo.getSocket(), isFirstParam );
			isFirstParam &= ! addUriParam( parameters, "port", deviceInfo.getPort(), isFirstParam );
			isFirstParam &= ! addUriParam( parameters, "timeout", deviceInfo.getTimeout(), isFirstParam );
			isFirstParam &= ! addUriParam( parameters, "type", deviceInfo.getType(), isFirstParam );
			isFirstParam &= ! addUriParam( parameters, "olsonZone", deviceInfo.getOlsonTimeZone(), isFirstParam );
			isFirstParam &= ! addUriParam( parameters, "commEnabled", (deviceInfo.isCommEnabled()?"T":"F"), isFirstParam );
			// name is sent only when the driver is one of these five ids.
			if ( SelvoVanSetup.DRVID_AR5RS.equals( deviceInfo.getDriver() ) ||
					SelvoVanSetup.DRVID_AR6.equals( deviceInfo.getDriver() ) ||
					SelvoVanSetup.DRVID_CAVARS.equals( deviceInfo.getDriver() ) ||
					SelvoVanSetup.DRVID_CIRE3.equals( deviceInfo.getDriver() ) ||
					SelvoVanSetup.DRVID_GENERICFILE.equals( deviceInfo.getDriver() ) )
				isFirstParam &= ! addUriParam( parameters, "name", deviceInfo.getName(), isFirstParam );
			isFirstParam &= ! addUriParam( parameters, "folder", deviceInfo.getFolder(), isFirstParam );
			isFirstParam &= ! addUriParam( parameters, "serialNumber", deviceInfo.getSerialNumber(), isFirstParam );
		}

		return parameters[ 0 ];
	}

	/**
	 * Stores the results of clone() for both device records, keeping null as null, and starts with
	 * auto-config on and no error.
	 */
	public BaseConfigDialog (Window parentFrame, PVDeviceInfo deviceInfo, PVDeviceInfo parentDeviceInfo)
	{
		super( parentFrame );
		this.deviceInfo = ( deviceInfo!=null ? deviceInfo.clone() : null );
		this.parentDeviceInfo = ( parentDeviceInfo!=null ? parentDeviceInfo.clone() : null );
		this.progressDialogFullMode = false;
		setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );

		processThread = null;
		errorMsg = "";
		parameters = null;
		lastCommand = UNKNOWN;
		lastCommandCanceled = false;
		isAutoConfig = true;
		isForceHidden = false;
		canceled = false;
		responsesOK = 0;
		responsesError = 0;

		// Closing the window from its frame marks the dialog canceled before it is disposed.
		WindowListener windowListener = new WindowAdapter() {
			@Override
			public void windowClosing (WindowEvent event)
			{
				doCancel();
			}
		};
		addWindowListener( windowListener );
	}

	public boolean isCanceled ()
	{
		return canceled;
	}

	public boolean isLastCommandCanceled ()
	{
		return lastCommandCanceled;
	}

	public int getResponsesOk ()
	{
		return responsesOK;
	}

	public int getResponsesError ()
	{
		return responsesError;
	}

	public void setAutoConfig (boolean isAutoConfig)
	{
		this.isAutoConfig = isAutoConfig;
	}

	public void setProgressDialogFullMode (boolean isFullMode)
	{
		this.progressDialogFullMode = isFullMode;
	}

	/**
	 * With auto-config on, showing first runs readConfig; on failure the JDialog is hidden and the
	 * driver dialog never opens. Hiding, or showing with auto-config off, goes straight to
	 * setVisibleDriverDialog, so doCancel also hides through that hook.
	 */
	@Override
	public void setVisible (boolean status)
	{
		if ( status && isAutoConfig ) {
			if ( !readConfig() )
				super.setVisible( false );
			else
				setVisibleDriverDialog( status );
		}
		else
			setVisibleDriverDialog( status );
	}

	public void setForceHidden (boolean value)
	{
		isForceHidden = value;
	}

}
