package com.powerstudio.client.InterCommunicationApplication;

import Base.Circontrol;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.SwingUtilities;

/**
 * Passes short text messages between two starts of the program on this machine, through the
 * file <java.io.tmpdir>/AppletScada/ClientMessage.txt. Created with a listener, it is the running
 * instance's receiving side: a thread looks for the file every 250 ms, deletes it and hands its
 * text to the listener on the event dispatch thread. Created with null, it only sends.
 */
public class ClientMessageCommunication implements Runnable {

	public static final String MESSAGE_FILENAME = "ClientMessage.txt";
	private static final long POLL_TIME = 250;

	private ClientMessageEventListener listener = null;
	private Thread thread = null;
	private volatile boolean disposed = false;

	public ClientMessageCommunication(ClientMessageEventListener listener) {
		this.listener = listener;
		if (listener != null) {
			thread = new Thread(this, "ClientMessageCommunication");
			thread.setDaemon(true);
			thread.start();
		}
	}

	private static File getMessageFile() {
		File dir = new File(System.getProperty("java.io.tmpdir"), Circontrol.APPLETSCADA_TEMP_DIR);
		dir.mkdirs();
		return new File(dir, MESSAGE_FILENAME);
	}

	/**
	 * Leaves the message for the running instance. The text is written aside and moved in place,
	 * so the receiver never reads half a message.
	 */
	public void sendMessage(String message) {
		try {
			File file = getMessageFile();
			File part = new File(file.getPath() + ".part");
			Files.write(part.toPath(), message.getBytes(StandardCharsets.UTF_8));
			Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (Exception e) {
			System.out.println("ClientMessageCommunication : " + e.getMessage());
		}
	}

	public void run() {
		File file = getMessageFile();
		while (!disposed) {
			try {
				Thread.sleep(POLL_TIME);
				if (file.exists()) {
					File taken = new File(file.getPath() + ".read");
					Files.move(file.toPath(), taken.toPath(), StandardCopyOption.REPLACE_EXISTING);
					final String message = new String(Files.readAllBytes(taken.toPath()), StandardCharsets.UTF_8);
					taken.delete();
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							if (!disposed)
								listener.processMessageEvent(message);
						}
					});
				}
			} catch (InterruptedException e) {
				return;
			} catch (Exception e) {
				System.out.println("ClientMessageCommunication : " + e.getMessage());
			}
		}
	}

	/** Stops receiving. */
	public void dispose() {
		disposed = true;
		if (thread != null)
			thread.interrupt();
	}
}
