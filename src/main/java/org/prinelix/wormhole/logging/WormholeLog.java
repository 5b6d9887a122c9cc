package org.prinelix.wormhole.logging;

import org.apache.commons.logging.impl.SimpleLog;

/**
 * The client's default log: commons-logging's SimpleLog (to System.err) under the name "wormhole".
 */
public class WormholeLog extends SimpleLog {

	private static final long serialVersionUID = 1L;

	public WormholeLog() {
		super("wormhole");
	}
}
