/*
 * Defines an AWT event whose ids stand for toolbar actions, each placed just above
 * AWTEvent.RESERVED_ID_MAX so none overlaps an id AWT keeps for itself. GraphViewPV hands these
 * events to every registered SelvoVanListener.
 */
package SelvoVan.Events;

import java.awt.AWTEvent;

/**
 * EVENTO PERSONALIZADO DE GRÁFICOS
 * 
 */
public class SelvoVanEvent extends AWTEvent {
		  
	/**
	 * The ids run one by one from RESERVED_ID_MAX + 1 to RESERVED_ID_MAX + 22. A new action should
	 * take the next unused offset, because two constants with the same value could not be told
	 * apart by a listener.
	 */
	public static final int TB_EXPORT_DEVICES = AWTEvent.RESERVED_ID_MAX + 1;
	public static final int TB_EXPORT_GROUPS = AWTEvent.RESERVED_ID_MAX + 2;
	public static final int TB_EXPORT_UNITS = AWTEvent.RESERVED_ID_MAX + 3;
	public static final int TB_EXPORT_CALCULATED_VARIABLES = AWTEvent.RESERVED_ID_MAX + 4;
	public static final int TB_RESET = AWTEvent.RESERVED_ID_MAX + 5;
	public static final int TB_DEVICE = AWTEvent.RESERVED_ID_MAX + 6;
	public static final int TB_CLEAR_INFORMATION = AWTEvent.RESERVED_ID_MAX + 7;
	public static final int TB_EXPAND_OR_COLLAPSE = AWTEvent.RESERVED_ID_MAX + 8;
	public static final int TB_CONFIG_DRIVER = AWTEvent.RESERVED_ID_MAX + 9;
	public static final int TB_ADD_DRIVER = AWTEvent.RESERVED_ID_MAX + 10;
	public static final int TB_DELETE_DRIVER = AWTEvent.RESERVED_ID_MAX + 11;
	public static final int TB_MODIFY_DRIVER = AWTEvent.RESERVED_ID_MAX + 12;
	public static final int TB_MONITORIZE_DRIVER = AWTEvent.RESERVED_ID_MAX + 13;
	public static final int TB_EXPORT_DRIVER = AWTEvent.RESERVED_ID_MAX + 14;
	public static final int TB_TREE_GROUPS_ACTION = AWTEvent.RESERVED_ID_MAX + 15;
	public static final int TB_MODIFY_DOWNLOAD_CONFIG = AWTEvent.RESERVED_ID_MAX + 16;
	public static final int TB_MANUAL_DOWNLOAD = AWTEvent.RESERVED_ID_MAX + 17;
	public static final int TB_THEADER = AWTEvent.RESERVED_ID_MAX + 18;
	public static final int TB_CALCULATED_VARIABLES = AWTEvent.RESERVED_ID_MAX + 19;
	public static final int TB_CLONE_TO_WINDOW = AWTEvent.RESERVED_ID_MAX + 20;
	public static final int TB_MOVE_TO_WINDOW = AWTEvent.RESERVED_ID_MAX + 21;
	public static final int TB_REGISTERS_FILE = AWTEvent.RESERVED_ID_MAX + 22;
	
	/**
	 * AWTEvent stores the source and id as given; nothing here checks that id is one of the
	 * constants above.
	 */
	public SelvoVanEvent(Object source, int id) {
        super(source, id);
    }
	
}
