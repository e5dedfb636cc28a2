/*
 * Receives a countdown's remaining time in milliseconds as it ticks.
 */
package net.priralia.android.ui;

public interface TimerListener {
	public void timerTicked(long pRemainingTimeMillis);
}
