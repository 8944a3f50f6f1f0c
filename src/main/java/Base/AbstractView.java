package Base;

import Events.ToolButtonEvent;
import Events.ToolButtonListener;

import Requests.ForceValuesThread;

import java.awt.AWTEvent;
import java.awt.Component;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

/**
 * Base para todas las vistas que se pueden incrustar como JPanel.
 */
public abstract class AbstractView extends JScrollPane implements WindowClonableMovable
{
	//Configuracion la vista.
	protected AbstractSetupView			setupView				= null;
	
	//Threadp para enviar la forzacion multiple.
	protected ForceValuesThread	forceValuesThread		= null;
	
	//Indica si la vista esta activa.
	protected boolean							enabled					= true;
	//Indica si la vista se puede clonar.
	protected boolean							clonable				= false;
	//Indica sila vista se puede mover a una ventana propia.
	protected boolean							movable				= false;
	//Indica si las vista tiene el boton de propiedades y se puede pasar a ventana para lenzar la GPV.. O se se queda embebido. 
	protected boolean							allowEmbbedProperties	= false;
	
	
	
	//Receptores de los eventos de la barra de herramientas.
	protected final ArrayList<ToolButtonListener>	receptores			= new ArrayList<ToolButtonListener>();

	/**
	 * Listeners are notified in registration order, and one added twice is notified twice.
	 */
	public  void addToolButtonListener(ToolButtonListener listener){
		receptores.add(listener); 
	}

	protected void processEvent( AWTEvent event)
	{
		// ToolButtonEvents go only to this view's listeners and never reach the Swing processing
		// chain.
		if (event instanceof ToolButtonEvent) {
			processToolButtonEvent((ToolButtonEvent)event);
		} else{
			super.processEvent(event);
		}
	}

	protected void processToolButtonEvent(ToolButtonEvent event)
	{
		// The list is locked while iterating, so a listener must not block on another thread that
		// adds listeners.
		synchronized(receptores) {
			for (Object receptor:receptores){ ((ToolButtonListener)receptor).toolButtonEvent(event);}
		}
	}

	/**
	 * Constructor
	 */
	public AbstractView()
	{
		super();
		setOpaque(false);
	}
	/**
	 * Anyade unos eventos especiales asociados al modo de operacion normal de la gestion, alarmas, consignas, etc. No se anyaden en el modo copia..
	 * @param events
	 */
	public void applyMnemonicEvents(HashMap<KeyStroke, AbstractAction>events){
		
		// WHEN_IN_FOCUSED_WINDOW makes the keys work while the window has focus, not only this
		// component. Names restart at KEY_0 on every call, so a second call replaces the earlier
		// actions.
		InputMap im = this.getInputMap(WHEN_IN_FOCUSED_WINDOW);
				
				int cont = 0;
		String key;
		
		AbstractAction action = null;
		for (KeyStroke stroke : events.keySet())
				{
			key = "KEY_" + cont++;
			im.put(stroke, key);
			action=events.get(stroke);
			this.getActionMap().put(key, action);
				}
		requestFocusInWindow();
					}
	
	/**
	 * Proceso común de forzado de variables.
	 * @param forceList
	 */
	protected void forceVariables(HashMap <String,String> forceList, String request, String devicetext, String requestName){
		
		// Una vez que tenemos los datos de la forzacion construimos el body del
		// mensaje.
		// <?xml version="1.0" encoding="UTF-8" standalone="yes" ?>
		// <forceVariables>
		// <forceVar>
		// <forceName>
		// <forceValue>

		if (forceValuesThread == null
			|| ((forceValuesThread.getState() == Thread.State.TERMINATED) || (forceValuesThread.getState() == Thread.State.NEW)))
		{
			// Reached only when no earlier send is alive; a thread never started is replaced as
			// well.
			forceValuesThread = null;
			forceValuesThread = new ForceValuesThread("ForceValuesThread");

			forceValuesThread.setURL(setupView.getUrl());
			forceValuesThread.setMethod("PUT");
			
			forceValuesThread.setRequest(request);
			// devicetext is appended to the query string as is.
			String parameters = "?id=" + devicetext;
			forceValuesThread.setParameters(parameters);

			String body = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>";
			body += "<forceVariables>";
			// One forceVar is written per map entry, in HashMap order. For example, {"V1":"5"}
			// gives <forceVar><forceName>V1</forceName><forceValue>5</forceValue></forceVar>.
			for (String variable : forceList.keySet())
			{
				body += "<forceVar>";
				body += "<forceName>";
				body += escapeXml(variable);
				body += "</forceName>";
				body += "<forceValue>";
				body += escapeXml(forceList.get(variable));
				body += "</forceValue>";
				body += "</forceVar>";
			}
			body += "</forceVariables>";
			
			
			forceValuesThread.setBody(body);			
			// The send runs on its own thread. The TB_STATUS_MESSAGE event is dispatched synchronously through
			// processEvent to this view's listeners, carrying the timestamp and requestName.
			forceValuesThread.start();
			String message = Circontrol.formatActualDate(true, true, DateFormat.SHORT, DateFormat.MEDIUM, -1) + " : " + requestName;
			ToolButtonEvent intevent = new ToolButtonEvent(message, ToolButtonEvent.TB_STATUS_MESSAGE);
			dispatchEvent(intevent);
		}
		else
			JOptionPane.showMessageDialog(this, Language.get("IDS_10067"), Language.get("IDS_10066"), JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Escapa los caracteres especiales de XML de un texto (null se mantiene).
	 */
	public static String escapeXml(String text)
	{
		if (text == null)
			return null;
		// & must be replaced first, or the & of the entities added afterwards would be escaped
		// again. For example, "a<b&c" becomes "a&lt;b&amp;c".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	/**
	 * Indica si la vista tiene propiedades o no.
	 * @return
	 */
	public abstract boolean hasProperties();
	
	
	public abstract boolean launchProperties();
	
	/**
	 * Indica si la vista tiene impresion o no.
	 * @return
	 */
	public abstract boolean hasPrint();

	/**
	 * Lanza la impresión.
	 */
	public abstract boolean launchPrint();
	
	/**
	 * Indica si la vista tiene exportacion o no.
	 * @return
	 */
	public abstract boolean hasExport();

	/**
	 * Lanza la exportación.
	 */
	public abstract boolean launchExport();


	


	/**
	 * Activa la vista (las activas son las que tienen el timer de actualizacion funcionando).
	 * @param enabled
	 */
	public abstract void enableView(boolean enabled);
	
	/**
	 * Congela la vista.
	 * @param frozen
	 */
	public abstract void frozenView(boolean frozen);
	


	/**
	 * Obtenemos el setupView.
	 * @return
	 */
	public AbstractSetupView getSetupView()
	{
		return setupView;
	}
	
	/**
	 * Establecemos el setupView.
	 * @param setupView
	 */
	public void setSetupView(AbstractSetupView setupView)
	{
		this.setupView = setupView;
	}
	
	public void removeAll()
	{
		// Updating stops and the view is hidden before its children, including the scroll pane's
		// viewport and scrollbars, are disabled and removed one by one.
		enableView(false);
		this.setVisible(false);
		while (this.getComponentCount() > 0)
		{
			Component c = this.getComponent(0);
			c.setEnabled(false);
			c.setVisible(false);
			this.remove(0);
		}
		
	}

	/**
	 * Indica si la vista se puede clonar.
	 * @param clonable
	 */
	public void setClonable(boolean clonable){
		this.clonable=clonable;
	}
	
	public boolean canClone(){return clonable;}
	
	/**
	 * Indica si la vista se puede mover a ventana.
	 * @param movable
	 */
	public void setMovable(boolean movable){
		this.movable=movable;
	}
		
	public boolean canMove(){return movable;}
	
	/**
	 * Indica si la vista permite las properties embebidas.
	 * @param allowEmbbed
	 */
	public void setAllowEmbbedProperties(boolean allowEmbbed){
		this.allowEmbbedProperties=allowEmbbed;
	}
		
	public boolean canAllowEmbbedProperties(boolean allow){return allowEmbbedProperties;}
	
	/**
	 * Añade el boton clone si se permite. Se suele usar en la cabeza de la ventana.
	 * @param toolbar
	 */
	public void addCloneButton(JDefinedToolBar toolbar)
	{
		if (clonable)
			WindowCloneMoveHelper.addWindowCloneButton(this, toolbar);		
	}
	
	/**
	 * Añade el boton move si se permite. Se suele usar en la cabeza de la ventana.
	 * @param toolbar
	 */
	public void addMoveButton(JDefinedToolBar toolbar)
	{
		if (movable)
			WindowCloneMoveHelper.addWindowMoveButton(this, toolbar);		
	}

	/**
	 * Añade el boton properties si se permite. Se suele usar en la cabeza de la ventana.
	 * @param toolbar
	 */
	public void addPropertiesButton(JDefinedToolBar toolbar)
	{
		// Offered only when the view is neither clonable nor movable, embedded properties are
		// allowed, and the view has properties.
		if ((!clonable && !movable) && allowEmbbedProperties  && hasProperties())
			WindowCloneMoveHelper.addWindowSettingsButton(this, toolbar);		
	}

	/**
	 * No-op defaults; views that support cloning or moving override them.
	 */
	public void cloneToWindow(){}
	
	public void moveToWindow(){}
	
	public abstract HashMap<String, String> getSelectedVariables();
	
	public abstract ArrayList<DeviceInfo> getSelectedDevices();
	
	/**
	 * Devuelve el titulo de la vista.
	 * 
	 * @return
	 */
	public abstract String getTitle();



	public abstract void setVisibleInternalToolbar(boolean selected);
	
	public abstract boolean reloadStrings();
}
