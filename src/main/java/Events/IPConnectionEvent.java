package Events;

import java.awt.AWTEvent;

/**
 * Evento que indicia se ha producido el reconnect
 */
public class IPConnectionEvent extends AWTEvent {

    /**
     * The id is stored unchanged; IP_RECONNECT is the only id this class defines.
     */
    public IPConnectionEvent(Object source, int id) {
        super(source, id);
    }

    /**
     * Constante que se le asigna a la creacion del evento cuando se ha producido un reconexxion
     * El AWTEvent id sete pone a esta valor
     */
    public final static int IP_RECONNECT = 2000;
}
