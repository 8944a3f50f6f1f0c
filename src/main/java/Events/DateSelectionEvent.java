package Events;

import java.awt.AWTEvent;

/**
 * Evento que indica se ha seleccionado una fecha
 */
public class DateSelectionEvent  extends AWTEvent {

    /**
     * The id is stored unchanged; DATE_SELECTION is the only id this class defines.
     */
    public DateSelectionEvent(Object source, int id) {
        super(source, id);
    }

    /**
     * Constante que se le asigna a la creación del evento cuando se ha seleccionado una fecha.
     * El AWTEvent id sete pone a esta valor
     */
    public final static int DATE_SELECTION = 2000;
}
