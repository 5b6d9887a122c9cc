/*
 * Fetches one shop's details over RPC as an asynchronous task. doTask reads the Long under
 * "shopId", builds a Shop request carrying only that id, makes one blocking getShopInfo call and
 * returns the reply as the result. doSuccess and doException pass the outcome to the
 * ShopInfoCallback given to the constructor.
 */
package com.taldatec.montgomery.provider.network.whp;

import com.prinelix.relativity.task.AbstractAsyncTask;
import com.prinelix.relativity.task.AbstractCallback;
import com.wakakeeper.waka.WAKAP;

import java.util.Map;

import org.prinelix.wormhole.client.oio.WormholeOioRpcChannel;

public class ShopServiceTasks {
	
	public static class ShopInfoTask extends AbstractAsyncTask<WAKAP.Shop> {
		private ShopInfoCallback callback;
		
		public ShopInfoTask(ShopInfoCallback callback) {
			super(null);
			this.callback = callback;
		}

		@Override
		protected WAKAP.Shop doTask(Map<String, Object> params) {
			// The value must be a Long; any other type fails this cast, and the catch below turns
			// that into the same unchecked failure as an RPC error.
			Long shopId = (Long)params.get("shopId");
			WormholeOioRpcChannel channel = null;
			try {
				channel = Channels.getRpcChannel();
				WAKAP.ShopService.BlockingInterface blockingInterface = WAKAP.ShopService.newBlockingStub(channel);
				// A fresh channel is opened for every call and closed once the call ends.
				return blockingInterface.getShopInfo(
					channel.newRpcController(),
					WAKAP.Shop.newBuilder().setShopId(shopId).build());
			} catch(Exception e) {
				// Every failure, checked or not, leaves as a RuntimeException that keeps the
				// original message and has the original as its cause.
				throw new RuntimeException(e.getMessage(), e);
			} finally {
				if (channel != null) {
					channel.close();
				}
			}
		}

		@Override
		public void doSuccess(WAKAP.Shop result) {
			callback.doSuccess(result);
		}

		/**
		 * The base handling runs before the callback is told, so the callback sees the failure
		 * last.
		 */
		@Override public void doException(Throwable t) { super.doException(t); callback.doException(t); }
		
		public static abstract class ShopInfoCallback extends AbstractCallback {
			public abstract void doSuccess(WAKAP.Shop s);
		}
	}
	
}
