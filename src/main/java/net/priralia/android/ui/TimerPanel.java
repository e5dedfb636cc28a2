/*
 * Counts down a time limit with a CountDownTimer ticking every 10 ms and shows the remainder as
 * minutes:seconds. Each tick's remaining milliseconds go to the listeners, then 0 on finish.
 * Repaints are requested only when the displayed whole second changes, compared against the value
 * last drawn. pause and resume keep the remaining time, while stop clears the running flag so
 * resume does nothing.
 */
package net.priralia.android.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.CountDownTimer;

import java.util.Vector;

public class TimerPanel extends Component {
	private Typeface mTypeFace = Typeface.DEFAULT;

	private int mFontSize;
	
	public TimerPanel(ApplicationPanel pPanel, int pFontSize) {
		mFontSize = pFontSize;
		mTimerListeners = new Vector();
		setBackground(Color.GREEN);
		setSize(100, 100);
		mApplicationPanel = pPanel;
	}
	
	/**
	 * Written only by onDraw, so checkForRepaint compares against what was last drawn.
	 */
	private int mSecondsAtLastRepaint;
	
	public void resetDisplay(long pMillisLeft) {
		// Changes the shown time only; a running countdown overwrites it on its next tick.
		millisLeft = pMillisLeft;
		invalidate();
	}
	
	private boolean mRunning = false;
	
	public boolean isRunning() {
		return mRunning;
	}
	
	private Vector mTimerListeners;
	
	public void addTimerListener(TimerListener pListener) {
		if (!mTimerListeners.contains(pListener)) {
			mTimerListeners.add(pListener);
		}
	}
	
	public void fireListeners(long millisLeft) {
		for (int i=0; i<mTimerListeners.size(); i++) {
			TimerListener TL = (TimerListener)mTimerListeners.get(i);
			TL.timerTicked(millisLeft);
		}
	}
	
	public void checkForRepaint() {
		// Rounds up and caps at the starting seconds: after restart(30000), 29990 and 29000 ms
		// show 30, 28999 ms shows 29, and 0 shows 0.
		int secondsLeft = (millisLeft == 0) ? 0 : Math.min((int)(millisLeft / 1000f)+1, mStartSeconds);
		if (secondsLeft != mSecondsAtLastRepaint) {
			invalidate();
		}
	}
	
	private long millisLeft = 0;
	private int mStartSeconds = 0;
	
	private ApplicationPanel mApplicationPanel;
	
	public void setTypeFace(Typeface pTypeFace) {
		mTypeFace = pTypeFace;
	}
	
	public void onDraw(Canvas c) {
		Paint p = new Paint();
		p.setColor(getForeground());
		p.setTypeface(mTypeFace);
		p.setTextSize(mFontSize);
		mSecondsAtLastRepaint = (millisLeft == 0) ? 0 : Math.min((int)(millisLeft / 1000f)+1, mStartSeconds);
		int minutesLeft = mSecondsAtLastRepaint / 60;
		int secondsLeft = mSecondsAtLastRepaint % 60;
		String seconds = String.valueOf(secondsLeft);
		if (seconds.length() == 1) {
			// Pads seconds to two digits: 75 seconds reads 1:15, 5 reads 0:05.
			seconds = "0" + seconds;
		}
		String timeLeft = String.valueOf(minutesLeft) + ":" + seconds;
		int x = 0;
		Rect boundsM = new Rect();
		p.getTextBounds("M", 0, 1, boundsM);
		int y = boundsM.height();
		c.drawText(timeLeft, x, y, p);
	}
	
	public void stop() {
		mRunning = false;
		if (mTimer != null) {
			mTimer.cancel();			
		}
	}
	
	private Countdown mTimer;
	
	public void restart(long pMillis) {
		// A countdown still running is replaced, not left to tick beside the new one.
		pause();
		mRunning = true;
		mStartSeconds = (int)(pMillis / 1000);
		mTimer = new Countdown(pMillis, 10);
		millisLeft = pMillis;
		invalidate();
		mTimer.start();
	}
	
	public void addTime(long pNewTime) {
		// mTimer must exist, so restart must have run first. The new total also becomes the start,
		// so the display cap doesn't hide the added time: 10000 left plus 5000 starts a 15000 ms
		// countdown shown from 15.
		mTimer.cancel();
		millisLeft += pNewTime;
		mStartSeconds = (int)(millisLeft / 1000);
		mTimer = new Countdown(millisLeft, 10);
		mTimer.start();
		invalidate();
	}
	
	public void pause() {
		if (mTimer != null) {
			mTimer.cancel();
		}
	}
	
	public void resume() {
		if (mRunning) {
			restart(millisLeft);
		}
	}

	private class Countdown extends CountDownTimer {
		public Countdown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onFinish() {
			mRunning = false;
			fireListeners(0);
			millisLeft = 0;
			invalidate();
		}

		public void onTick(long millisUntilFinished) {
			fireListeners(millisUntilFinished);
			millisLeft = millisUntilFinished;
			checkForRepaint();
		}
	}
}
