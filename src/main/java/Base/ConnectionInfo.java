package Base;

/**
 * A server connection the user has saved: its name, host and port.
 */
public class ConnectionInfo {

	private String ip = "";
	private Integer port = 80;
	private String name = "";

	public ConnectionInfo() {
	}

	public ConnectionInfo(String ip, int port, String name) {
		this.ip = ip;
		this.port = port;
		this.name = name;
	}

	/**
	 * From "host:port"; without a port the default 80 stays.
	 */
	public ConnectionInfo(String ipAndPort) {
		int colon = ipAndPort.lastIndexOf(':');
		if (colon < 0) {
			ip = ipAndPort;
		} else {
			ip = ipAndPort.substring(0, colon);
			port = Integer.valueOf(ipAndPort.substring(colon + 1).trim());
		}
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIPAndPort() {
		return ip + ":" + port;
	}

	/** "name (host:port)", or "host:port" without a name. */
	public String getText() {
		if (name == null || name.isEmpty())
			return getIPAndPort();
		return name + " (" + getIPAndPort() + ")";
	}

	/** The label of the entry in the list of recent connections. */
	public String getHTMLText() {
		if (name == null || name.isEmpty())
			return "<html><b>" + getIPAndPort() + "</b></html>";
		return "<html><b>" + name + "</b> (" + getIPAndPort() + ")</html>";
	}
}
