package org.prinelix.wormhole.client.oio;

import com.google.protobuf.BlockingRpcChannel;
import com.google.protobuf.RpcController;

/**
 * A blocking channel over one connection; its owner closes it.
 */
public interface WormholeOioRpcChannel extends BlockingRpcChannel {

	public RpcController newRpcController();

	public void close();
}
