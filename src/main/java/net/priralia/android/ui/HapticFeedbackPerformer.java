/*
 * A single call that asks the implementer for haptic feedback.
 */
package net.priralia.android.ui;

public interface HapticFeedbackPerformer {
	public void performHapticFeedback();
}
