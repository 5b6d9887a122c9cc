/*
 * Wraps four WAKAP CardService calls: list cards, fetch one card, add a card with front and back
 * images, and delete a card. Each task reads its inputs from the params map under fixed keys,
 * builds a protobuf request, calls the blocking stub and wraps any exception in a RuntimeException
 * with the same message. Outcomes go to the nested abstract callback given to the constructor.
 * Only GetCardsTask overrides doInBackground, substituting an empty map when no params array is
 * passed.
 */
package com.taldatec.montgomery.provider.network.whp;

import com.google.protobuf.ByteString;
import com.prinelix.relativity.storage.Mirrors;
import com.prinelix.relativity.task.AbstractAsyncTask;
import com.prinelix.relativity.task.AbstractCallback;
import com.prinelix.relativity.util.FileUtil;
import com.wakakeeper.waka.WAKAP;

import java.util.Collections;
import java.util.Map;

import org.prinelix.wormhole.client.oio.WormholeOioRpcChannel;
import org.prinelix.wormhole.whp.WHP;

/**
 * Card service calls; each doTask opens its own RPC channel and closes it when it ends, failed or not.
 */
public class CardServiceTasks {
	
	// Get Cards List
	
	public static class GetCardsTask extends AbstractAsyncTask<WAKAP.Cards> {
		
		private GetCardsCallback callback;
		
		public GetCardsTask(GetCardsCallback callback) {
			super(null);
			this.callback = callback;
		}
		
		@Override
		protected WAKAP.Cards doInBackground(Map<String, Object>... params) {
			WAKAP.Cards result = null;
            try {
                result = doTask((params == null) ? Collections.<String, Object>emptyMap() : params[0]);
            } catch (Throwable e) {
                super.setExceptioned(true);
                super.doExp(e);
            }
            return result;
		}
		
		@Override
		protected WAKAP.Cards doTask(Map<String, Object> params) {
			WormholeOioRpcChannel channel = null;
			try {
				channel = Channels.getRpcChannel();
				WAKAP.CardService.BlockingInterface service = WAKAP.CardService.newBlockingStub(channel);
				// Listing takes no arguments, so the empty WHP.Void default instance is sent and
				// params is never read.
				return service.getCards(channel.newRpcController(), WHP.Void.getDefaultInstance());
			} catch (Exception e) {
				throw new RuntimeException(e.getMessage(), e);
			} finally {
				if (channel != null) {
					channel.close();
				}
			}
		}
		
		@Override
		public void doSuccess(WAKAP.Cards result) {
			callback.doSuccess(result);
		}
		
		@Override
		public void doException(Throwable exception) {
			// Base handling runs first, then the caller's callback. Every task in this class uses
			// the same order.
			super.doException(exception);
			callback.doException(exception);
		}
		
		public static abstract class GetCardsCallback extends AbstractCallback {
			public abstract void doSuccess(WAKAP.Cards result);
		}
		
	}
	
	// Get Card Info
	
	public static class GetCardInfoTask extends AbstractAsyncTask<WAKAP.Card> {
		
		private GetCardInfoCallback callback;
		
		public GetCardInfoTask(GetCardInfoCallback callback) {
			super(null);
			this.callback = callback;
		}
		
		@Override
		protected WAKAP.Card doTask(Map<String, Object> params) {
			// Key "cardId" matches what RPC.getCardInfo stores. The cast runs before the try, so a
			// value of another type fails with an unwrapped ClassCastException.
			Long cardId = (Long) params.get("cardId");
			
			WormholeOioRpcChannel channel = null;
			try {
				channel = Channels.getRpcChannel();
				WAKAP.CardService.BlockingInterface service = WAKAP.CardService.newBlockingStub(channel);
				final WAKAP.Card.Builder request = WAKAP.Card.newBuilder();
				request.setCardId(cardId);
				return service.getCardInfo(channel.newRpcController(), request.build());
			} catch (Exception e) {
				throw new RuntimeException(e.getMessage(), e);
			} finally {
				if (channel != null) {
					channel.close();
				}
			}
		}
		
		@Override
		public void doSuccess(WAKAP.Card result) {
			callback.doSuccess(result);
		}
		
		@Override
		public void doException(Throwable exception) {
			super.doException(exception);
			callback.doException(exception);
		}
		
		public static abstract class GetCardInfoCallback extends AbstractCallback {
			public abstract void doSuccess(WAKAP.Card result);
		}
		
	}
	
	// Add Card
	
	public static class AddCardTask extends AbstractAsyncTask<Void> {
		
		private AddCardCallback callback;
		
		public AddCardTask(AddCardCallback callback) {
			super(null);
			this.callback = callback;
		}
		
		@Override
		protected Void doTask(Map<String, Object> params) {
			// Keys match those put by RPC.addCard. All four are cast before any channel is opened.
			String title = (String) params.get("title");
			String cardNo = (String) params.get("cardNo");
			String frontPath = (String) params.get("frontPath");
			String backPath = (String) params.get("backPath");
			
			WormholeOioRpcChannel channel = null;
			try {
				// The channel is opened before either image file is read, so a failed file read
				// still reaches the finally and closes it.
				channel = Channels.getRpcChannel();
				WAKAP.CardService.BlockingInterface service = WAKAP.CardService.newBlockingStub(channel);
				final WAKAP.Card.Builder request = WAKAP.Card.newBuilder();
				request.setTitle(title);
				request.setCardNumber(cardNo);
				// Each image carries only the file name from FileUtil.getFileName, material type
				// kImgae and the bytes from Mirrors.getBytes, copied into a ByteString.
				request.setFrontImage(WAKAP.WKMultimedia.newBuilder()
						.setFileName(FileUtil.getFileName(frontPath))
						.setMeterialType(WAKAP.WKMeterialType.kImgae)
						.setContent(ByteString.copyFrom(Mirrors.getBytes(frontPath)))
						.build());
				// Built the same way as the front image. Both images are read before addCard is
				// called, so the RPC is never sent with only one of them.
				request.setBackImage(WAKAP.WKMultimedia.newBuilder()
						.setFileName(FileUtil.getFileName(backPath))
						.setMeterialType(WAKAP.WKMeterialType.kImgae)
						.setContent(ByteString.copyFrom(Mirrors.getBytes(backPath)))
						.build());
				service.addCard(channel.newRpcController(), request.build());
			} catch (Exception e) {
				throw new RuntimeException(e.getMessage(), e);
			} finally {
				if (channel != null) {
					channel.close();
				}
			}
			// A Void result of null signals success and is forwarded unchanged to
			// AddCardCallback.doSuccess.
			return null;
		}
		
		@Override
		public void doSuccess(Void result) {
			callback.doSuccess(result);
		}
		
		@Override
		public void doException(Throwable exception) {
			super.doException(exception);
			callback.doException(exception);
		}
		
		public static abstract class AddCardCallback extends AbstractCallback {
			public abstract void doSuccess(Void result);
		}
		
	}
	
	// DeleteCard
	
	public static class DeleteCardTask extends AbstractAsyncTask<Void> {
		
		private DeleteCardCallback callback;
		
		public DeleteCardTask(DeleteCardCallback callback) {
			super(null);
			this.callback = callback;
		}
		
		@Override
		protected Void doTask(Map<String, Object> params) {
			// Same key as GetCardInfoTask, stored by RPC.deleteCard.
			Long cardId = (Long) params.get("cardId");
			
			WormholeOioRpcChannel channel = null;
			try {
				channel = Channels.getRpcChannel();
				WAKAP.CardService.BlockingInterface service = WAKAP.CardService.newBlockingStub(channel);
				final WAKAP.Card.Builder request = WAKAP.Card.newBuilder();
				request.setCardId(cardId);
				// The service's reply is discarded. Success is signalled only by returning without
				// an exception.
				service.deleteCard(channel.newRpcController(), request.build());
			} catch (Exception e) {
				throw new RuntimeException(e.getMessage(), e);
			} finally {
				if (channel != null) {
					channel.close();
				}
			}
			return null;
		}
		
		@Override
		public void doSuccess(Void result) {
			callback.doSuccess(result);
		}
		
		@Override
		public void doException(Throwable exception) {
			super.doException(exception);
			callback.doException(exception);
		}
		
		public static abstract class DeleteCardCallback extends AbstractCallback {
			public abstract void doSuccess(Void result);
		}
		
	}
	
}
