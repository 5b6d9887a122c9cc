/*
 * Asks the server to send a verification code to a mobile number, either before registration or
 * for password recovery. Each request runs as an asynchronous task with its own callback. Both
 * doTask methods read "mobile", make one blocking ValidCodeService call over a channel closed in
 * finally, and return null when the reply code is 0. Other codes become a RuntimeException with a
 * fixed message, and the catch rewraps it with the same message. doException runs the base
 * handling before it notifies the callback.
 */
package com.taldatec.montgomery.provider.network.whp;

import com.prinelix.relativity.task.AbstractAsyncTask;
import com.prinelix.relativity.task.AbstractCallback;
import com.wakakeeper.waka.WAKAP;

import java.util.Map;

import org.prinelix.wormhole.client.oio.WormholeOioRpcChannel;
import org.prinelix.wormhole.util.ProtobufUtil;

public class ValidCodeServiceTasks {
	
	/**
	 * The result type is Void, so the only successful value is null and the callback learns
	 * nothing beyond success.
	 */
	public static class ValidcodeCreateRegisterTask extends AbstractAsyncTask<Void> {
		
		private SendValidcodeRegisterCallback callback;
		
		public ValidcodeCreateRegisterTask(SendValidcodeRegisterCallback callback) {
			super(null);
			this.callback = callback;
		}

		@Override
		protected Void doTask(Map<String, Object> params) {
			WormholeOioRpcChannel channel = null;
			try {
				// A missing key gives null here, and that null is passed to setFieldIfNotNull just
				// like a present number.
				String mobile = (String)params.get("mobile");
				channel = Channels.getRpcChannel();
				WAKAP.ValidCodeService.BlockingInterface blockingInterface = WAKAP.ValidCodeService.newBlockingStub(channel);
				WAKAP.UserValidCode.Builder request = WAKAP.UserValidCode.newBuilder();
				ProtobufUtil.setFieldIfNotNull(request, WAKAP.UserValidCode.MOBILE_FIELD_NUMBER, mobile);
				WAKAP.UserValidCode response =
					blockingInterface.validcodeCreateRegister(channel.newRpcController(), request.build());
				// Codes 20001 to 20003 each have their own message. 20004, 20005 and any other
				// code all share one send-error message.
				if(response.getCode() == 0) {
					return null;
				} else if(response.getCode() == 20001) {
					throw new RuntimeException("手机号格式错误");
				} else if(response.getCode() == 20002) {
					throw new RuntimeException("该手机已注册，请返回登录");
				} else if(response.getCode() == 20003) {
					throw new RuntimeException("验证码已发送，请稍候再发送");
				} else if(response.getCode() == 20004) {
					throw new RuntimeException("发送验证码发生错误");
				} else if(response.getCode() == 20005) {
					throw new RuntimeException("发送验证码发生错误");
				} else {
					throw new RuntimeException("发送验证码发生错误");
				}
			} catch(Exception e) {
				throw new RuntimeException(e.getMessage(), e);
			} finally {
				if (channel != null) {
					channel.close();
				}
			}
		}
		
		@Override
		public void doSuccess(Void v) {
			callback.doSuccess(v);
		}
		
		@Override public void doException(Throwable t) { super.doException(t); callback.doException(t); }
		
		public static abstract class SendValidcodeRegisterCallback extends AbstractCallback {
			public abstract void doSuccess(Void v);
		}
		
	}
	
	/**
	 * Same flow as the register task, but it calls validcodeCreateFindPassword and checks a
	 * different set of codes.
	 */
	public static class ValidcodeCreateFindPasswordTask extends AbstractAsyncTask<Void> {
		
		private SendValidcodeResetPasswordCallback callback;
		
		public ValidcodeCreateFindPasswordTask(SendValidcodeResetPasswordCallback callback) {
			super(null);
			this.callback = callback;
		}

		@Override
		protected Void doTask(Map<String, Object> params) {
			WormholeOioRpcChannel channel = null;
			try {
				String mobile = (String)params.get("mobile");
				channel = Channels.getRpcChannel();
				WAKAP.ValidCodeService.BlockingInterface blockingInterface = WAKAP.ValidCodeService.newBlockingStub(channel);
				WAKAP.UserValidCode.Builder request = WAKAP.UserValidCode.newBuilder();
				ProtobufUtil.setFieldIfNotNull(request, WAKAP.UserValidCode.MOBILE_FIELD_NUMBER, mobile);
				WAKAP.UserValidCode response = blockingInterface.validcodeCreateFindPassword(channel.newRpcController(), request.build());
				if(response.getCode() == 0) {
					return null;
				} else if(response.getCode() == 40006) {
					throw new RuntimeException("手机号不能为空");
				} else if(response.getCode() == 40007) {
					throw new RuntimeException("该手机未注册");
				} else {
					throw new RuntimeException("发送验证码发生错误");
				}
			} catch(Exception e) {
				// The message from the code checks survives this rewrap, so callers see the
				// server-specific text instead of a generic one.
				throw new RuntimeException(e.getMessage(), e);
			} finally {
				if (channel != null) {
					channel.close();
				}
			}
		}
		
		@Override
		public void doSuccess(Void v) {
			callback.doSuccess(v);
		}
		
		@Override public void doException(Throwable t) { super.doException(t); callback.doException(t); }
		
		public static abstract class SendValidcodeResetPasswordCallback extends AbstractCallback {
			public abstract void doSuccess(Void v);
		}
		
	}
	
}
