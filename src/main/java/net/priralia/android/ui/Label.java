/*
 * Draws one line of text in its foreground color at a set font size and alignment, inside a
 * component 100 wide and one font size tall. It can also show text for a limited time and then
 * hide itself through a countdown timer.
 */
package net.priralia.android.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.CountDownTimer;

public class Label extends Component {
	private Typeface mTypeFace = Typeface.DEFAULT;
	
	private int mFontSize;
	private String mText;
	
	public Label(String pText, int pFontSize) {
		mText = pText;
		mFontSize = pFontSize;
		setSize(100, pFontSize);
	}
	
	private HideTimer mHideTimer;
	
	public void setTextAndHide(String pText, long pTime) {
		setText(pText);
		setVisible(true);
		// An earlier hide still pending would hide this text too soon.
		if (mHideTimer != null) {
			mHideTimer.cancel();
		}
		// With a Long.MAX_VALUE interval only onFinish matters: after pTime milliseconds the label
		// hides itself.
		mHideTimer = new HideTimer(pTime, Long.MAX_VALUE);
		mHideTimer.start();
	}
	
	public static final int ALIGN_LEFT = 0;
	public static final int ALIGN_CENTER = 1;
	public static final int ALIGN_RIGHT = 2;

	/**
	 * Values other than ALIGN_CENTER and ALIGN_RIGHT draw left-aligned, at x = 0.
	 */
	private int mAlignment = ALIGN_LEFT;
	
	public void setAlignment(int pAlignment) {
		mAlignment = pAlignment;
	}
	
	public void setTypeFace(Typeface pTypeFace) {
		mTypeFace = pTypeFace;
	}
	
	public void setText(String pText) {
		mText = pText;
		invalidate();
	}
	
	/**
	 * Computes the same x as onDraw for callers that draw text themselves; null or empty text
	 * gives 0.
	 */
	public static int getTextXForAlignment(Paint paint, int width, String text, int alignment)
	{
		int x = 0;
		if (text == null) {
			return x;
		}
		Rect boundsText = new Rect();
		paint.getTextBounds(text, 0, text.length(), boundsText);
		if (text != null && text.length() > 0) {
			if (alignment == ALIGN_CENTER) {
				// Example: width 100 and text 40 pixels wide give x = 30; text wider than the
				// width gives a negative x.
				x = (width - boundsText.width()) / 2;
			}
			else if (alignment == ALIGN_RIGHT) {
				// Measured with every occurrence of the first character replaced by '0'.
				String testString = text;
				testString = testString.replace(testString.charAt(0), '0');
				Rect boundsTest = new Rect();
				paint.getTextBounds(testString, 0, testString.length(), boundsTest);
				x = width - boundsTest.width();
			}
		}
		return x;
	}

	public void onDraw(Canvas c) {
		if (mText == null) {
			return;
		}
		Paint p = new Paint();
		p.setColor(getForeground());
		p.setTypeface(mTypeFace);
		p.setTextSize(mFontSize);
		int x = 0;
		Rect bounds = new Rect();
		p.getTextBounds(mText, 0, mText.length(), bounds);
		Rect boundsM = new Rect();
		p.getTextBounds("M", 0, 1, boundsM);
		// The height of M serves as the baseline, so capital letters sit just below the top edge.
		int y = boundsM.height();
		if (mText != null && mText.length() > 0) {
			if (mAlignment == ALIGN_CENTER) {
				x = (getWidth() - bounds.width()) / 2;
			}
			else if (mAlignment == ALIGN_RIGHT) {
				String testString = mText;
				testString = testString.replace(testString.charAt(0), '0');
				Rect boundsTest = new Rect();
				p.getTextBounds(testString, 0, testString.length(), boundsTest);
				x = getWidth() - boundsTest.width();
			}
			p.setAntiAlias(true);
			c.drawText(mText, x, y, p);
		}
	}
	
	public String getText() { return mText; }
	
	private class HideTimer extends CountDownTimer {
		public HideTimer(long pTime, long pInterval) {
			super(pTime, pInterval);
		}

		@Override
		public void onFinish() {
			// setVisible(false) also invalidates, so the parent learns the area changed.
			setVisible(false);
		}

		@Override
		public void onTick(long arg0) {
		}
	}
}
