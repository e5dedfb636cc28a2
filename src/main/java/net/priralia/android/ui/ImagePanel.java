/*
 * Draws a bitmap at its own origin and sizes itself to it. With no bitmap, it draws an outline of
 * its bounds if a non-white border color is set. Children are then painted on top.
 */
package net.priralia.android.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;

public class ImagePanel extends Component {
	protected Bitmap mBitmap;
	
	public ImagePanel(Bitmap png) {
		// A null bitmap leaves the size at 0x0.
		if (png != null) {
			mBitmap = png;
			setSize(png.getWidth(), png.getHeight());
		}
	}
	
	private int borderColor = Color.WHITE;
	
	public void setBorderColor(int pBorderColor) {
		borderColor = pBorderColor;
	}
	
	public void setImage(Bitmap pBitmap) {
		// A null image keeps the previous bitmap and size, yet still invalidates.
		if (pBitmap != null) {
			mBitmap = pBitmap;
			setSize(pBitmap.getWidth(), pBitmap.getHeight());
		}
		invalidate();
	}

	public void onDraw(Canvas c) {
		if (mBitmap != null) {
			c.drawBitmap(mBitmap,  0,   0,  null);
		} else {
			if (borderColor != Color.WHITE) {
				Paint p = new Paint();
				p.setStyle(Style.STROKE);
				p.setColor(borderColor);
				Rect r = new Rect(0, 0, getWidth(), getHeight());
				c.drawRect(r, p);
			}
		}
		super.onDraw(c);
	}
}
