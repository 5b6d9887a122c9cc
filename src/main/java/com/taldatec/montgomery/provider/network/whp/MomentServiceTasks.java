/*
 * Runs two WAKAP MomentService calls: fetching public moments and publishing a moment with text
 * and photos. Each task gets a channel from Channels.getRpcChannel, makes one blocking call,
 * closes the channel in finally and rethrows failures as RuntimeException. Results go to the
 * nested abstract callback, and the base doException runs before the callback's. The fetch builds
 * its request after the channel opens, while publish reads every photo file before any channel
 * exists.
 */
package com.taldatec.montgomery.provider.network.whp;

import com.google.protobuf.ByteString;
import com.prinelix.relativity.storage.Mirrors;
import com.prinelix.relativity.task.AbstractAsyncTask;
import com.prinelix.relativity.task.AbstractCallback;
import com.prinelix.relativity.util.FileUtil;
import com.wakakeeper.waka.WAKAP;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.prinelix.wormhole.client.oio.WormholeOioRpcChannel;

public class MomentServiceTasks {
	
	// GetPublicMomentTask
	
	public static class GetPublicMomentTask extends AbstractAsyncTask<WAKAP.PublicMoment> {
		
		private GetPublicMomentCallback callback;
		
		public GetPublicMomentTask(GetPublicMomentCallback callback) {
			super(null);
			this.callback = callback;
		}
		
		@Override
		protected WAKAP.PublicMoment doInBackground(Map<String, Object>... params) {
			WAKAP.PublicMoment result = null;
            try {
                result = doTask((params == null) ? Collections.<String, Object>emptyMap() : params[0]);
            } catch (Throwable e) {
                super.setExceptioned(true);
                super.doExp(e);
            }
            return result;
		}
		
		@Override
		protected WAKAP.PublicMoment doTask(Map<String, Object> params) {
			WormholeOioRpcChannel channel = null;
			try {
				channel = Channels.getRpcChannel();
				WAKAP.MomentService.BlockingInterface service = WAKAP.MomentService.newBlockingStub(channel);
				WAKAP.PublicMoment.Builder request = WAKAP.PublicMoment.newBuilder();
				Long momentId = (Long) params.get("momentId");
				// momentId is optional, and RPC.getMoments may store null. For example,
				// getMoments(null, cb) sends the request with no boundary line, while
				// getMoments(42L, cb) sets it to 42.
				if (momentId != null) {
					request.setBoundaryLine(momentId);
				}
				return service.getPublicMoment(channel.newRpcController(),request.build());
			} catch (Exception e) {
				throw new RuntimeException(e.getMessage(), e);
			} finally {
				if (channel != null) {
					channel.close();
				}
			}
		}
		
		@Override
		public void doSuccess(WAKAP.PublicMoment result) {
			callback.doSuccess(result);
		}
		
		@Override
		public void doException(Throwable exception) {
			super.doException(exception);
			callback.doException(exception);
		}
		
		public static abstract class GetPublicMomentCallback extends AbstractCallback {
			public abstract void doSuccess(WAKAP.PublicMoment result);
		}
		
	}
	
	// Publish Moment
	
	public static class PublishMomentTask extends AbstractAsyncTask<WAKAP.PublishMoment> {
		
		private PublishMomentCallback callback;
		
		public PublishMomentTask(PublishMomentCallback callback) {
			super(null);
			this.callback = callback;
		}
		
		@Override
		protected WAKAP.PublishMoment doTask(Map<String, Object> params) {
			final WAKAP.PublishMoment.Builder request = WAKAP.PublishMoment.newBuilder();
			
			final WAKAP.Moment.Builder moment = WAKAP.Moment.newBuilder();
			String detail = (String) params.get("detail");
			moment.setContent(detail);
			// Unchecked cast of the collection RPC.addMoment stored. A null collection throws in
			// the loop before the try and escapes unwrapped. An empty collection gives a moment
			// with no media.
			Collection<String> photos = (Collection<String>) params.get("photos");
			// Each path becomes one media entry, in iteration order. The file's whole content is
			// copied into a ByteString via Mirrors.getBytes.
			for (String photo : photos) {
				final WAKAP.WKMultimedia.Builder media = WAKAP.WKMultimedia.newBuilder();
				media.setMeterialType(WAKAP.WKMeterialType.kImgae);
				media.setFileName(FileUtil.getFileName(photo));
				media.setContent(ByteString.copyFrom(Mirrors.getBytes(photo)));
				moment.addMultiMedias(media.build());
			}
			// Passing the builder makes protobuf build the nested moment at this point, so later
			// changes to moment are not sent.
			request.setMoment(moment);
			
			WormholeOioRpcChannel channel = null;
			try {
				channel = Channels.getRpcChannel();
				WAKAP.MomentService.BlockingInterface service = WAKAP.MomentService.newBlockingStub(channel);
				// The publish response is returned and later forwarded to
				// PublishMomentCallback.doSuccess.
				return service.publishMoment(channel.newRpcController(), request.build());
			} catch (Exception e) {
				throw new RuntimeException(e.getMessage(), e);
			} finally {
				if (channel != null) {
					channel.close();
				}
			}
		}
		
		@Override
		public void doSuccess(WAKAP.PublishMoment result) {
			callback.doSuccess(result);
		}
		
		@Override
		public void doException(Throwable exception) {
			super.doException(exception);
			callback.doException(exception);
		}
		
		public static abstract class PublishMomentCallback extends AbstractCallback {
			public abstract void doSuccess(WAKAP.PublishMoment result);
		}
		
	}
	
}
