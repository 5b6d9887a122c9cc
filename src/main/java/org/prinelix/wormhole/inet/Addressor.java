package org.prinelix.wormhole.inet;

/**
 * Where a client connects: host, port, and the timeout in ms for connecting and reading.
 */
public interface Addressor {

	public String getHost();

	public int getPort();

	public int getTimeout();

	public static class DefaultAddressor implements Addressor {

		private String host;

		private int port;

		private int timeout;

		public DefaultAddressor(String host, int port, int timeout) {
			this.host = host;
			this.port = port;
			this.timeout = timeout;
		}

		public String getHost() {
			return host;
		}

		public int getPort() {
			return port;
		}

		public int getTimeout() {
			return timeout;
		}
	}
}
