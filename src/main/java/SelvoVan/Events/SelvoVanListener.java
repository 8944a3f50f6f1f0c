/*
 * Callback interface through which SelvoVanEvent instances reach registered receivers.
 */
package SelvoVan.Events;

import java.util.EventListener;

/**
 * SelvoVanListener
 *
 */
public interface SelvoVanListener extends EventListener {

	void selvoVanEvent(SelvoVanEvent event);
	
}
