package org.prinelix.wormhole.core;

/**
 * The server of clients built without an addressor, from the system properties wormhole.host and
 * wormhole.port.
 */
public class Configuration {

	public static String getHost() {
		return System.getProperty("wormhole.host", "localhost");
	}

	public static int getPort() {
		return Integer.getInteger("wormhole.port", 38080);
	}
}
