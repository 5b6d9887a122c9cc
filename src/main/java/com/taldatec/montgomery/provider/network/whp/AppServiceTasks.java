/*
 * Runs two calls to the WAKAP AppService over a blocking RPC channel: registering the installed
 * app and sending feedback text. Each doTask opens a fresh channel from Channels.getRpcChannel,
 * makes one blocking call, closes the channel in finally and rethrows any failure as a
 * RuntimeException. Outcomes go to the nested abstract callback given to the constructor, and
 * doException runs the base handling before the callback's.
 */
package com.taldatec.montgomery.provider.network.whp;

import com.prinelix.relativity.app.ActivityManager;
import com.prinelix.relativity.task.AbstractAsyncTask;
import com.prinelix.relativity.task.AbstractCallback;
import com.prinelix.relativity.util.Packages;
import com.wakakeeper.waka.WAKAP;

import java.util.Collections;
import java.util.Map;

import org.prinelix.wormhole.client.oio.WormholeOioRpcChannel;

public class AppServiceTasks {
	
	public static class RegisterTask extends AbstractAsyncTask<WAKAP.App> {
		
		private RegisterCallback callback;
		
		public RegisterTask(RegisterCallback callback) {
			super(null);
			this.callback = callback;
		}
		
		@Override
		protected WAKAP.App doInBackground(Map<String, Object>... params) {
			WAKAP.App result = null;
            try {
                result = doTask((params == null) ? Collections.<String, Object>emptyMap() : params[0]);
            } catch (Throwable e) {
                super.setExceptioned(true);
                super.doExp(e);
            }
            return result;
		}
		
		@Override
		protected WAKAP.App doTask(Map<String, Object> params) {
			WormholeOioRpcChannel channel = null;
			try {
				final WAKAP.App.Builder request = WAKAP.App.newBuilder();
				// Version code and package name are both read through the root fragment activity
				// at the time the task runs.
				request.setVersion(Packages.getVerCode(ActivityManager.getRootFragmentActivity()));
				request.setPackageName(Packages.getPackageName(ActivityManager.getRootFragmentActivity()));
				request.setPlatform(WAKAP.App.Platform.android);
				channel = Channels.getRpcChannel();
				WAKAP.AppService.BlockingInterface service = WAKAP.AppService.newBlockingStub(channel);
				return service.register(channel.newRpcController(), request.build());
			} catch (Exception e) {
				// The stack trace is printed before rethrowing. The wrapped exception keeps the
				// original message and cause.
				e.printStackTrace();
				throw new RuntimeException(e.getMessage(), e);
			} finally {
				// channel stays null if getRpcChannel threw, so only a channel that was actually
				// opened gets closed.
				if (channel != null) {
					channel.close();
				}
			}
		}
		
		@Override
		public void doSuccess(WAKAP.App result) {
			callback.doSuccess(result);
		}
		
		@Override
		public void doException(Throwable exception) {
			super.doException(exception);
			callback.doException(exception);
		}
		
		public static abstract class RegisterCallback extends AbstractCallback {
			public abstract void doSuccess(WAKAP.App result);
		}
		
	}
	
	// Feedback
	
	public static class FeedbackTask extends AbstractAsyncTask<Void> {
		
		private FeedbackCallback callback;
		
		public FeedbackTask(FeedbackCallback callback) {
			super(null);
			this.callback = callback;
		}
		
		@Override
		protected Void doTask(Map<String, Object> params) {
			String detail = (String) params.get("detail");
			
			// The request is built outside the try, so an error here escapes unwrapped and no
			// channel is opened. One such error is a null detail rejected by the protobuf setter.
			final WAKAP.Feedback.Builder request = WAKAP.Feedback.newBuilder();
			request.setMessage(detail);
			WormholeOioRpcChannel channel = null;
			try {
				channel = Channels.getRpcChannel();
				WAKAP.AppService.BlockingInterface service = WAKAP.AppService.newBlockingStub(channel);
				service.doFeedback(channel.newRpcController(), request.build());
			} catch (Exception e) {
				throw new RuntimeException(e.getMessage(), e);
			} finally {
				if (channel != null) {
					channel.close();
				}
			}
			// For a Void task, null is the only return value. doSuccess ignores it and calls the
			// no-argument callback.
			return null;
		}
		
		@Override
		public void doSuccess(Void result) {
			callback.doSuccess();
		}
		
		@Override
		public void doException(Throwable exception) {
			super.doException(exception);
			callback.doException(exception);
		}
		
		public static abstract class FeedbackCallback extends AbstractCallback {
			public abstract void doSuccess();
		}
		
	}
	
}
