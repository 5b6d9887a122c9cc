/*
 * Runs a Postable after a delay, but only if the app is in the foreground when the delay ends;
 * otherwise it is dropped.
 */
package com.prinelix.relativity.app;

import android.os.Handler;

public class RPostDelay {

	public static void postDelayed(Postable postable, long delayedTime){
		// new Handler() binds to the calling thread's Looper, so the caller needs one, and doPost
		// runs on that thread.
		new Handler().postDelayed(new PostDelayRunnable(postable), delayedTime);
	}
	
	/**
	 * 延迟运行会执行的动作，可以设定条件如 当前rootfragment是否在前台，如果不在则不做任何动作，具体实现类自己实现
	 *
	 */
	public interface Postable{
		public void doPost();
	}
	/***
	 * 执行runnable
	 *  在执行run操作之前检测是否在前台，如果没有在前台则丢弃
	 */
	private static class PostDelayRunnable implements Runnable{
		private Postable postable;
		public PostDelayRunnable(Postable postable){
			this.postable = postable;
		}
		@Override
		public void run() {
			// 如果当前RootFragmentActivity不在前台，则不执行
			if(ActivityManager.getRootFragmentActivity().isAppOnForeground()){
				postable.doPost();
			}
		}
		
	}
}
