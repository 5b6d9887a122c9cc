/*
 * Makes a view flash by flipping its pressed state on a countdown timer, then putting the original
 * state back. The constructor captures the view's pressed state and builds the timer. bling()
 * starts it, and the inner timer does the toggling.
 */
package com.taldatec.montgomery.effective;

import android.os.CountDownTimer;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * View伪闪耀效果，默认持续900ms，每150ms切换一次按下状态
 * 
 */
public class Bling {
	/**
	 * A weak reference, so the flashing does not keep a view alive; each callback skips its work
	 * once the view is gone.
	 */
	private WeakReference<View> viewReference;
	private boolean stateBackup;
	private TimeCount count;
	
	public Bling(View view) {
		this(view, 900, 150);
	}
	
	public Bling(View view, long duration, long interval) {
		this.viewReference = new WeakReference<>(view);
		// The pressed state at construction time, put back by onFinish whatever the toggling left
		// behind.
		this.stateBackup = view.isPressed();
		this.count = new TimeCount(duration, interval);
	}
	
	public void bling() {
		count.start();
	}
	
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			final View v = viewReference.get();
			if (v != null)
				v.setPressed(stateBackup);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick inverts the current state, so successive ticks alternate pressed and
			// released.
			final View v = viewReference.get();
			if (v != null)
				v.setPressed(!v.isPressed());
		}
		
	}
	
}
