/*
 * Exports a device's logged variable records to a delimited text file (.csv or .txt). launchExport
 * asks for a file and export options, then export() starts a background thread and shows a modal
 * progress dialog. run() polls in a 50 ms loop: it first fetches variable information from the
 * varInfo service, then requests records day by day, in blocks of at most 50 variables, from the
 * records service. Each response is merged into a RecordGroup, and after the last block of a day
 * the rows are appended to the file in one of three layouts chosen by the variable type filter.
 * The poll steps share state through fields, and the finish, hasVariables and cancel flags end the
 * loop.
 */
package Beans.Exporter;

import Base.Circontrol;
import Base.Language;
import Base.XCLayout;

import Beans.Record;
import Beans.RecordValue;
import Beans.RecordValueARM;
import Beans.RecordValueEVQ;
import Beans.RecordValueFO;
import Beans.VariableInfo;

import Dialogs.Exporter.ExportDialog;

import Requests.VariableInfoThread;
import Requests.VariableStateExThread;

import Utils.Utils_2;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.ListCellRenderer;

public class Exporter implements Runnable {
	
	/**
	 * Export options (address, device, file, dates, grouping, separators, type filter); reset()
	 * replaces it with a fresh instance.
	 */
	private RequestParameters parameters;
	/**
	 * Tracks the current day window and variable block of the records download; null until
	 * variable information has been processed.
	 */
	private ValuesRequest request;
	private LoggerVariablesInfo loggerVariablesInfo;
	/**
	 * Accumulates records of the current day across all variable blocks, one row per timestamp and
	 * one column per variable; emptied after each write.
	 */
	private RecordGroup recordGroup;
	private ProgressDialog progressDialog;
	
	/**
	 * Fetches variable metadata once; set to null after its result is handled, so later poll
	 * passes skip it.
	 */
	private VariableInfoThread variableInfoThread;
	/**
	 * Fetches one day and block of records; a fresh unstarted instance replaces it after each
	 * response because a thread runs only once.
	 */
	private VariableStateExThread variableStateThread;
	/**
	 * Created once here; a Java thread can be started only once, so an Exporter instance performs
	 * a single export.
	 */
	private Thread mainThread;
	
	/**
	 * Set when the last variable block of a day has arrived, so updateData appends that day's
	 * rows; cleared after writing.
	 */
	private boolean needUpdateData;
	/**
	 * Ends the poll loop. It is set when all days are done, when variable info can't be read, when
	 * type selection is cancelled or when the header can't be written.
	 */
	private boolean finish;
	/**
	 * True once at least one variable passed the type filter; false together with a built
	 * loggerVariablesInfo means there is nothing to export.
	 */
	private boolean hasVariables;
	/**
	 * When true the header starts with the UTF-8 byte order mark and is encoded as UTF-8.
	 */
	private boolean exportWithBom;
	/**
	 * When true the date is written in two columns, date and time, instead of one.
	 */
	private boolean splitDates;
	
	/**
	 * Highest harmonic order exported; harmonic columns run from 2 to this value, giving 49
	 * columns per variable.
	 */
	public static final int MAX_HARMONICS = 50;
	
	public Exporter(String deviceId, String deviceName, String host, int port) {
		
		mainThread = new Thread(this);
		progressDialog = null;
		
		// reset() must run first because it creates the parameters object that the next lines
		// fill.
		reset();
		
		parameters.setAddress(host, port);	// host y puerto de conexión
		parameters.setDeviceId(deviceId);	// id del uddevice
		parameters.setDeviceName(deviceName);	// nombre del device
	}
	
	/**
	 * Restores the initial flags and drops any earlier results; dialog options return to defaults
	 * because a new RequestParameters replaces the old one.
	 */
	private void reset() {
		
		hasVariables = false;
		needUpdateData = false;
		finish = false;
		loggerVariablesInfo = null;
		request = null;
		loggerVariablesInfo = null;
		recordGroup = null;
		
		// Opciones del dialogo
		parameters = new RequestParameters();
		exportWithBom = false;
		splitDates = false;
	}

	/**
	 * Crea el dialogo de progreso e inicia la exportación
	 *
	 */
	private void export() {

		// ProgressDialog is modal, so it is built here but shown last; shown before
		// mainThread.start, setVisible would block before the export thread exists.
		progressDialog = new ProgressDialog(null);
		progressDialog.pack();
		progressDialog.setSize(new Dimension(400, 150));
		progressDialog.setLocationRelativeTo(null);
		progressDialog.setResizable(true);
		
		// Request de información de las variables
		variableInfoThread = new VariableInfoThread();

		// Inicia el hilo principal
		mainThread.start();

		// Hace visible el dialogo
		progressDialog.setVisible(true);
	}

	/**
	 * Starts the variable information request only while the thread is still NEW, so repeated
	 * polling from run() starts it once; the query is ?mode=raw&id= followed by the device id.
	 */
	private void launchVariableInfoThread() {

		if ((variableInfoThread != null) && (variableInfoThread.getState() == Thread.State.NEW)) {

			progressDialog.setTitleText(Language.get("IDS_34832"));

			// Hilo encargado de solicitar las valores al servidor
			String sParameters = "?mode=raw";

			sParameters += "&id=" + parameters.getDeviceId();

			variableInfoThread.setURL(parameters.getAddress().toString());
			variableInfoThread.setRequest("/services/user/varInfo.xml");
			variableInfoThread.setParameters(sParameters);

			variableInfoThread.start();
		}
	}

	/**
	 * Acts only once the info thread has TERMINATED; before that each poll returns at once. On
	 * success it fixes the type filter and builds the variable list, the record container and the
	 * day/block request. It then writes the file header and prepares the first records thread.
	 */
	private void processVariableInfoThread() throws InterruptedException {

		if ((variableInfoThread != null) && (variableInfoThread.getState() == Thread.State.TERMINATED)) {

			// Procesa la respuesta del servidor
			Vector<String> sortedVariables = variableInfoThread.getSortedVariables();
			HashMap<String, VariableInfo> variablesInfo = variableInfoThread.getVariablesInfo();
			
			// Fills the bar for the info stage; the short pause lets the full bar be seen before
			// the next stage resets it.
			progressDialog.setProgress(100);
			Thread.sleep(300);
			
			// Either result missing means the request failed; finish stops the run loop, which
			// then shows the no-data message because hasVariables is still false.
			if ((sortedVariables == null) || (variablesInfo == null)) {
				System.out.println("Exporter: Can't retrieve variables information");
				variableInfoThread = null;
				finish = true;
				return;
			}

			// Calcula los TIPOS de variables que existen en el device
			boolean isCanceled = false;
			// ORs the flags of every variable into one mask, so a flag held by any variable is
			// present; e.g. masks 1 and 4 give 5.
			int types = 0;
			for (String id : variablesInfo.keySet()) {
				
				VariableInfo varInfo = variablesInfo.get(id);
				if (varInfo != null) 
					types |= varInfo.getFlags();
			}
			
			int totalFlags = VariableInfo.totalFlags(types);
			// When totalFlags finds more than one type, the user picks one in a modal dialog;
			// isCanceled starts true so that only an accepted choice clears it.
			if (totalFlags > 1) {
				
				// Hay más de un tipo de variable, hay que mostrar el diálogo de selección de variables
				isCanceled = true;
				
				TypeSelectiondialog typeDialog = new TypeSelectiondialog(null, types);
				
				// Modal, so this call returns only after OK, Cancel or the close box hides the
				// dialog.
				typeDialog.setVisible(true);				
				if (!typeDialog.isCanceled()) {
					
					parameters.setVariableTypeFilter(typeDialog.getVarType());
					isCanceled = false;
				} 
				
				typeDialog.dispose();
				typeDialog = null;
			
			} else
				parameters.setVariableTypeFilter(types);	// Ya está filtrado para cogerlas todas
			
			// Cancelling the type choice marks the progress dialog cancelled, so run() shows the
			// cancel message.
			if (isCanceled) {
				progressDialog.setCancel();
				variableInfoThread = null;
				finish = true;
				return;
			}
			// --- fin del control del tipo de variables

			loggerVariablesInfo = new LoggerVariablesInfo(variablesInfo, sortedVariables, parameters.getVariableTypeFilter());
			// No variable matched: hasVariables stays false while loggerVariablesInfo is now set,
			// which is the run loop's stop condition for an empty export.
			if (loggerVariablesInfo.size() == 0)
				return;
			
			hasVariables = true;
			
			Vector<String> ids = loggerVariablesInfo.getIdsEx();

			// Prepara el contenedor de registros
			recordGroup = new RecordGroup(ids);

			// Prepara el objeto para conexiones a records
			Date beginDate = parameters.getFrom();
			Date endDate = parameters.getTo();
			
			// Splits the date range into days and the variables into blocks; its constructor
			// already positions the first day.
			request = new ValuesRequest(beginDate, endDate, loggerVariablesInfo.size());
			
			// Muestra progreso
			progressDialog.setProgress(100);
			try {
				Thread.sleep(400);
			} catch (InterruptedException e) {
				throw e;
			}
			
			// Actualiza la cabecera
			updateDataHeader();
			
			// Prepara el hilo de conexión con records
			variableInfoThread = null;
			// Unstarted records thread, which launchRecordsThread starts, possibly in the same
			// poll pass; the info thread was dropped just before, so this method does nothing
			// again.
			variableStateThread = new VariableStateExThread();

		}
	}

	/**
	 * Starts the records request for the current day window and variable block, only while the
	 * records thread is NEW; processRecordsThread replaces it after each response.
	 */
	private void launchRecordsThread() {

		if (finish)
			return;

		if (( hasVariables ) && (request != null )) {
			if (variableStateThread != null && variableStateThread.getState() == Thread.State.NEW) {

				int varIndexBegin = request.getCurrentIndexVariableBegin();
				int varIndexEnd = request.getCurrentIndexVariableEnd();

				// Hilo encargado de solicitar los records al servidor
				String sParameters = "";

				// Grouping period sent to the server; the period reported in each response is read
				// back in processRecordsThread and written as the period column.
				String sGroupBy = parameters.getGroupByHtmlValue();

				StringBuilder variablesSelected = new StringBuilder();
				Vector<String> varIds = loggerVariablesInfo.getIdsEx();

				// The first request shows the download title at 0%; later ones show completed
				// day/block steps over the total. E.g. with 3 days and 3 blocks, at day 1 block 2:
				// current = 1*3+2 = 5, started = 9, so 55%.
				if ((request.getCurrentIndexDate() == 0) && (request.getCurrentVariableBlock() == 0)) {
					progressDialog.setTitleText(Language.get("IDS_15265"));
					progressDialog.setProgress(0);
				} else {
					int started = request.getTotalDays() * request.getTotalVariablesBlock();
					int current = request.getCurrentIndexDate() * request.getTotalVariablesBlock() + request.getCurrentVariableBlock();
					progressDialog.setProgress((int)(current / (double)started * 100.0));
				}

				// Ids de las variables del bloque actual
				for (int i = 0; i < varIds.size(); i++ ) {

					// Only indexes varIndexBegin to varIndexEnd inclusive are sent; e.g. block 2
					// of 120 variables covers 100 to 119.
					if (i < varIndexBegin) continue;
					if (i > varIndexEnd) break;

					// Each id is added as its own var parameter, prefixed with ? like every other
					// parameter in this query.
					variablesSelected.append("?var=" + varIds.get(i));
				}
				
				sParameters += variablesSelected.toString();

				// Fecha de inicio
				Locale locale;
				// The calendar uses the application language when one is set, else the JVM default
				// locale; the default time zone applies either way.
				if (Circontrol.currentLanguage == null)
					locale = Locale.getDefault();
				else
					locale = new Locale(Circontrol.currentLanguage);

				GregorianCalendar gcstart = new GregorianCalendar(TimeZone.getDefault(), locale);

				// The same calendar serves begin and end: changeDate overwrites its year-to-second
				// fields each time, and each string is built before the next overwrite.
				changeDate(gcstart, request.getCurrentDateBegin());
				sParameters += ("?begin=" + Utils_2.getStringDate(gcstart));

				// Fecha de fin
				changeDate(gcstart, request.getCurrentDateEnd());
				sParameters += ("?end=" + Utils_2.getStringDate(gcstart));

				// Agrupación de los registros
				sParameters += ("?period=" + sGroupBy);

				variableStateThread.setURL(parameters.getAddress().toString());
				variableStateThread.setRequest("/services/user/records.xml");
				variableStateThread.setParameters(sParameters);

				variableStateThread.start();
			}
		}
	}

	/**
	 * Once the records thread has TERMINATED, merges its values into recordGroup and advances the
	 * request. After the last block of a day, the day is flagged for writing and moved forward,
	 * and finish is set when no day remains.
	 */
	private void processRecordsThread() {

		if (finish)
			return;

		if (( hasVariables ) && (request != null)) {
			if ((variableStateThread != null) && (variableStateThread.getState() == Thread.State.TERMINATED)) {

				if ((loggerVariablesInfo == null) || (loggerVariablesInfo.size() == 0))
					return;

				int begin = -1, end = -1;

				// Procesa la respuesta del servidor
				int period = -1;

				// Period reported by this response; stored on the group and written in the
				// standard layout's period column.
				period = variableStateThread.getPeriod();
				recordGroup.setPeriod(period);
				
				HashMap<String, Vector<Record>> values = variableStateThread.getValues();

				// getVariableIndex maps each id to its column and newRecord returns the row used
				// for the record's timestamp; addData stores the value at that row and column.
				for (String id : values.keySet()) {
					
					int index = recordGroup.getVariableIndex(id);
					
					Vector<Record> records = values.get(id);
					for (Record record : records) {
						
						int recordIndex = recordGroup.newRecord(record.getTime());
						recordGroup.addData(recordIndex, index, record.getRecordValue());
					}
				}

				// Comprueba si hay que actualizar los datos capturados en el fichero
				if (request.getCurrentVariableBlock() + 1 == request.getTotalVariablesBlock()) {
					
					// Hay que actualizar el archivo
					needUpdateData = true;

					// doDayForward returns false when no day remains and finish then stops the
					// loop, but run() still calls updateData in the same pass, so the last day is
					// written before the loop exits.
					if (!request.doDayForward()) {
						
						progressDialog.setProgress(100);
						finish = true;	// No hay más días por procesar, hemos acabado
					}
				}
				
				// Wraps to block 0 after the last block, so the next day's blocks start from the
				// beginning.
				request.doForwardVariableBlock();

				variableStateThread = null;
				// A terminated thread can't be restarted, so a new NEW one is made for
				// launchRecordsThread to start.
				variableStateThread = new VariableStateExThread();
			}
		}
	}

	/**
	 * Copies year, month, day, hour, minute and second of date into gcAux, reading them in the
	 * default time zone; milliseconds are not copied. Always returns true.
	 */
	private boolean changeDate(GregorianCalendar gcAux, Date date) {
		
		Locale locale;
		
		if (Circontrol.currentLanguage == null)
			locale = Locale.getDefault();
		else
			locale = new Locale(Circontrol.currentLanguage);
		
		GregorianCalendar gcDate = new GregorianCalendar(locale);
		gcDate.setTime(date);

		gcAux.set(gcDate.get(GregorianCalendar.YEAR),
				gcDate.get(GregorianCalendar.MONTH),
				gcDate.get(GregorianCalendar.DAY_OF_MONTH),
				gcDate.get(GregorianCalendar.HOUR_OF_DAY),
				gcDate.get(GregorianCalendar.MINUTE),
				gcDate.get(GregorianCalendar.SECOND));

		return true;
	}
	
	/**
	 * Swaps the locale decimal separator for the first character of sSeparator, but only when the
	 * text parses as a number once that separator is removed. E.g. with a comma locale and
	 * separator ".", "12,5" parses as 125 and becomes "12.5". Text that fails to parse, such as an
	 * empty cell, is returned unchanged. So is any text when sSeparator is empty, because charAt
	 * then throws.
	 */
	private String replaceDecimalValue(String sValue, String sSeparator) {

		String sRet = sValue;

		// Obtiene el caracter que representa el simbolo del separador decimal
		DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
		char sDecSepa = df.getDecimalFormatSymbols().getDecimalSeparator();

		// comprueba que sea un número
		try {
						
			double fValue = Double.parseDouble(sRet.replace(String.valueOf(sDecSepa), ""));
			if (fValue != Double.NaN)
				sRet = sValue.replace(sDecSepa, sSeparator.charAt(0));
			
		} catch (Exception e) {
			// nada
		}

		return sRet;
	}

	/**
	 * Opens the file without append, so it creates or empties it; all data writers append after
	 * this. Filter GFO writes no header here because updateDataFo writes its own titles for each
	 * row; filters other than GSTD and GARM get only the date columns.
	 */
	private void updateDataHeader() {

		if ((loggerVariablesInfo == null) || (recordGroup == null))
			return;

		if (parameters.getVariableTypeFilter() == VariableInfo.GFO)
			return;

		String separador1 = parameters.getFieldSeparator();

		StringBuffer record = new StringBuffer();
		File fileData = null;
		FileOutputStream output = null;

		// Date titles match the data rows: two titles when the date is split into date and time,
		// else one.
		if (splitDates) {
			
			// la fecha debe ir partida
			record.append(Language.get("IDS_10103"));
			record.append(separador1);
			record.append(Language.get("IDS_10104"));
			record.append(separador1);
			
		} else {
			
			// la fecha debe ir junta
			record.append(Language.get("IDS_00922"));
			record.append(separador1);
		}

		int varCount = loggerVariablesInfo.size();

		switch (parameters.getVariableTypeFilter()) {

		// Standard layout: a period column title, then one title per variable, with no separator
		// after the last.
		case VariableInfo.GSTD:

			record.append(Language.get("IDS_00232"));
			record.append(separador1);

			for (int curId = 0; curId < varCount; curId++ ) {

				// Obtention de la variable
				record.append(loggerVariablesInfo.getVariableInfo(curId).getTitleText());

				if (curId != (varCount - 1))
					record.append(separador1);
			}
			break;

		// Harmonic layout: 49 titles per variable, e.g. for variable V: "V (2)" up to "V (50)";
		// the separator is left off only after the last variable's harmonic 50.
		case VariableInfo.GARM:

			for (int curId = 0; curId < varCount; curId++ ) {

				VariableInfo varInfo = loggerVariablesInfo.getVariableInfo(curId);

				for (int h = 2; h < MAX_HARMONICS + 1; h++) {

					record.append(varInfo.getTitleText());						
					record.append(" (" + h + ")");

					if ((curId != (varCount - 1)) || (h != MAX_HARMONICS))
						record.append(separador1);
				}
			}
			break;
		}


		record.append("\n");

		fileData = new File(parameters.getFile());

		try {

			output = new FileOutputStream(fileData);
			
			// EF BB BF is the UTF-8 byte order mark; without it the header uses the platform
			// default charset.
			if (exportWithBom) {
				output.write( 0xEF );
				output.write( 0xBB );
				output.write( 0xBF );
			}
			
			output.write(exportWithBom ? record.toString().getBytes("UTF-8") : record.toString().getBytes());
			output.flush();

		} catch (IOException e1) {

			// Write errors are printed and end the export as cancelled.
			System.out.println("Exporter: " + e1.getMessage());
			// The header is written inside processVariableInfoThread, so a failure here stops the
			// export before any records are requested.
			finish = true;
			progressDialog.setCancel();

		} finally {

			if (output != null)
				try {
					output.close();
				} catch (IOException e) {
					System.out.println("Exporter: " + e.getMessage());
				}
		}
	}

	/**
	 * Appends the day held in recordGroup in the layout of the type filter, then empties the group
	 * so the next day starts fresh. It does nothing until processRecordsThread flags a complete
	 * day. A write error is printed but, unlike in the header, doesn't end the export, and the
	 * day's rows are still cleared.
	 */
	private void updateData() {

		if (!needUpdateData)
			return;

		if (recordGroup.isEmpty())
			return;

		File fileData = null;
		FileOutputStream output = null;
		
		fileData = new File(parameters.getFile());

		try {

			output = new FileOutputStream(fileData, true);	// Añade al final

			switch (parameters.getVariableTypeFilter()) {

			case VariableInfo.GSTD:

				updateDataStd(output);
				break;

			case VariableInfo.GARM:

				updateDataArm(output);
				break;
				
			case VariableInfo.GFO:
				
				updateDataFo(output);
				break;

			// Any other filter appends no rows.
			default:
				break;
			}

		} catch (IOException e1) {
			
			System.out.println("Exporter: " + e1.getMessage());
			
		} finally {

			if (output != null)
				try {
					output.close();
				} catch (IOException e) {
					System.out.println("Exporter: " + e.getMessage());
				}

		}

		recordGroup.clear();
		needUpdateData = false;
	}

	/**
	 * Writes one line per timestamp row: date column(s), the group's period, then one field per
	 * variable in loggerVariablesInfo order. Empty cells give empty fields, so the fields keep the
	 * header's column order.
	 */
	private void updateDataStd(FileOutputStream output) throws IOException {

		int begin = -1, end = -1, line = 0, column = 0;
		VariableInfo varInfo = null;
		String sText = "";

		// separadores
		String separador1 = parameters.getFieldSeparator();
		String separador2 = parameters.getDecimalSeparator();
		
		// formatea el valor reemplazando el separador decimal por uno personalizado
		String dataText = null;

		StringBuffer record = new StringBuffer();
		Calendar gcCalendar = GregorianCalendar.getInstance();

		double[] times = recordGroup.getDataTimes();	
		RecordValue[][] logs = recordGroup.getDataRecords();
		
		for (int i = 0; i < logs.length; i++) {

			record.delete(0, record.length());

			line++;
			column = 0;

			// Cada registro de datos puede tener una variable diferente para la
			// cual se solito el registro...
			int variablesCount = logs[i].length;
			// Times are held as double milliseconds and truncated to long.
			gcCalendar.setTimeInMillis((long)times[i]);
			
			if (splitDates) {
				
				// The millisecond argument is -1 when the time has no milliseconds and the
				// milliseconds otherwise; e.g. 12:00:00.250 passes 250.
				sText = Circontrol.formatDate(gcCalendar.getTime(), true, false, DateFormat.SHORT, DateFormat.MEDIUM, gcCalendar.get(Calendar.MILLISECOND) == 0 ? -1 : gcCalendar.get(Calendar.MILLISECOND));
				record.append(sText);
				
				record.append(separador1);
				
				sText = Circontrol.formatDate(gcCalendar.getTime(), false, true, DateFormat.SHORT, DateFormat.MEDIUM, gcCalendar.get(Calendar.MILLISECOND) == 0 ? -1 : gcCalendar.get(Calendar.MILLISECOND));
				record.append(sText);
				
				record.append(separador1);
				
			} else {
				
				sText = Circontrol.formatDate(gcCalendar.getTime(), true, true, DateFormat.SHORT, DateFormat.MEDIUM, gcCalendar.get(Calendar.MILLISECOND) == 0 ? -1 : gcCalendar.get(Calendar.MILLISECOND));
				record.append(sText);
				
				record.append(separador1);
			}
			
			// Período de agrupamiento
			sText = String.valueOf(recordGroup.getPeriod());
			record.append(sText);
			record.append(separador1);
			
			for (int j = 0; j < variablesCount; j++) {
			
				// Column j of the row belongs to variable j, whose decimals set the formatting.
				varInfo = loggerVariablesInfo.getVariableInfo(j);

				RecordValue data = logs[i][j];
				
				if (data == null)
					dataText = "";
				else
					dataText = Utils_2.formatText(data.getValue(), varInfo.getDecimals());				

				// Event values keep their own decimal separator and get a suffix: INTERRUPTION
				// "I", SAG "G", OVERVOLTAGE "O", TRANSIENT "Transient", anything else "?".
				// Duration, Vm and Va are added for every type except NONE and TRANSIENT, e.g.
				// "231.2 (G - 20 ms - Vm 229.8 - Va 230.0)".
				if (data instanceof RecordValueEVQ) {
					// evento
					if (data != null) {
						
						dataText += " (";
						
						switch (((RecordValueEVQ)data).getEventType()) {
						case RecordValueEVQ.INTERRUPTION:
							dataText += "I";
							break;
						case RecordValueEVQ.SAG:
							dataText += "G";
							break;
						case RecordValueEVQ.OVERVOLTAGE:
							dataText += "O";
							break;
						case RecordValueEVQ.TRANSIENT:
							dataText += "Transient";
							break;
						default:
							dataText += "?";
							break;
						}
						if ((((RecordValueEVQ)data).getEventType() != RecordValueEVQ.NONE) && (((RecordValueEVQ)data).getEventType() != RecordValueEVQ.TRANSIENT)) {
							
							dataText += " - ";
							dataText += ((RecordValueEVQ)data).getDuration();
							dataText += " ms";
							dataText += " - Vm ";
							dataText += Utils_2.formatText(((RecordValueEVQ)data).getAverageValue(), varInfo.getDecimals());
							dataText += " - Va ";
							dataText += Utils_2.formatText(((RecordValueEVQ)data).getPreviousValue(), varInfo.getDecimals());
						}					
						
						dataText += ")";
					}
					
					record.append(dataText);
				
				} else {

					// reemplaza el separador decimal
					dataText = replaceDecimalValue(dataText, separador2);
					
					record.append(dataText);
				}
				
				column++;
				// column counts the fields written, so the separator follows every field except
				// the last.
				if (column != variablesCount)
					record.append(separador1);
			}

			record.append("\n");

			output.write(record.toString().getBytes());
			output.flush();
		}
	}

	/**
	 * One line per row: the date as dd/MM/yyyy HH:mm:ss (two fields when dates are split), then
	 * for each RecordValueARM cell one field per harmonic from 2 to maxHarmonics. A harmonic
	 * missing from the cell, or an empty cell, still emits empty fields; cells of other types add
	 * no fields.
	 */
	private void updateDataArm(FileOutputStream output) throws IOException {

		int begin = -1, end = -1, line = 0, column = 0, maxHarmonics = MAX_HARMONICS, maxHarmonic = 0;
		VariableInfo varInfo = null;
		String sText = "";

		Date fecha = new Date();

		// separadores
		String separador1 = parameters.getFieldSeparator();
		String separador2 = parameters.getDecimalSeparator();
		String sFormato = "dd/MM/yyyy HH:mm:ss";

		// formatea el valor
		String dataText = null;

		StringBuffer record = new StringBuffer();
		
		double[] times = recordGroup.getDataTimes();	
		RecordValue[][] logs = recordGroup.getDataRecords();
		
		for (int i = 0; i < logs.length; i++) {

			record.delete(0, record.length());

			line++;
			column = 0;

			int variablesCount = logs[i].length;
			fecha.setTime((long) times[i]);
			

			// Fecha
			if (splitDates) {
				// With split dates the date field gets its own separator here, and the time field
				// uses the append below.
				sText = Utils_2.getStringDate(fecha, "dd/MM/yyyy");
				record.append(sText);
				record.append(separador1);
				sText = Utils_2.getStringDate(fecha, "HH:mm:ss");
			} else
				sText = Utils_2.getStringDate(fecha, sFormato);
			record.append(sText);
			record.append(separador1);
				
			for (int j = 0; j < variablesCount; j++) {

				// Obtención de la información de la variable
				varInfo = loggerVariablesInfo.getVariableInfo(j);

				// Obtención de los datos
				if ((logs[i][j] != null) && !(logs[i][j] instanceof RecordValueARM))
					continue;
				
				RecordValueARM data = (RecordValueARM)logs[i][j];
				
				// An empty cell still emits one separator per harmonic from 2 to 50, leaving off
				// the last one only for the final variable.
				if (data == null) {
					for (int h = 2; h <= maxHarmonics; h++)
						if ((j != variablesCount - 1) || (h != maxHarmonics))
							record.append(separador1);
					continue;
				}

				for (int h = 2; h <= maxHarmonics; h++) {

					// Busca un armónico
					int hIndex = data.getHarmonicIdx(h);
					if (hIndex < 0) {

						record.append(separador1);
						continue;	
					}

					dataText = Utils_2.formatText(data.getHarmonics().get(hIndex).getValue(), varInfo.getDecimals());
					dataText = replaceDecimalValue(dataText, separador2);
					
					record.append(dataText);

					// The trailing separator is left off when the last variable's value sits at
					// list position maxHarmonics - 2, which is 48.
					if ((j == variablesCount - 1) && (hIndex == maxHarmonics - 2)) {
						
						// no se añade separador
					} else
						record.append(separador1);
				}					
			}

			record.append("\n");

			output.write(record.toString().getBytes());
			output.flush();
		}
	}
	
	private void updateDataFo(FileOutputStream output) throws IOException {
		
		Date fecha = new Date();
		
		// separadores
		String separador1 = parameters.getFieldSeparator();
		String separador2 = parameters.getDecimalSeparator();
		String sFormato = "dd/MM/yyyy HH:mm:ss";

		StringBuffer record = new StringBuffer();
		
		double[] times = recordGroup.getDataTimes();	
		RecordValue[][] logs = recordGroup.getDataRecords();
		
		// Used only as the search key for binarySearch; the list holds separate objects.
		ValuesInfo valuesInfo = new ValuesInfo();
		Vector<ValuesInfo> valuesTimeSortedInfo = new Vector<ValuesInfo>();
		
		for (int i = 0; i < logs.length; i++) {

			int variables = logs[i].length;

			// Copia los datos a un array ordenado segun el tiempo
			// Prepara el correcto orden para todos los valores
			for (int j = 0; j < variables; j++) {

				VariableInfo varInfo = loggerVariablesInfo.getVariableInfo(j);
				
				if (!(logs[i][j] instanceof RecordValueFO))
					continue;
				
				RecordValueFO data = (RecordValueFO) logs[i][j];

				for (int k = 0; k < data.size(); k++) {

					double value = data.getMilliSeconds().get(k);
					
					valuesInfo.msec = value;

					// Busca el valor en la lista
					int idx = Collections.binarySearch(valuesTimeSortedInfo, valuesInfo);

					if ((idx >= 0) && (idx < valuesTimeSortedInfo.size())) {
						
						ValuesInfo valInf = valuesTimeSortedInfo.get(idx);
						
						if (valuesTimeSortedInfo.get(idx).msec == value) {
							
							// El tiempo existe anteriormente
							valInf.values.add(data.getValues().get(k));							
							valInf.vars.add(varInfo);	// asocia la variable al valor
								
						} else {
							
							if (valuesTimeSortedInfo.get(idx).msec > value) {

								ValuesInfo newInf = new ValuesInfo();
								newInf.msec = valuesInfo.msec;	// tiempo del valor
								newInf.values.add(data.getValues().get(k));
								newInf.vars.add(varInfo);		// asocia la variable al valor
								
								valuesTimeSortedInfo.insertElementAt(newInf, idx);
							}
						}
						
					} else {
						
						ValuesInfo newInf = new ValuesInfo();
						newInf.msec = valuesInfo.msec;
						newInf.values.add(data.getValues().get(k));
						newInf.vars.add(varInfo);		// asocia la variable al valor
						
						// E.g. idx -3 means insertion point 2, so the new time goes before the
						// element now at index 2.
						valuesTimeSortedInfo.insertElementAt(newInf, -(idx + 1));
					}
				}				
			}
			
			fecha.setTime((long) times[i]);

			// Fecha
			record.append(Utils_2.getStringDate(fecha, sFormato));
			record.append("\n");
			
			// Title line: a label for the time column, then variable titles in loggerVariablesInfo
			// order.
			record.append(Language.get("IDS_00853"));
			record.append(separador1);
			
			for (int j = 0; j < variables; j++) {
				
				record.append(loggerVariablesInfo.getVariableInfo(j).getTitleText());
				if (j < variables - 1)
					record.append(separador1);
			}
			
			record.append("\n");
			
			for (ValuesInfo valInf : valuesTimeSortedInfo) {
				
				// The offset is written with three decimals, then each value with its own
				// variable's decimals through the parallel vars list.
				record.append(replaceDecimalValue(Utils_2.formatText(valInf.msec, 3), separador2));
				record.append(separador1);
				
				for (int k = 0; k < valInf.values.size(); k++) {

					record.append(replaceDecimalValue(Utils_2.formatText(valInf.values.get(k).doubleValue(), valInf.vars.get(k).getDecimals()), separador2));
					
					if (k < valInf.values.size() - 1)
						record.append(separador1);
				}
				
				record.append("\n");
			}

			// Nueva línea
			record.append("\n");

			// With the BOM option the block is encoded as UTF-8, else in the platform default
			// charset.
			output.write(exportWithBom ? record.toString().getBytes("UTF-8") : record.toString().getBytes());
			output.flush();

			record.delete(0, record.length());
			// Each row's time list starts empty, so offsets never merge across rows.
			valuesTimeSortedInfo.clear();
		}
	}	
	
	/**
	 * One line of the FO layout: a time offset plus the values found at it, with vars kept
	 * parallel to values so each value keeps its variable's decimals. Ordered by msec alone, and
	 * this sorts after a null.
	 */
	private class ValuesInfo implements Comparable<ValuesInfo> {
		public double msec = Double.NaN;
		public Vector<Double> values = new Vector<Double>();
		public Vector<VariableInfo> vars = new Vector<VariableInfo>();

		@Override
		public int compareTo(ValuesInfo o) {
			
			int ret = 0;
			
			if (o == null)
				ret = 1;
			else if (this.msec < o.msec)
				ret = -1;
			else if (this.msec == o.msec)
				ret = 0;
			else
				ret = 1;
			
			return ret;
		}
	}
	
	/**
	 * Crea el diálogo para indicar las fechas de exportación y otros parámetros.
	 * Luego lanza el proceso.
	 * 
	 * @param startDate Fecha de inicio
	 * @param endDate Fecha final
	 * 
	 * @return Si toda va bien devuelve TRUE de lo contrario FALSE
	 */
	public boolean launchExport(Date startDate, Date endDate) {

		boolean ret = true;
		boolean accept = false;

		// Address and device id come from the constructor; without them no dialog is shown.
		if (parameters.getAddress() == null)
			return false;

		if (parameters.getDeviceId() == null)
			return false;

		String archivo = "";
		JFileChooser fchoExport = null;

		// Filter 0 stands until processVariableInfoThread sets the real filter from the device's
		// variable types.
		parameters.setVariableTypeFilter(0);	// TODAS las variables

		accept = false;
		while (!accept) {

			if (fchoExport == null)
				fchoExport = new JFileChooser();
			else
				fchoExport.setVisible(true);

			fchoExport.setMultiSelectionEnabled(false);
			fchoExport.setDialogTitle(Language.get("IDS_10212"));

			// Approve leaves the loop at once and any other answer returns false, so the loop body
			// runs a single time.
			if (fchoExport.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {

				archivo = fchoExport.getSelectedFile().getPath();				
				// Only the file name is lowercased before use.
				archivo = new File(fchoExport.getSelectedFile().getParentFile(), fchoExport.getSelectedFile().getName().toLowerCase()).getPath();
				accept = true;

			} else {

				ret = false;
				return ret;
			}
		}

		if (!"".equals(archivo)) {

			ExportDialog eDialog = new ExportDialog(null, startDate, endDate);
			eDialog.setVisible(true);

			boolean cancelado = eDialog.isCancel();
			if (!cancelado) {

				int opcion = -1;

				// The export dialog decides the extension, which is appended when the path doesn't
				// end with it: e.g. data.csv stays data.csv, data becomes data.csv and data.txt
				// becomes data.txt.csv.
				String extension = eDialog.isCsv() ? ".csv" : ".txt";

				String separador1 = "", separador2 = "";

				if (archivo.lastIndexOf(extension) != archivo.length() - 4)
					archivo += extension;

				boolean continuar = false;

				File logFile = new File(archivo);
				// An existing file is overwritten only after the user agrees.
				if (logFile.exists()) {

					opcion = JOptionPane.showConfirmDialog(null, Language.get("IDS_10202"), Language.get("IDS_10212"), JOptionPane.YES_NO_OPTION);
					continuar = (opcion == JOptionPane.YES_OPTION);

				} else {

					continuar = true;
				}


				if (!continuar) return false;

				separador1 = eDialog.getSeparador1();
				separador2 = eDialog.getSeparador2();

				// Guarda los parametros
				parameters.setFile(archivo);
				parameters.setFrom(eDialog.getBeginDate());
				parameters.setTo(eDialog.getEndDate());
				parameters.setGroupBy(eDialog.getPeriod());
				parameters.setFieldSeparator(separador1);
				parameters.setDecimalSeparator(separador2);
				exportWithBom = eDialog.isBom();
				splitDates = eDialog.isSplitDates();
			}

			// The dialog is disposed on both paths before the cancel check.
			eDialog.dispose();
			eDialog = null;
			if (cancelado) return false;

			// Blocks until the export thread hides the progress dialog; the method then returns
			// true.
			export();
		}

		return ret;
	}

	/**
	 * Poll loop: each pass runs every stage, and each stage acts only when its thread is in the
	 * right state. The order lets one pass process the info response and start the first records
	 * request, or process a records response and write the completed day. Afterwards one message
	 * tells whether the export was cancelled, found no variables or finished. The finally block
	 * always closes the progress dialog, which releases the thread blocked in export().
	 */
	@Override
	public void run() {

		try {

			while (true) {

				// Pasos por realizar
				launchVariableInfoThread();
				processVariableInfoThread();
				launchRecordsThread();
				processRecordsThread();
				updateData();
				
				// Stops when variable info produced an empty list, when finish is set or when
				// Cancel was pressed; cancel takes effect only between passes, and a running
				// request thread is not interrupted.
				if (((hasVariables == false) && (loggerVariablesInfo != null)) ||
						(finish == true) ||
						(progressDialog.isCancel() == true)) break;
				
				Thread.sleep(50);
			}

			// Cancel is checked first, so a cancel pressed after the last day still reports
			// cancellation.
			if (progressDialog.isCancel()) {
				
				JOptionPane.showMessageDialog(null, Language.get("IDS_15266"));
				
			} else {
				
				// Also reached when variable info couldn't be read, since hasVariables is then
				// still false.
				if (!hasVariables) {
					JOptionPane.showMessageDialog(null, Language.get("IDS_15267"));
				} else {
				
					JOptionPane.showMessageDialog(null, Language.get("IDS_15268"));
				}
			}

		} catch (InterruptedException e) {

			System.out.println("Exporter: " + e.getMessage());

		} finally {

			progressDialog.setVisible(false);
			progressDialog.dispose();
			progressDialog = null;
		}
	}

	/********************
	 *******************
	 * Clases internas *
	 *******************
	 ********************/

	private class TypeSelectiondialog extends JDialog implements ActionListener {

		/**
		 * The combo lists each supported flag found in varTypes, and types holds the same flags in
		 * the same order, so the combo index selects the type.
		 */
		private JLabel text;
		private JComboBox typesList;
		private JButton okButton, cancelButton;
		/**
		 * Set only by the Cancel button; OK and the window's close box just hide the dialog.
		 */
		private boolean canceled;
		private int[] types;

		public TypeSelectiondialog(Window parentComponent, int varTypes) {

			super(parentComponent);

			this.setTitle(Language.get("IDS_15088"));
			this.setModal(true);

			canceled = false;

			text = new JLabel(Language.get("IDS_00544"));
			typesList = new JComboBox();
			typesList.setRenderer(new TypesListCellRenderer());
			
			ImageIcon ok = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/ok.gif"));
			okButton = new JButton(Language.get("IDS_10050"), ok);
			okButton.setActionCommand("OK");
			okButton.addActionListener(this);
			// Stays disabled unless at least one supported type matches varTypes.
			okButton.setEnabled(false);

			ImageIcon cancel = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/cancel.gif"));
			cancelButton = new JButton(Language.get("IDS_10051"), cancel);
			cancelButton.setActionCommand("CANCEL");
			cancelButton.addActionListener(this);
			
			XCLayout gbButton = new XCLayout(true);
			gbButton.addSize(7.0);
			gbButton.addSize(40.0);
			gbButton.addSize(6.0);
			gbButton.addSize(40.0);
			gbButton.addSize(7.0);

			JPanel buttonsPanel = new JPanel();
			buttonsPanel.setOpaque(false);
			buttonsPanel.setLayout(gbButton);
			buttonsPanel.add(new JPanel());
			buttonsPanel.add(okButton);
			buttonsPanel.add(new JPanel());
			buttonsPanel.add(cancelButton);
			buttonsPanel.add(new JPanel());

			XCLayout glMain = new XCLayout(false);
			glMain.addSize(50.0);
			glMain.addSize(-Utils_2.getComponentHeight(text));
			glMain.addSize(-1.0);
			glMain.addSize(-Utils_2.getComponentHeight(typesList));
			glMain.addSize(50.0);
			glMain.addSize(-1.0);
			glMain.addSize(-Utils_2.getPanelHeight(buttonsPanel));
			glMain.addSize(-1.0);
			
			JPanel panelText = new JPanel(glMain);
			panelText.setLayout(glMain);
			panelText.add(new JPanel());
			panelText.add(text);
			panelText.add(new JPanel());
			panelText.add(typesList);
			panelText.add(new JPanel());
			panelText.add(new JPanel());
			panelText.add(buttonsPanel);
			panelText.add(new JPanel());
			
			XCLayout glDialog = new XCLayout(true);
			glDialog.addSize(-1.0);
			glDialog.addSize(100.0);
			glDialog.addSize(-1.0);
			
			this.getContentPane().setLayout(glDialog);
			this.getContentPane().add(new JPanel());
			this.getContentPane().add(panelText);
			this.getContentPane().add(new JPanel());
			
			int[] typesId = VariableInfo.getSupportedFlags();
			
			Vector<Integer> availableTypes = new Vector<Integer>();
			
			DefaultComboBoxModel modelo = (DefaultComboBoxModel)typesList.getModel();
						
			for (int i = 0; i < typesId.length; i++) {
			
				// A flag is offered when any of its bits is set in varTypes.
				if ((varTypes & typesId[i]) != 0) {
					
					availableTypes.add(typesId[i]);
				}
			}
			
			if (availableTypes.isEmpty()) {
				
				// no hay tipos
				
			} else {
				
				types = new int [availableTypes.size()];
				
				for (int i = 0; i < availableTypes.size(); i++) {
					
					modelo.addElement(availableTypes.get(i));
					types[i] = availableTypes.get(i);
				}
				
				okButton.setEnabled(true);								
			}
			
			pack();
			
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			setMinimumSize(new Dimension(320, 140));
			// Centers a fixed 320 x 140 window on screen, overriding the packed size; e.g. on 1920
			// x 1080 it lands at x 800, y 470.
			setBounds((screenSize.width - 320) / 2,
					(screenSize.height - 140) / 2,
					320, 140);
		}

		protected void doCancel()	{			

			canceled = true;
			setVisible(false);
		}

		public boolean isCanceled() {			
			return canceled;
		}

		public int getVarType() {
				
			// types and the combo model were filled in the same order, so the selected index picks
			// the matching flag.
			return types[typesList.getSelectedIndex()];
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			// OK only hides the modal dialog, returning control to processVariableInfoThread with
			// canceled still false.
			if ("OK".equals(e.getActionCommand()))
				setVisible(false);
			else if ("CANCEL".equals(e.getActionCommand())) 
				doCancel();
		}
		
		private class TypesListCellRenderer implements ListCellRenderer {
			
			/**
			 * Shows the type name from VariableInfo.getVariableTypeText instead of the raw integer
			 * flag; the default renderer does the rest.
			 */
			protected DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();
			
			@Override
			public Component getListCellRendererComponent(JList list, Object value,
					int index, boolean isSelected, boolean cellHasFocus) {
				
				if (value != null) 						
					value = VariableInfo.getVariableTypeText((Integer)value);
				
				return (JLabel)defaultRenderer.getListCellRendererComponent(
						list, value, index, isSelected, cellHasFocus);
			}	
		}
	}

	/**
	 * Ordered, filtered list of the device's variable metadata; index i here is column i in
	 * recordGroup rows and in every exported layout.
	 */
	public class LoggerVariablesInfo {

		private Vector<VariableInfo> variablesInfo;
		private int flags;
		
		public LoggerVariablesInfo(HashMap<String, VariableInfo> varsInfo, Vector<String> sortedVariables, int variableTypeFilter) {

			variablesInfo = new Vector<VariableInfo>();
			flags = 0;

			Iterator<String> varIds = sortedVariables.iterator();	// Vector con la lista de variables

			VariableInfo varInfo = null;

			while (varIds.hasNext()) {

				String vID = varIds.next();	// id. de variable

				varInfo = varsInfo.get(vID);	// intenta obtener el objeto 'varInfo'

				// Skips ids with no metadata, variables without flags and variables lacking any
				// bit of the filter; e.g. filter 4 keeps flags 4 and 5 but not 1, and filter 0
				// keeps every variable that has a flag.
				if (
						(varInfo == null) ||		// descarta si la info no cuadra
						(varInfo.getFlags() == 0) || 
						((varInfo.getFlags() & variableTypeFilter) != variableTypeFilter)
						) continue;

				variablesInfo.add(varInfo.clone());

				// flags ends up as the OR of every kept variable's flags.
				flags |= varInfo.getFlags();
			}
		}


		/**
		 * Returns null for an index outside 0..size()-1 instead of throwing.
		 */
		public VariableInfo getVariableInfo(int id) {

			VariableInfo ret = null;

			if ((id >= 0) && (id < variablesInfo.size()))
				ret = variablesInfo.get(id);

			return ret;
		}

		public Vector<String> getIds() {

			Vector<String> ids = new Vector<String>();

			Iterator<VariableInfo> iterator = variablesInfo.iterator();
			while (iterator.hasNext())
				ids.add(iterator.next().getId());

			return ids;
		}
		
		/**
		 * Same order as getIds but with getIdEx values; these ids are sent to the records service
		 * and become recordGroup's column keys.
		 */
		public Vector<String> getIdsEx() {

			Vector<String> ids = new Vector<String>();

			Iterator<VariableInfo> iterator = variablesInfo.iterator();
			while (iterator.hasNext())
				ids.add(iterator.next().getIdEx());

			return ids;
		}

		public int size() {
			return variablesInfo.size();
		}

		public int getFlags() {			
			
			return flags;
		}
	}

	/**
	 * Steps through the export range one day at a time and, within each day, through variable
	 * blocks of VARIABLES_PER_BLOCK; processRecordsThread advances the block after each response
	 * and the day after a day's last block.
	 */
	public class ValuesRequest {

		private Date begin, end;
		private Date currentBegin, currentEnd;
		private int totalDays;
		private int currentVariableBlock, totalVariablesBlocks, totalVariables;

		public final static int VARIABLES_PER_BLOCK = 50;

		public ValuesRequest(Date begin, Date end, int variables) {

			this.begin = begin;
			this.end = end;

			this.currentBegin = null;
			this.currentEnd = null;

			this.totalDays = 0;

			// Negative counts become 0. Blocks are ceil(variables / 50), e.g. 120 variables give 3
			// blocks: 0-49, 50-99, 100-119.
			this.totalVariables = variables < 0 ? 0 : variables;

			this.currentVariableBlock = 0;
			this.totalVariablesBlocks = (int)Math.ceil(totalVariables / (double)VARIABLES_PER_BLOCK);

			if ((this.begin != null) && (this.end != null)){

				// Days are rounded up, e.g. a range of 2.5 days counts as 3; an end before begin
				// counts as 0 and leaves no day to request.
				double dDays = (this.end.getTime() - this.begin.getTime()) / (1000.0d * 60.0d * 60.0d * 24.0d);

				if (dDays < 0.0)
					totalDays = 0;
				else if (dDays >= 0.0)
					totalDays = (int)Math.ceil(dDays);

				// Positions the first window, so the first request can be made without another
				// call.
				doDayForward();
			}					
		}

		public Date getCurrentDateBegin() {
			return currentBegin;
		}

		public Date getCurrentDateEnd() {

			return currentEnd;	
		}

		public int getTotalDays() {
			return totalDays;
		}

		/**
		 * Whole days from begin to the current window start, truncated; doDayForward must have set
		 * currentBegin first.
		 */
		public int getCurrentIndexDate() {

			double dIndex = 0.0;

			dIndex = (this.currentBegin.getTime() - this.begin.getTime()) / (1000.0d * 60.0d * 60.0d * 24.0d);

			return (int)dIndex;
		}

		public int getCurrentIndexVariableBegin() {
			return currentVariableBlock * VARIABLES_PER_BLOCK;
		}

		/**
		 * Last index of the current block, clamped to the final variable; e.g. block 2 of 120: 100
		 * + 49 = 149 clamps to 119.
		 */
		public int getCurrentIndexVariableEnd() {

			int end = getCurrentIndexVariableBegin() + VARIABLES_PER_BLOCK - 1;

			if (end >= totalVariables)
				end = totalVariables - 1;

			return end;
		}

		public int getTotalVariablesBlock() {
			return totalVariablesBlocks;
		}

		public int getCurrentVariableBlock() {			
			return currentVariableBlock;
		}

		/**
		 * Moves to the next one-day window and returns true, or returns false when no day remains.
		 * The first call opens begin to begin + 1 day; later calls move both start and end a day,
		 * with the end clamped to end. E.g. day 1 00:00 to day 3 12:00 gives day 1 to day 2, day 2
		 * to day 3, day 3 00:00 to 12:00, then false.
		 */
		public boolean doDayForward() {


			if (totalDays == 0)
				return false;

			if ((currentBegin != null) && (currentBegin.getTime() >= end.getTime()))
				return false;

			Date next = null;
			Calendar calendar = Calendar.getInstance();

			if ((currentBegin == null) && (currentEnd == null)) {

				currentBegin = new Date(begin.getTime());
				currentEnd = new Date(begin.getTime());

			} else {

				calendar.setTime(currentBegin);
				calendar.add(GregorianCalendar.DATE, 1);

				next = calendar.getTime();
				currentBegin.setTime(next.getTime());
			}

			// The start has already moved when this check fails, so on false the window start lies
			// past the range while currentEnd is unchanged.
			if (currentBegin.getTime() >= end.getTime())
				return false;

			calendar.setTime(currentEnd);
			calendar.add(GregorianCalendar.DATE, 1);

			next = calendar.getTime();
			currentEnd.setTime(next.getTime());

			if (currentEnd.getTime() > end.getTime())
				currentEnd.setTime(end.getTime());

			return true;
		}

		/**
		 * Wraps back to block 0 after the last block, ready for the next day.
		 */
		public void doForwardVariableBlock() {

			currentVariableBlock++;

			if (currentVariableBlock >= totalVariablesBlocks)
				currentVariableBlock = 0;

			return;
		}
	}

	/**
	 * Modal progress window whose Cancel button only sets a flag; the export thread polls isCancel
	 * and hides the dialog itself.
	 */
	public class ProgressDialog extends JDialog {

		private JLabel titleText;
		private JLabel descriptionText;
		private JProgressBar progressBar;
		private JButton cancelButton;

		// Control de la acción del botón canel
		private boolean cancel;

		public ProgressDialog(JDialog owner) {

			super(owner, true);
			
			// Título del dialogo
			this.setTitle(Language.get("IDS_10137"));
			
			// labels
			titleText = new JLabel(" ");
			descriptionText = new JLabel(" ");
			
			// progress bar
			progressBar = new JProgressBar(0, 100);
			
			cancel = false;

			// Buttons
			ImageIcon cancelIcon = new ImageIcon(getClass().getResource("/resources/cancel.png"));
			cancelButton = new JButton(Language.get("IDS_10051"), cancelIcon);
			cancelButton.setActionCommand("CANCEL");
			cancelButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					setCancel();			
				}
			});

			// Close operation
			this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

			// Progress bar panel
			XCLayout progressbarLayout = new XCLayout(true);
			progressbarLayout.addSize(100.0);
			
			JPanel progressbarPanel = new JPanel(progressbarLayout);
			progressbarPanel.add(progressBar);
			
			// Button panel
			XCLayout buttonsLayout = new XCLayout(true);
			buttonsLayout.addSize(30.0);
			buttonsLayout.addSize(40.0);
			buttonsLayout.addSize(30.0);
			
			JPanel buttonsPanel = new JPanel(buttonsLayout);
			buttonsPanel.add(new JPanel());
			buttonsPanel.add(cancelButton);
			buttonsPanel.add(new JPanel());

			// Centered panel
			XCLayout titleLayout = new XCLayout(false);
			titleLayout.addSize(-1.0);
			titleLayout.addSize(-Utils_2.getComponentHeight(titleText));
			titleLayout.addSize(-3.0);
			titleLayout.addSize(-Utils_2.getComponentHeight(descriptionText));
			titleLayout.addSize(-1.0);
			titleLayout.addSize(-Utils_2.getPanelHeight(progressbarPanel));
			titleLayout.addSize(-3.0);
			titleLayout.addSize(-Utils_2.getPanelHeight(buttonsPanel));
			titleLayout.addSize(-1.0);
			
			JPanel titlePanel = new JPanel(titleLayout);
			titlePanel.add(new JPanel());
			titlePanel.add(titleText);
			titlePanel.add(new JPanel());
			titlePanel.add(descriptionText);
			titlePanel.add(new JPanel());
			titlePanel.add(progressbarPanel);
			titlePanel.add(new JPanel());
			titlePanel.add(buttonsPanel);
			titlePanel.add(new JPanel());
			
			// Main layout
			XCLayout mainLayout = new XCLayout(true);
			mainLayout.addSize(-1.0);
			mainLayout.addSize(100.0);
			mainLayout.addSize(-1.0);
			
			this.getContentPane().setLayout(mainLayout);
			this.getContentPane().add(new JPanel());
			this.getContentPane().add(titlePanel);
			this.getContentPane().add(new JPanel());
		}

		/**
		 * Called by the Cancel button and by Exporter when it stops an export, so run() reports
		 * cancellation.
		 */
		private void setCancel() {
			cancel = true;
		}

		public boolean isCancel() {
			return cancel;
		}

		public void setTitleText(String title) {
			titleText.setText(title != null ? title : " ");
		}

		public void setDescriptionText(String description) {
			descriptionText.setText(description != null ? description : " ");
		}

		/**
		 * Clamps to 0..100, the bar's range; e.g. 130 shows as 100.
		 */
		public void setProgress(int progress) {

			if (progress < 0) progress = 0;
			if (progress > 100) progress = 100;

			progressBar.setValue(progress);
		}
	}
	
}
