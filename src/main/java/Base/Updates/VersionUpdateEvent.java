/*
 * Event whose source is the status itself, one of the Integer codes below, so listeners read it
 * through getSource().
 */
package Base.Updates;

import java.util.EventObject;

public class VersionUpdateEvent extends EventObject{
	private static final long serialVersionUID = 7988561357865738187L;
	
	public static final Integer UPDATE_ERROR = -1;
	public static final Integer UPDATE_FILE_DOWNLOADED = 1;
	
	public VersionUpdateEvent(Object source){
		super(source);
	}
}
