/*
 * Shared status codes, where 1, 2 and 4 each occupy a separate bit.
 */
package Base;

public interface StatusBarInterface {
	public final int COM_OK = 1;
	public final int COM_ERROR = 2;
	public final int COM_NOT_INITIALIZED = 4;
}
