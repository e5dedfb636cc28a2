/*
 * Turns touches into action events. ACTION_DOWN gives haptic feedback and notifies the listeners
 * once. When a rapid-fire rate is set, a countdown timer then keeps notifying them with the same
 * down event. This continues until the finger lifts, the gesture is cancelled, the parent reports
 * a touch outside, or a minute passes. Subclasses can veto auto-fire per event through
 * rapidFireAllowed and shape the event through createActionEvent.
 */
package net.priralia.android.ui;

import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.view.MotionEvent;

import java.util.Vector;

public class Button extends ImagePanel {
	public Button(Bitmap bitmap) {
		super(bitmap);
	}
	
	private HapticFeedbackPerformer mHapticFeedbackPerformer;
	
	public void setHapticFeedbackPerformer(HapticFeedbackPerformer pHapticFeedbackPerformer) {
		mHapticFeedbackPerformer = pHapticFeedbackPerformer;
	}
	
	private MotionEvent mAutoFireEvent;
	
	/**
	 * Milliseconds between auto-fire ticks; zero or less turns auto-fire off.
	 */
	private long rapidFireRate = 0;
	
	public void setRapidFireRate(long pRapidFireRate) {
		rapidFireRate = pRapidFireRate;
	}
	
	public String toString() { return "net.priralia.android.ui.Button"; }
	
	/**
	 * Returns false when disabled, so the parent keeps trying the children beneath this one.
	 * ACTION_DOWN fires the listeners once right away. ACTION_UP and ACTION_CANCEL stop auto-fire
	 * but still return false.
	 */
	public boolean onTouchEvent(MotionEvent evt) {
		if (isEnabled() == false) {
			return false;
		}
		if (evt.getAction() == MotionEvent.ACTION_DOWN) {
			if (mHapticFeedbackPerformer != null) {
				mHapticFeedbackPerformer.performHapticFeedback();
			}
			ActionEvent actionEvent = notifyActionListeners(evt);
			if (rapidFireRate > 0) {
				// actionEvent can't be null here, since the enabled check at the top already
				// passed; a subclass returning false makes this press a single action.
				if (rapidFireAllowed(actionEvent)) {
					// Kept so every auto-fire tick hands the listeners the same down event.
					mAutoFireEvent = evt;
					startAutoFireTimer();
				}
			}
			return true;
		}
		else if (evt.getAction() == MotionEvent.ACTION_UP || evt.getAction() == MotionEvent.ACTION_CANCEL) {
			cancelAutoFire();
		}
		return false;
	}
	
	protected boolean rapidFireAllowed(ActionEvent pActionEvent) {
		return true;
	}
	
	public void startAutoFireTimer() {
		// The timer runs at most 60 seconds and then stops without firing anything, even if the
		// finger is still down.
		mAutoFireTimer = new RapidFireTimer(60 * 1000, rapidFireRate);
		mAutoFireTimer.restart();
	}
	
	public void cancelAutoFire() {
		if (mAutoFireTimer != null) {
			mAutoFireTimer.cancel();
		}
	}
	
	private class RapidFireTimer extends CountDownTimer {

		public RapidFireTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		public CountDownTimer restart() {
			CountDownTimer retVal = super.start();
			tickCount = 0;
			return retVal;
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onTick(long millisLeft) {
			// The first two ticks pass before auto-firing begins.
			if (tickCount > 1) {
				autoFire();
			}
			tickCount++;
		}
		
	}
	
	private RapidFireTimer mAutoFireTimer;
	
	public boolean onParentTouchEvent(MotionEvent evt) {
		// Called when a touch lands outside this button, so a held auto-fire stops.
		cancelAutoFire();
		return true;
	}
	
	protected ActionEvent createActionEvent(MotionEvent pEvent) {
		return new ActionEvent(this);
	}
	
	public ActionEvent notifyActionListeners(MotionEvent evt) {
		// Checked again because auto-fire ticks reach this method without passing through
		// onTouchEvent, so disabling the button stops notifications while the timer keeps running.
		if (isEnabled()) {
			ActionEvent AE = createActionEvent(evt);
			for (int i=0; i<actionListeners.size(); i++) {
				ActionListener AL = (ActionListener)actionListeners.get(i);
				AL.actionPerformed(AE);
			}
			return AE;
		}
		else {
			return null;
		}
	}
	
	public Vector actionListeners = new Vector();
	
	public void addActionListener(ActionListener pActionListener) {
		// Adding the same listener twice keeps one entry.
		if (!actionListeners.contains(pActionListener)) {
			actionListeners.add(pActionListener);	
		}
	}

	private int tickCount = 0;
	
	private void autoFire() {
		notifyActionListeners(mAutoFireEvent);
	}
}
