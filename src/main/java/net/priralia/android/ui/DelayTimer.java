package net.priralia.android.ui;

import android.os.CountDownTimer;

/**
 * A countdown that only acts when it finishes: subclasses override onFinish.
 */
public abstract class DelayTimer extends CountDownTimer {
	public DelayTimer(long pMillisInFuture, long pCountDownInterval) {
		super(pMillisInFuture, pCountDownInterval);
	}

	@Override
	public void onTick(long pMillisUntilFinished) {
	}
}
