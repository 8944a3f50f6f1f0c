package Events;

import java.util.EventListener;

/**
 * Listener de los eventos de tipo IPConnectionEvent
 */
public interface IPConnectionListener extends EventListener {
/**
 * Metodo del listener que se ha de implementar cuando se escucha este tipo de eventos
 * @param mbe IPConnectionEvent
 */
  public void ipConnectionEvent(IPConnectionEvent mbe);
}
