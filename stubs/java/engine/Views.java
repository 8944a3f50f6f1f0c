/*
 * Part of the engine stand-in (not the monitoring engine): the view endpoints of the client
 * (screens, reports, device views, status tree, forcing, setup and filter dialogs, variable selection).
 */
package engine;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Views {

	private final ClientEndpoints c;

	Views(ClientEndpoints c) {
		this.c = c;
	}

	/** The view types of a device: {id, title}. */
	List<String[]> viewTypes(Plant.Device d) {
		List<String[]> l = new ArrayList<String[]>();
		l.add(new String[] { "ALL", "All variables" });
		return l;
	}

	ConfigEndpoints.Reply handle(String method, String path, Map<String, List<String>> q, String body) throws IOException {
		return null;
	}
}
