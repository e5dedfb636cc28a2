/*
 * Shows one PanelView whose game panel is a TouchEmGamePanel backed by this Activity's private
 * preferences, and forwards pause and resume to that view.
 */
package net.priralia.android;

import android.app.Activity;
import android.os.Bundle;

import net.priralia.android.ui.PanelView;

/**
 * The start: shows a PanelView that draws and drives the game panel.
 */
public class TouchEmActivity extends Activity {
	private PanelView mPanelView;

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		mPanelView = new PanelView(this);
		// getPreferences names its file after this Activity class, "TouchEmActivity".
		mPanelView.setApplicationPanel(new TouchEmGamePanel(mPanelView, getPreferences(MODE_PRIVATE)));
		setContentView(mPanelView);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mPanelView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mPanelView.onResume();
	}
}
