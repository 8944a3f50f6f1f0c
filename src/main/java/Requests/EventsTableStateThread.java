package Requests;

import Base.Events.EventList;
import Base.JBlocks.JTableEventBlock;

import Beans.Events.Event;

import Utils.FileXmlManager;
import Utils.XMLSupport.XMLTableEvent;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Vector;

import org.w3c.dom.Document;

/**
 * Thread encargado de parsear los valores de la tabla de eventos y obtener el .xml correspondiente
 * del thread EventsStateThread. Después de realizarse el parseo de los valores guarda el documento
 * generado en un parseo mediante DOM.
 */
public class EventsTableStateThread extends EventsStateThread
{
	// variables protegidas --------------------------------------------------
	protected String tableId;
	/**
	 * Null until run() saves the table file. It stays null if values are missing, the deviceId is
	 * absent or saving fails.
	 */
	protected String tableFilePath;
	protected JTableEventBlock block; // bloque JTableEventBlock que nos sirve para guardar la información de la tabla
	protected int rows;

	// Constructores ---------------------------------------------------------
	/**
	 * Constructor principal de la clase EventsTableStateThread.
	 * @param source, string que contiene la url de la aplicación/host.
	 * @param tableId, string que contiene el id de la table leida del archivo xml.
	 * @param block, bloque JTableEventBlock que nos sirve para guardar la información de la tabla
	 */
	public EventsTableStateThread(String source, String tableId, JTableEventBlock block)
	{
		super(source);
		this.tableId = tableId;
		// Works on a clone, so later changes to the caller's block do not alter this table.
		this.block = block.clone();
		tableFilePath = null;
		rows = 0;
	}

	// Getters ---------------------------------------------------------------
	/**
	 * @return tableFilePath, string que contiene el tableFilePath generado en le run().
	 */
	public String getTableFilePath()
	{
		return tableFilePath;
	}

	public int getRows()
	{
		return rows;
	}
	// Setters ---------------------------------------------------------------
	public void setValues(String deviceId, Vector<Event> values)
	{
		this.values = new HashMap<String, Vector<Event>>();
		this.values.put(deviceId, new Vector<Event>());

		// cargo una copia de los eventos recibidos
		for(Event item : values)
		{
			this.values.get(deviceId).add(item.clone());
		}
	}

	// Runnable --------------------------------------------------------------
	/**
	 * Método principal del Thread, que obtiene el tableXML final a partir de los valores
	 * de la columna y el block
	 */
	@Override
	public void run()
	{
		// Asks the server only when no values were supplied through setValues.
		if ((values == null) && (getURLConnection(0)))
		{
			InputStream inputStream = null;
			// realitzo la conexion
			responsecode = tryToConnect(); 
			// si ha ido bien
			if (responsecode == HttpURLConnection.HTTP_OK)
			{
				// obtenemos el inputStream
				inputStream = getInputStream();
				// leemos el inputStream y construimos
				// los vectores de values
				if (inputStream != null)
					parseXML(inputStream); 
			}
			// liberamos todos los recursos
			closeAll(inputStream);
		}
		// A failed connection or parse leaves values null, and no table is generated.
		if(values == null) return;
		// Si el HashMap de values no tiene el deviceID salgo
		if(!values.containsKey(deviceId))
			return;
		
		// variables que nos hacen falta para los filtros
		double minItrp = (block.isFilterInterruption()==true) ? block.getFilterInterruptionValue() : Double.NaN;
		double minVolt = (block.isFilterSag()==true) ? block.getFilterSagValue() : Double.NaN;
		double maxVolt = (block.isFilterOvervoltage()==true) ? block.getFilterOverVoltageValue() : Double.NaN;
		
		// creo el EventList y le doy valores del deviceId correspondiente.
		EventList list = new EventList(minItrp, minVolt, maxVolt);
		Vector<Event> events = null;
		
		// múltiples situaciones que nos harán falta a la hora de dibujar la tabla
		if(block.isShowPhaseIII() ||
				(block.isShowPhase1() && block.isShowPhase2() && block.isShowPhase3()))
		{
			// With the three-phase view, or with all three phases shown, the device's events are
			// used unfiltered.
			events = values.get(deviceId);
		}
		else
		{
			// creao un nuevo array de Events con la visibilidad de las tablas
			events = new Vector<Event>();
			
			for(Event item : values.get(deviceId))
			{
				// Events whose phase is not 1, 2 or 3 are dropped here whenever filtering applies.
				if (	(item.getPhase() == 1 && block.isShowPhase1()) ||
						(item.getPhase() == 2 && block.isShowPhase2()) ||
						(item.getPhase() == 3 && block.isShowPhase3()) )
				{
					events.add(item);
				}
			}
		}
		
		// actualizo el eventList en funcion de los eventos parseados.
		list.setListaNormal(events);
		// si compactado lo intento agrupar
		if(block.isCompact())
		{
			// Hysteresis must be set before compact() groups the events.
			list.setHisteresis(block.getHysteresis());
			list.compact();
		}
		// si Trifasico creo la lista trifasica correspondiente.
		if(block.isShowPhaseIII())
		{
			// The three-phase list is built after compaction, so it works on the compacted events.
			list.modTrifasicaActiva(list.setTrifasica());
		}
		
		// Para generar la tabla
		Document doc = new XMLTableEvent(block, list, deviceId).createTableXml();
		
		if(doc != null)
		{
			try
			{
				String tempDir = FileXmlManager.getItemsTempFileDir();
				FileXmlManager.saveXmlToFile(doc, tempDir, tableId + ".xml");
				
				// genero el tableFilePath con el directorio temporal y el tableId
				tableFilePath = FileXmlManager.getFileName(tempDir, tableId, "xml");
				// Counts every "row" element at any depth of the generated document.
				rows = doc.getElementsByTagName("row").getLength();
			}
			catch(IOException e)
			{
				// On a save failure tableFilePath stays null and rows keeps its previous value.
				System.out.println("File not found");
			}
		}
		
	}
	

}
