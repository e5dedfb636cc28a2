/*
 * Hosts an application panel inside an Android View. Drawing, touches, pause and resume go
 * straight to the panel. The back key goes to backKeyPressed, while other keys go to the panel
 * first and fall back to the View's default handling.
 */
package net.priralia.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public class PanelView extends View {
	/**
	 * Must be set before touch, key, pause or resume calls reach this view; only drawing checks
	 * for null.
	 */
	private ApplicationPanel mPanel;
	
	public PanelView(Context pContext) {
		super(pContext);
	}
	
	public void setApplicationPanel(ApplicationPanel pPanel) {
		mPanel = pPanel;
	}
	
	public void finish() {
		
	}
	
	public void paintComponents(Canvas c) {
		if (mPanel != null) {
			mPanel.onDraw(c);
		}
	}

	public void onDraw(Canvas c) {
		super.onDraw(c);
		paintComponents(c);
	}
	
	private MotionEvent createTranslatedMotionEvent(MotionEvent e, Point specificPoint) {
		float newX = e.getX() - specificPoint.x;
		float newY = e.getY() - specificPoint.y;
		MotionEvent retVal = MotionEvent.obtain(e.getDownTime(), e.getEventTime(), e.getAction(), newX, newY, e.getPressure(), e.getSize(), e.getMetaState(), e.getXPrecision(), e.getYPrecision(), e.getDeviceId(), e.getEdgeFlags());
		return retVal;
	}
	
	public boolean onTouchEvent(MotionEvent evt) {
		// The event passes through untranslated, in view coordinates.
		return mPanel.onTouchEvent(evt);
	}
	
	public boolean backKeyPressed() {
		return false;
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning false here leaves the back key unhandled by this view.
			return backKeyPressed();
		}
		else {
			boolean handled = mPanel.onKeyDown(keyCode, msg);
			if (handled == false) {
				return super.onKeyDown(keyCode, msg);
			}
			else {
				return handled;
			}
		}
	}
	
	public void onPause() {
		mPanel.onPause();
	}

	public void onResume() {
		mPanel.onResume();
	}
	
}
