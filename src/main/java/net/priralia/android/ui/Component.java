/*
 * Forms a tree of rectangular UI elements. Each is placed at a location relative to its parent and
 * holds its children in a Vector whose order is both paint order and reverse touch order. Touch
 * dispatch walks children from last to first, translating coordinates into a hit child's space and
 * telling missed children through onParentTouchEvent. Painting walks first to last, shifting the
 * canvas to each child's location and back. Changes to visibility, location and children report
 * dirty rectangles upward through invalidate.
 */
package net.priralia.android.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.Vector;

public class Component {
	public Component() {
		mLocation = new Point(0, 0);
	}
	
	public int getComponentCount() {
		return mComponents == null ? 0 : mComponents.size();
	}
	
	public Component getComponent(int pIndex) {
		return (Component)mComponents.get(pIndex);
	}
	
	private boolean mVisible = true;
	
	public void setVisible(boolean pVisible) {
		mVisible = pVisible;
		invalidate();
	}
	
	public boolean isVisible() {
		return mVisible;
	}
	
	private Component mParent;

	public void setParent(Component pParent) {
		mParent = pParent;
	}
	
	public Component getParent() {
		return mParent;
	}
	
	private int mBackgroundColor = Color.BLACK;
	
	public void setBackground(int pColor) {
		mBackgroundColor = pColor;
	}
	
	public int getBackground() {
		return mBackgroundColor;
	}
	
	private int mForegroundColor = Color.WHITE;
	
	public void setForeground(int pColor) {
		mForegroundColor = pColor;
	}
	
	public int getForeground() {
		return mForegroundColor;
	}
	
	public Rect getBounds() {
		// Bounds are in the parent's coordinates: location (10, 20) with size 30x40 gives left 10,
		// top 20, right 40, bottom 60.
		Rect bounds = new Rect(getLocation().x, getLocation().y, getLocation().x + getWidth(), getLocation().y + getHeight());
		return bounds;
	}
	
	public void invalidate() {
		if (mParent != null) {
			// Forwards to the parent's Rect overload, whose body is empty in this class.
			mParent.invalidate(getBounds());
		}
	}
	
	public void invalidate(Rect pRect) {
		
	}
	
	private boolean mEnabled = true;
	
	public void setEnabled(boolean pEnabled) {
		// Unlike setVisible, changing the enabled state doesn't invalidate.
		mEnabled = pEnabled;
	}
	
	public boolean isEnabled() {
		return mEnabled;
	}
	
	private Dimension mSize = new Dimension(0, 0);
	
	public void setSize(int pWidth, int pHeight) {
		mSize = new Dimension(pWidth, pHeight);
	}
	
	public void setSize(Dimension pSize) {
		mSize = new Dimension(pSize.getWidth(), pSize.getHeight());
	}
	
	private Point mLocation = new Point(0, 0);
	
	public Point getLocation() {
		return new Point(mLocation.x, mLocation.y);
	}
	
	public int getWidth() {
		return getSize().getWidth();
	}
	
	public int getHeight() {
		return getSize().getHeight();
	}
	
	public Dimension getSize() {
		// Returns a copy, so callers can't resize the component through the result.
		return mSize == null ? null : new Dimension(mSize.getWidth(), mSize.getHeight());
	}
	
	public void setLocation(Point pPoint) {
		setLocation(pPoint.x, pPoint.y);
	}
	
	public void setLocation(int pX, int pY) {
		Rect oldRect = null;
		// Old bounds are taken before the move so the parent is told where the component was;
		// invalidate() then marks where it now is.
		if (getParent() != null && mSize != null && mLocation != null) {
			oldRect = getBounds();
		}
		mLocation = new Point(pX, pY);
		if (oldRect != null) {
			getParent().invalidate(oldRect);
		}
		invalidate();
	}
	
	protected int xOffset = 0;
	protected int yOffset = 0;

	public void onDraw(Canvas c) {
		paintComponents(c);
	}
	
	/**
	 * eventPoint and specificPoint must share one coordinate space; the new event's position is
	 * measured from specificPoint.
	 */
	protected MotionEvent createTranslatedMotionEvent(MotionEvent e, Point eventPoint, Point specificPoint) {
		float newX = eventPoint.x - specificPoint.x;
		float newY = eventPoint.y - specificPoint.y;
		MotionEvent retVal = MotionEvent.obtain(e.getDownTime(), e.getEventTime(), e.getAction(), newX, newY, e.getPressure(), e.getSize(), e.getMetaState(), e.getXPrecision(), e.getYPrecision(), e.getDeviceId(), e.getEdgeFlags());
		return retVal;
	}
	
	public boolean onParentTouchEvent(MotionEvent evt) {
		// A touch outside this component is outside its children too.
		for (int i=0; i<mComponents.size(); i++) {
			((Component)mComponents.get(i)).onParentTouchEvent(evt);
		}
		return false;
	}
	
	public boolean onTouchEvent(MotionEvent evt) {
		Point eventPoint = new Point((int)evt.getX(), (int)evt.getY());
		// xOffset and yOffset shift the incoming point into the space children are located in;
		// both stay 0 unless a subclass changes them.
		Point componentPoint = new Point(eventPoint.x + xOffset, eventPoint.y + yOffset);
		// Last child first, so the one painted on top gets the event first. The first child to
		// return true ends dispatch, and children below it get neither the event nor
		// onParentTouchEvent. Disabled or invisible children are skipped entirely.
		for (int i=(mComponents.size() - 1); i>-1; i--) {
			Component C = (Component)mComponents.get(i);
			if (C != null && C.isEnabled() && C.isVisible()) {
				if (C.containsPoint(componentPoint)) {
					// Example: with zero offsets, a touch at (50, 40) on a child at (30, 20)
					// reaches the child as (20, 20).
					MotionEvent componentEvent = createTranslatedMotionEvent(evt, componentPoint, C.getLocation());
					boolean bRes = C.onTouchEvent(componentEvent);
					if (bRes) {
						return true;
					}
				}
				else {
					C.onParentTouchEvent(evt);
				}
			}
		}
		return false;
	}
	
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}
	
	public boolean containsPoint(Point pPoint) {
		return getSize() != null && getLocation() != null ? containsPoint(getLocation(), getSize(), pPoint) : false;
	}
	
	public static boolean containsPoint(Point pLocation, Dimension pDimension, Point pPoint) {
		if (pLocation != null && pDimension != null) {
			// Strict comparisons leave the edges out: at location (10, 10) with size 20x20, x = 10
			// and x = 30 miss while 11 to 29 hit.
			boolean xOk = pPoint.x > pLocation.x && pPoint.x < pLocation.x + pDimension.getWidth();
			boolean yOk = pPoint.y > pLocation.y && pPoint.y < pLocation.y + pDimension.getHeight();
			if (xOk && yOk) {
				return true;
			}
		}
		return false;
	}

	protected Vector mComponents = new Vector();
	
	public void add(Component pComponent) {
		// Removing first keeps one entry per child and moves a re-added child to the end, on top
		// for painting and first for touches.
		mComponents.remove(pComponent);
		mComponents.add(pComponent);
		pComponent.setParent(this);
	}
	
	public void add(Component pComponent, int pIndex) {
		// Inserts without removing an existing entry, shifting later children up; an index outside
		// 0 to size makes the Vector throw.
		mComponents.add(pIndex, pComponent);
		pComponent.setParent(this);
	}
	
	public void remove(Component pComponent) {
		if (pComponent != null) {
			pComponent.setParent(null);
			mComponents.remove(pComponent);
			invalidate();
		}
	}
	
	public void removeAll() {
		// Detaches children from the front one by one, then invalidates once for the whole change.
		while (mComponents.size() > 0) {
			Component c = (Component)mComponents.get(0);
			if (c != null) {
				c.setParent(null);
			}
			mComponents.remove(0);
		}
		invalidate();
	}

	public void paintComponents(Canvas c) {
		paintComponents(c, 0, 0);
	}
	
	public void paintComponents(Canvas c, int viewXOffset, int viewYOffset) {
		for (int i=0; i<mComponents.size(); i++) {
			Component C = (Component)mComponents.get(i);
			if (C != null && C.isVisible()) {
				// Example: a child at (30, 20) with view offset (10, 0) is drawn after translating
				// by (20, 20).
				int xTranslation = C.getLocation().x + (0 - viewXOffset);
				int yTranslation = C.getLocation().y + (0 - viewYOffset);
				c.translate(xTranslation, yTranslation);
				C.onDraw(c);
				// Undoing the shift after each child keeps every child drawn relative to this
				// component's origin rather than the previous child's.
				c.translate(0-xTranslation, 0-yTranslation);
			}
		}
	}
}
