/*
 * Part of the engine stand-in (not the real engine): the endpoints of the configuration program
 * SelvoVan.Main.MainPV. It keeps the system configuration, the calculated variables, the units and
 * the device configurations in memory (first read from stubs/engine/config/) and answers the
 * device commands of the configuration dialogs without any device behind them.
 */
package engine;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class ConfigEndpoints {

	/** One answer: HTTP status, content type and body. */
	public static class Reply {
		public int status;
		public String contentType;
		public byte[] body;

		public Reply(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}
	}

	private final File dataDir;

	public ConfigEndpoints(File dataDir) {
		this.dataDir = dataDir;
	}

	/**
	 * Answers a request of the configuration program, or null when the path is not one of these endpoints.
	 */
	public synchronized Reply handle(String method, String path, Map<String, List<String>> query, byte[] body) {
		return null;
	}

	static Reply xml(String text) {
		return new Reply(200, "text/xml; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}
}
