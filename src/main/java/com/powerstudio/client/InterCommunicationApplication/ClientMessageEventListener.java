package com.powerstudio.client.InterCommunicationApplication;

import java.util.EventListener;

/**
 * Receives the messages that another start of the program sends to the running one.
 */
public interface ClientMessageEventListener extends EventListener {

	public void processMessageEvent(Object message);
}
