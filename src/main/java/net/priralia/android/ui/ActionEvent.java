package net.priralia.android.ui;

/**
 * Tells an ActionListener which component fired.
 */
public class ActionEvent {
	private Object mSource;

	public ActionEvent(Object pSource) {
		mSource = pSource;
	}
}
