/*
 * Static entry points that pack call arguments into a params map and start the matching
 * asynchronous task with the caller's callback. Each call creates a new task. Most calls also
 * build a new map, except that logout passes the immutable empty map and updateUserInfo passes the
 * caller's map as given. Map keys must match the strings each task's doTask reads, such as
 * "cardId" for the card lookups, so renaming a key on one side only breaks the request. Results
 * arrive only through the callback.
 */
package com.taldatec.montgomery.provider.network.whp;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RPC {
	
	// User's Session
	
	public static void login(String mobile,
			String password,
			UserServiceTasks.UserServiceLoginTask.LoginCallback cb){
		// The credentials go under "mobile" and "password". A plain HashMap accepts null values,
		// which are passed on unchecked.
		Map<String,	Object> params = new HashMap<String, Object>();
		params.put("mobile", mobile);
		params.put("password", password);
		new UserServiceTasks.UserServiceLoginTask(cb).doExecute(params);
	}
	
	public static void logout(UserServiceTasks.UserServiceLogoutTask.LogoutCallback cb) {
		// The immutable empty map gives the logout task no parameters.
		new UserServiceTasks.UserServiceLogoutTask(cb).doExecute(Collections.<String, Object>emptyMap());
	}
	
	public static void register(String mobile,
			String password,
			String verify,
			UserServiceTasks.UserServiceRegisterTask.RegisterCallback cb) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", mobile);
		params.put("password", password);
		// register and resetPassword put the same three keys: mobile, password and verify.
		params.put("verify", verify);
		new UserServiceTasks.UserServiceRegisterTask(cb).doExecute(params);
	}
	
	public static void sendValidcodeResetPassword(String mobile,
			ValidCodeServiceTasks.ValidcodeCreateFindPasswordTask.SendValidcodeResetPasswordCallback cb) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", mobile);
		new ValidCodeServiceTasks.ValidcodeCreateFindPasswordTask(cb).doExecute(params);
	}
	
	public static void sendValidcodeRegister(String mobile,
			ValidCodeServiceTasks.ValidcodeCreateRegisterTask.SendValidcodeRegisterCallback cb) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", mobile);
		new ValidCodeServiceTasks.ValidcodeCreateRegisterTask(cb).doExecute(params);
	}
	
	public static void resetPassword(String mobile,
			String password,
			String verify,
			UserServiceTasks.ResetPasswordTask.ResetPasswordCallback cb) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", mobile);
		params.put("password", password);
		params.put("verify", verify);
		new UserServiceTasks.ResetPasswordTask(cb).doExecute(params);
	}
	
	public static void getCards(CardServiceTasks.GetCardsTask.GetCardsCallback cb) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The map is left empty because GetCardsTask never reads params.
		new CardServiceTasks.GetCardsTask(cb).doExecute(params);
	}
	
	public static void getCardInfo(Long cardId,
			CardServiceTasks.GetCardInfoTask.GetCardInfoCallback cb) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cardId", cardId);
		new CardServiceTasks.GetCardInfoTask(cb).doExecute(params);
	}
	
	public static void getShopInfo(Long shopId,
			ShopServiceTasks.ShopInfoTask.ShopInfoCallback cb) {
		Map<String, Object> params = new HashMap<String, Object>();
		// "shopId" is the only parameter for the shop lookup.
		params.put("shopId", shopId);
		new ShopServiceTasks.ShopInfoTask(cb).doExecute(params);
	}
	
	public static void addCard(String title,
			String cardNo,
			String frontPath,
			String backPath,
			CardServiceTasks.AddCardTask.AddCardCallback cb) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("title", title);
		params.put("cardNo", cardNo);
		params.put("frontPath", frontPath);
		params.put("backPath", backPath);
		// File paths, not image bytes, are stored; AddCardTask reads both files when it runs.
		new CardServiceTasks.AddCardTask(cb).doExecute(params);
	}
	
	public static void deleteCard(Long cardId,
			CardServiceTasks.DeleteCardTask.DeleteCardCallback cb) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cardId", cardId);
		new CardServiceTasks.DeleteCardTask(cb).doExecute(params);
	}
	
	public static void getMoments(Long momentId,
			MomentServiceTasks.GetPublicMomentTask.GetPublicMomentCallback cb) {
		Map<String, Object> params = new HashMap<String, Object>();
		// momentId may be null, in which case GetPublicMomentTask leaves the boundary line unset.
		params.put("momentId", momentId);
		new MomentServiceTasks.GetPublicMomentTask(cb).doExecute(params);
	}
	
	/**
	 * The callback comes first here and in addFeedback, unlike in the other methods.
	 */
	public static void addMoment(MomentServiceTasks.PublishMomentTask.PublishMomentCallback cb,
			String detail,
			Collection<String> photos) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("detail", detail);
		// The collection is stored by reference and only read when PublishMomentTask runs, so
		// changes made to it after this call can affect what is sent.
		params.put("photos", photos);
		new MomentServiceTasks.PublishMomentTask(cb).doExecute(params);
	}
	
	public static void addFeedback(AppServiceTasks.FeedbackTask.FeedbackCallback cb,
			String detail) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("detail", detail);
		new AppServiceTasks.FeedbackTask(cb).doExecute(params);
	}
	
	/**
	 * The caller's raw map is passed as given, so its keys must be the ones the update task reads.
	 */
	public static void updateUserInfo(UserServiceTasks.UserServiceUpdateInfoTask.UpdateInfoCallback cb, Map params) {
		new UserServiceTasks.UserServiceUpdateInfoTask(cb).doExecute(params);
	}
	
	public static void appRegister(AppServiceTasks.RegisterTask.RegisterCallback cb) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The map is left empty because RegisterTask builds every request field itself.
		new AppServiceTasks.RegisterTask(cb).doExecute(params);
	}
	
}
