/*
 * Callback that VersionUpdateService invokes for each status event it dispatches.
 */
package Base.Updates;

import java.util.EventObject;

public interface VersionUpdateListener {
	public void processVersionUpdateEvent(EventObject evt);
}
