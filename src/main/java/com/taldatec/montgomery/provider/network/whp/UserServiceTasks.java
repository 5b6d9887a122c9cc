/*
 * Wraps the user-account RPCs (password reset, login, logout, registration and profile update) as
 * asynchronous tasks, each holding the callback passed to its constructor. Each doTask reads its
 * inputs from a string-keyed map, opens a channel, fills a request through
 * ProtobufUtil.setFieldIfNotNull, makes one blocking call and closes the channel in finally. A
 * reply code of 0 means success; other codes become a RuntimeException with a fixed message, which
 * the catch block rewraps with the same message. Login and profile update copy the reply's user
 * info into a WAP.User through transform and store it with House.save, and profile update starts
 * from the user already stored there.
 */
package com.taldatec.montgomery.provider.network.whp;

import com.google.protobuf.ByteString;
import com.prinelix.relativity.storage.House;
import com.prinelix.relativity.storage.Mirrors;
import com.prinelix.relativity.task.AbstractAsyncTask;
import com.prinelix.relativity.task.AbstractCallback;
import com.prinelix.relativity.util.FileUtil;
import com.taldatec.montgomery.waka.WAP;
import com.wakakeeper.waka.WAKAP;

import java.util.Map;

import org.prinelix.wormhole.client.oio.WormholeOioRpcChannel;
import org.prinelix.wormhole.util.ProtobufUtil;
import org.prinelix.wormhole.whp.WHP;

public class UserServiceTasks {
	
	public static class ResetPasswordTask extends AbstractAsyncTask<WHP.Void> {
		private ResetPasswordCallback callback;
		
		public ResetPasswordTask(ResetPasswordCallback callback) {
			super(null);
			this.callback = callback;
		}

		@Override
		protected WHP.Void doTask(Map<String, Object> params) {
			WormholeOioRpcChannel channel = null;
			try {
				// The keys "mobile", "password" and "verify" are cast to String, so any other
				// value type fails here and is reported through the catch.
				String mobile  = (String)params.get("mobile");
				String password  = (String)params.get("password");
				String verify  = (String)params.get("verify");
				channel = Channels.getRpcChannel();
				WAKAP.UserService.BlockingInterface blockingInterface = WAKAP.UserService.newBlockingStub(channel);
				WAKAP.UserResetPassword.Builder request = WAKAP.UserResetPassword.newBuilder();
				ProtobufUtil.setFieldIfNotNull(request, WAKAP.UserResetPassword.MOBILE_FIELD_NUMBER, mobile);
				ProtobufUtil.setFieldIfNotNull(request, WAKAP.UserResetPassword.PASSWORD_FIELD_NUMBER, password);
				ProtobufUtil.setFieldIfNotNull(request, WAKAP.UserResetPassword.VERIFY_FIELD_NUMBER, verify);
				WAKAP.UserResetPassword response = blockingInterface.resetPassword(channel.newRpcController(), request.build());
				// Code 0 returns null as the WHP.Void result. Codes 40006 to 40009 and 20007 to
				// 20009 each map to their own message, and any other code maps to a generic retry
				// message.
				if(response.getCode() == 0) {
					return null;
				} else if(response.getCode() == 40006) {
					throw new RuntimeException("手机号不能为空");
				} else if(response.getCode() == 40007) {
					throw new RuntimeException("该手机未注册");
				} else if(response.getCode() == 40008) {
					throw new RuntimeException("密码格式不正确");
				} else if(response.getCode() == 40009) {
					throw new RuntimeException("验证码格式错误");
				} else if(response.getCode() == 20007) {
					throw new RuntimeException("验证码不正确");
				} else if(response.getCode() == 20008) {
					throw new RuntimeException("验证码过期");
				} else if(response.getCode() == 20009) {
					throw new RuntimeException("验证码无效");
				} else {
					throw new RuntimeException("重置失败，请重试");
				}
			} catch(Exception e) {
				// The messages thrown in the code checks above are caught here too, so the caller
				// gets that same text, with the first exception as the cause.
				throw new RuntimeException(e.getMessage(), e);
			} finally {
				if (channel != null) {
					channel.close();
				}
			}
		}
		
		@Override
		public void doSuccess(WHP.Void result) {
			callback.doSuccess(result);
		}

		@Override public void doException(Throwable t) { super.doException(t); callback.doException(t); }
		
		public static abstract class ResetPasswordCallback extends AbstractCallback {
			public abstract void doSuccess(WHP.Void v);
		}
	}
	
	public static class UserServiceLoginTask extends AbstractAsyncTask<WAP.User> {
		private LoginCallback callback;
		
		public UserServiceLoginTask(LoginCallback callback) {
			super(null);
			this.callback = callback;
		}
		
		@Override
		protected WAP.User doTask(Map<String, Object> attrs) {
			WormholeOioRpcChannel channel = null;
			try {
				// Login reads only "mobile" and "password"; any other keys in the map are ignored.
				String mobile = (String)attrs.get("mobile");
				String password = (String)attrs.get("password");
				channel = Channels.getRpcChannel();
				WAKAP.UserService.BlockingInterface blockingInterface = WAKAP.UserService.newBlockingStub(channel);
				WAKAP.UserLogin.Builder request = WAKAP.UserLogin.newBuilder();
				ProtobufUtil.setFieldIfNotNull(request, WAKAP.UserLogin.MOBILE_FIELD_NUMBER, mobile);
				ProtobufUtil.setFieldIfNotNull(request, WAKAP.UserLogin.PASSWORD_FIELD_NUMBER, password);
				WAKAP.UserLogin response = blockingInterface.login(channel.newRpcController(), request.build());
				// On code 0 the user is marked logged in, filled from the reply, saved and then
				// returned. The stored copy therefore matches what doSuccess receives.
				if(response.getCode() == 0) {
					WAP.User.Builder userBuilder = WAP.User.newBuilder();
					userBuilder.setLogined(true);
					transform(response.getUserInfo(), userBuilder);
					WAP.User user = userBuilder.build();
					House.save(user);
					return user;
				} else if(response.getCode() == 10007) {
					throw new RuntimeException("密码不匹配，请重试");
				}
				throw new RuntimeException("登录失败，请重试");
			} catch(Exception e) {
				throw new RuntimeException(e.getMessage(), e);
			} finally {
				if (channel != null) {
					channel.close();
				}
			}
		}
		
		@Override public void doSuccess(WAP.User result) { callback.doSuccess(result); }
		
		@Override public void doException(Throwable t) { super.doException(t); callback.doException(t); }
		
		public static abstract class LoginCallback extends AbstractCallback {
			public abstract void doSuccess(WAP.User result);
		}
	}
	
	public static class UserServiceLogoutTask extends AbstractAsyncTask<WAP.User> {
		private LogoutCallback callback;
		
		public UserServiceLogoutTask(LogoutCallback callback) {
			super(null);
			this.callback = callback;
		}
		
		@Override
		protected WAP.User doTask(Map<String, Object> attrs) {
			WormholeOioRpcChannel channel = null;
			try {
				channel = Channels.getRpcChannel();
				WAKAP.UserService.BlockingInterface blockingInterface = WAKAP.UserService.newBlockingStub(channel);
				// The request is the empty WHP.Void, so the map passed in is never read.
				WAKAP.UserLogout response = blockingInterface.logout(channel.newRpcController(), WHP.Void.getDefaultInstance());
				// The user returned has only logined set, to false. No other field is filled, and
				// nothing is written to House here.
				if(response.getCode() == 0) {
					WAP.User.Builder user = WAP.User.newBuilder();
					user.setLogined(false);
					return user.build();
				}
				throw new RuntimeException("退出失败，请重试");
			} catch(Exception e) {
				throw new RuntimeException(e.getMessage(), e);
			} finally {
				if (channel != null) {
					channel.close();
				}
			}
		}
		
		@Override public void doSuccess(WAP.User result) { callback.doSuccess(result); }
		@Override public void doException(Throwable t) { callback.doException(t); }
		
		public static abstract class LogoutCallback extends AbstractCallback {
			public abstract void doSuccess(WAP.User result);
		}
	}
	
	public static class UserServiceRegisterTask extends AbstractAsyncTask<WAP.User> {
		private RegisterCallback callback;
		
		public UserServiceRegisterTask(RegisterCallback callback) {
			super(null);
			this.callback = callback;
		}
		
		@Override
		protected WAP.User doTask(Map<String, Object> attrs) {
			WormholeOioRpcChannel channel = null;
			try {
				String mobile = (String)attrs.get("mobile");
				String password = (String)attrs.get("password");
				// Registration needs the same three keys as the password reset; each is cast to
				// String.
				String verify = (String)attrs.get("verify");
				channel = Channels.getRpcChannel();
				WAKAP.UserService.BlockingInterface blockingInterface = WAKAP.UserService.newBlockingStub(channel);
				WAKAP.UserRegister.Builder request = WAKAP.UserRegister.newBuilder();
				ProtobufUtil.setFieldIfNotNull(request, WAKAP.UserRegister.MOBILE_FIELD_NUMBER, mobile);
				ProtobufUtil.setFieldIfNotNull(request, WAKAP.UserRegister.PASSWORD_FIELD_NUMBER, password);
				ProtobufUtil.setFieldIfNotNull(request, WAKAP.UserRegister.VERIFY_FIELD_NUMBER, verify);
				WAKAP.UserRegister response = blockingInterface.register(channel.newRpcController(), request.build());
				// Success copies only mobile and userId from the reply, without going through
				// transform, and does not store the user in House.
				if(response.getCode() == 0) {
					WAP.User.Builder user = WAP.User.newBuilder();
					user.setLogined(true);
					user.setMobile(response.getUserInfo().getMobile());
					user.setUserId(response.getUserInfo().getUserId());
					return user.build();
				} else {
					// Codes 30001 to 30008 map to their Codes description. codeOf returns null for
					// any other code, such as 40006, and that case falls back to the generic
					// message.
					Codes code = Codes.codeOf(response.getCode());
					if(code != null)
						throw new RuntimeException(code.getDesc());
					throw new RuntimeException("注册失败，请重试");
				}
			} catch(Exception e) {
				throw new RuntimeException(e.getMessage(), e);
			} finally {
				if (channel != null) {
					channel.close();
				}
			}
		}
		
		@Override public void doSuccess(WAP.User result) { callback.doSuccess(result); }
		
		@Override public void doException(Throwable t) { super.doException(t); callback.doException(t); }
		
		public static abstract class RegisterCallback extends AbstractCallback {
			public abstract void doSuccess(WAP.User result);
		}
		
		/**
		 * Pairs each register error code with the message shown for it; the only lookup is by code
		 * through codeOf.
		 */
		private static enum Codes {
			
			CODES_REGISTER_MOBILE_EMPTY(30001, "手机号不能为空"),
			CODES_REGISTER_PASSWORD_EMPTY(30002, "密码不能为空"),
			CODES_REGISTER_VALIDCODE_EMPTY(30003, "验证码不能为空"),
			CODES_REGISTER_MOBILE_EXIST(30004, "手机号已存在"),
			CODES_REGISTER_SAVE_FAIL(30005, "注册帐号失败"),
			CODES_REGISTER_MOBILE_INVALID(30006, "手机号格式不正确"),
			CODES_REGISTER_PASSWORD_INVALID(30007, "密码格式不正确"),
			CODES_REGISTER_VALIDCODE_INVALID(30008, "验证码格式不正确");
			
			private int code;
			private String desc;
			
			private Codes(int c, String d) {
				code = c;
				desc = d;
			}
			
			/**
			 * Returns the first constant whose code matches, or null. The eight codes are
			 * distinct, so at most one can match.
			 */
			public static Codes codeOf(int code) {
				for(Codes c : values()) {
					if(c.getCode() == code)
						return c;
				}
				return null;
			}
			
			public int getCode() { return code; }
			public String getDesc() { return desc; }
			
		}
		
	}
	
	public static class UserServiceUpdateInfoTask extends AbstractAsyncTask<WAP.User> {
		private UpdateInfoCallback callback;
		
		public UserServiceUpdateInfoTask(UpdateInfoCallback callback) {
			super(null);
			this.callback = callback;
		}
		
		@Override
		protected WAP.User doTask(Map<String, Object> attrs) {
			WormholeOioRpcChannel channel = null;
			try {
				// Every key is optional. The four text values must be Strings and birthday must be
				// a Long, or the cast fails.
				String nickName = (String)attrs.get("nickName");
				String name = (String)attrs.get("name");
				String sex = (String)attrs.get("sex");
				Long birthday = (Long)attrs.get("birthday");
				String avatarImage = (String)attrs.get("avatarImage");
				
				channel = Channels.getRpcChannel();
				WAKAP.UserService.BlockingInterface blockingInterface = WAKAP.UserService.newBlockingStub(channel);
				WAKAP.UpdateUserInfo.Builder request = WAKAP.UpdateUserInfo.newBuilder();
				WAKAP.UserInfo.Builder userInfo = WAKAP.UserInfo.newBuilder();
				ProtobufUtil.setFieldIfNotNull(userInfo, WAKAP.UserInfo.NICKNAME_FIELD_NUMBER, nickName);
				ProtobufUtil.setFieldIfNotNull(userInfo, WAKAP.UserInfo.NAME_FIELD_NUMBER, name);
				// Case is ignored, so "Male" is sent as Boy. Any other value, such as "female" or
				// "M", is sent as Girl.
				if(sex != null) {
					if(sex.equalsIgnoreCase("male"))
						userInfo.setSex(WAKAP.UserInfo.UserSex.Boy);
					else
						userInfo.setSex(WAKAP.UserInfo.UserSex.Girl);
				}
				if(birthday != null)
					userInfo.setBirthday(birthday);
				// The one avatarImage string supplies both the file name, through
				// FileUtil.getFileName, and the content, through Mirrors.getBytes. The content is
				// copied in full into an image multimedia entry.
				if(avatarImage != null) {
					WAKAP.WKMultimedia.Builder media = WAKAP.WKMultimedia.newBuilder();
					media.setMeterialType(WAKAP.WKMeterialType.kImgae);
					media.setFileName(FileUtil.getFileName(avatarImage));
					media.setContent(ByteString.copyFrom(Mirrors.getBytes(avatarImage)));
					userInfo.setAvatarImage(media);
				}
				request.setUserInfo(userInfo);
				WAKAP.UpdateUserInfo response = blockingInterface.updateUserInfo(channel.newRpcController(), request.build());
				// Every non-zero code gives the same message; this task does not tell the codes
				// apart.
				if(response.getCode() != 0) {
					throw new RuntimeException("更新失败，请重试");
				}
				
				// Starting from the stored user keeps fields the reply never carries, such as
				// logined from the last login. The merged user is saved back in place of the old
				// one and then returned.
				WAP.User storedUser = House.get(WAP.User.class);
				WAP.User.Builder userBuilder = WAP.User.newBuilder();
				userBuilder.mergeFrom(storedUser);
				transform(response.getUserInfo(), userBuilder);
				WAP.User user = userBuilder.build();
				
				House.save(user);
				return user;
			} catch(Exception e) {
				throw new RuntimeException(e.getMessage(), e);
			} finally {
				if (channel != null) {
					channel.close();
				}
			}
		}
		
		@Override
		public void doSuccess(WAP.User result) {
			callback.doSuccess(result);
		}
		
		@Override public void doException(Throwable t) { super.doException(t); callback.doException(t); }
		
		public static abstract class UpdateInfoCallback extends AbstractCallback {
			public abstract void doSuccess(WAP.User result);
		}
	}
	
	/**
	 * Only the fields the reply holds are copied, so a field it leaves out keeps the user's value.
	 */
	private static void transform(WAKAP.UserInfo userInfo, WAP.User.Builder user) {
		if(userInfo.hasMobile())
			ProtobufUtil.setFieldIfNotNull(user, WAP.User.MOBILE_FIELD_NUMBER, userInfo.getMobile());
		if(userInfo.hasUserId())
			ProtobufUtil.setFieldIfNotNull(user, WAP.User.USERID_FIELD_NUMBER, Long.valueOf(userInfo.getUserId()));
		if(userInfo.hasName())
			ProtobufUtil.setFieldIfNotNull(user, WAP.User.NAME_FIELD_NUMBER, userInfo.getName());
		if(userInfo.hasNickname())
			ProtobufUtil.setFieldIfNotNull(user, WAP.User.NICKNAME_FIELD_NUMBER, userInfo.getNickname());
		// The enum becomes a display string: Boy gives the first string and any other value gives
		// the second.
		if(userInfo.hasSex()) {
			if(WAKAP.UserInfo.UserSex.Boy.equals(userInfo.getSex()))
				user.setSex("男");
			else
				user.setSex("女");
		}
		// Only the thumbnail URL of the avatar is kept, not its bytes.
		if(userInfo.hasAvatarImage())
			user.setAvatarImage(userInfo.getAvatarImage().getThumbnailUrl());
		if(userInfo.hasBirthday())
			user.setBirthday(userInfo.getBirthday());
	}
	
}
