package SelvoVan.Events.Messages;

import java.util.Vector;

/**
 * Estructura de un mensaje de TreeGroupAction
 *
 */
public class TreeGroupAction 
{
	// Munsaje	
	public static final int NONE 		= 0;
	public static final int ADD_GROUP	= 1;
	public static final int MODIFY_GROUP = 2;
	public static final int DELETE_GROUP = 3;
	public static final int ADD_DEVICE	= 4;
	public static final int DELETE_DEVICE = 5;
	public static final int MOVE_GROUP	= 6;
	public static final int COPY_GROUP	= 7;
	public static final int MOVE_DEVICE	= 8;
	public static final int COPY_DEVICE	= 9;

	// Valor mínimo y máximo del mensaje
	private final int MIN_ACTION = NONE;
	/**
	 * These bounds must match the lowest and highest constants above. An action added after
	 * COPY_DEVICE needs MAX_ACTION raised, or setAction stores it as NONE.
	 */
	private final int MAX_ACTION = COPY_DEVICE;

	// Mensaje
	private int action;
	
	// Parametros del mensaje
	private Vector<String> params;

	/**
	 * Constructor
	 */
	public TreeGroupAction() {
		action = NONE;
		params = new  Vector<String>();
	}

	/**
	 * Asigna el mensaje indicado
	 * @param action Mensaje indicado
	 */
	public void setAction(int action) 
	{
		// Out-of-range values are stored as NONE rather than rejected, so callers cannot tell a
		// bad value from an explicit NONE.
		if ((action < MIN_ACTION) || (action > MAX_ACTION))
			action = NONE;
		
		this.action = action;
	}
	
	/**
	 * Devuleve el mensaje actual
	 * @return Mensaje actual
	 */
	public int getAction() {
	
		return action;
	}
	
	/**
	 * Añade un parametro al mensaje
	 * @param param Parametro a añadir
	 */
	public void addParam(String param) {
		// Null parameters are dropped silently.
		if (param != null)
			params.add(param);
	}

	/**
	 * Devuelve el vector de parametros
	 * @return Vector de parametros
	 */
	public  Vector<String> getParams() {
		
		// Returns the live vector, so changes made by the caller alter this message.
		return params;
	}
		
	/**
	 * Reinicializa los parametros
	 */
	public void clear() {
		action = NONE;
		params.clear();
	}
}
