/*
 * Holds the connection settings as plain mutable fields that are read and written only through the
 * getters and setters. Nothing is checked here, so the port and timeout stay 0 and the strings
 * stay null until they are set. The tests show APIExecutor rejecting such an unset config with
 * IllegalArgumentException.
 */
package genesis.api.libs;

/**
 * The connection settings: the host and port of the API server, the read timeout in
 * milliseconds, and the user and instance that every request names.
 */
public class InterfaceMgrSocketConfig {

	/** The host. */
	private String host;

	/** The port. */
	private int port = 0;

	/** The user. */
	private String user;

	/** The instance. */
	private String instance;

	/** The timeout. */
	private int timeout = 0;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getInstance() {
		return instance;
	}

	public void setInstance(String instance) {
		this.instance = instance;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
}
