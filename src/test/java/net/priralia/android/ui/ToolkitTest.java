/*
 * Tests the ui toolkit under Robolectric: touch routing among children, a rapid-fire Button, a
 * self-hiding Label, TimerPanel, adding and removing children, and SoundManager's looped play.
 * Timers run by idling the main looper, and drawn text is caught by a Canvas that records
 * drawText.
 */
package net.priralia.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.priralia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class ToolkitTest {
	private final List<String> mEvents = new ArrayList<String>();

	private static void idle(long pMillis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(pMillis));
	}

	private static MotionEvent event(int pAction, float pX, float pY) {
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, pAction, pX, pY, 0);
	}

	/** A child that notes what reaches it. */
	private Component child(final String pName, int pX, int pY) {
		// Takes every touch routed to it, logging its local coordinates, and logs but declines a
		// touch that falls outside it.
		Component c = new Component() {
			@Override
			public boolean onTouchEvent(MotionEvent pEvent) {
				mEvents.add(pName + " at " + (int) pEvent.getX() + "," + (int) pEvent.getY());
				return true;
			}

			@Override
			public boolean onParentTouchEvent(MotionEvent pEvent) {
				mEvents.add(pName + " outside");
				return false;
			}
		};
		c.setLocation(pX, pY);
		c.setSize(50, 50);
		return c;
	}

	@Test
	public void touchGoesToTopmostEnabledVisibleChildInItsOwnCoordinates() {
		Component parent = new Component();
		parent.add(child("far", 200, 200));
		parent.add(child("bottom", 10, 20));
		parent.add(child("top", 0, 0));
		Component disabled = child("disabled", 10, 20);
		disabled.setEnabled(false);
		parent.add(disabled);
		Component hidden = child("hidden", 10, 20);
		hidden.setVisible(false);
		parent.add(hidden);
		// Children are tried last-added first, skipping the hidden and the disabled; at 40,45
		// "top" at 0,0 covers the point and takes it unchanged.
		assertTrue(parent.onTouchEvent(event(MotionEvent.ACTION_DOWN, 40, 45)));
		assertEquals("[top at 40,45]", mEvents.toString());
		mEvents.clear();
		// 55,60 misses top's 50-pixel square, so top hears it as outside and bottom at 10,20 takes
		// it as 45,40; far, added before bottom, is never asked.
		assertTrue(parent.onTouchEvent(event(MotionEvent.ACTION_DOWN, 55, 60)));
		assertEquals("[top outside, bottom at 45,40]", mEvents.toString());
		mEvents.clear();
		// No child covers 300,300, so each hears it as outside and the parent returns false.
		assertFalse(parent.onTouchEvent(event(MotionEvent.ACTION_DOWN, 300, 300)));
		assertEquals("[top outside, bottom outside, far outside]", mEvents.toString());
	}

	@Test
	public void rapidFireButtonFiresWhileHeld() {
		final int[] fired = new int[1];
		Component parent = new Component();
		// The button sits in a panel, so a touch outside the panel is outside the button too.
		Component panel = new Component();
		panel.setSize(120, 120);
		parent.add(panel);
		Button button = new Button(null);
		button.setSize(100, 100);
		button.setRapidFireRate(100);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent pEvent) {
				fired[0]++;
			}
		});
		panel.add(button);
		parent.onTouchEvent(event(MotionEvent.ACTION_DOWN, 50, 50));
		idle(150);
		// Held down, the button fires again and again: 1, 2 and 4 actions after 150, 250 and 450
		// ms.
		assertEquals(1, fired[0]);
		idle(100);
		assertEquals(2, fired[0]);
		idle(200);
		assertEquals(4, fired[0]);
		// Lifting the finger stops the firing; 500 ms on, the count is still 4.
		parent.onTouchEvent(event(MotionEvent.ACTION_UP, 50, 50));
		idle(500);
		assertEquals(4, fired[0]);
		parent.onTouchEvent(event(MotionEvent.ACTION_DOWN, 50, 50));
		// A down outside the panel right after the press, or a cancel, ends the run at one action.
		parent.onTouchEvent(event(MotionEvent.ACTION_DOWN, 150, 150));
		idle(500);
		assertEquals(5, fired[0]);
		parent.onTouchEvent(event(MotionEvent.ACTION_DOWN, 50, 50));
		parent.onTouchEvent(event(MotionEvent.ACTION_CANCEL, 50, 50));
		idle(500);
		assertEquals(6, fired[0]);
		button.setEnabled(false);
		parent.onTouchEvent(event(MotionEvent.ACTION_DOWN, 50, 50));
		idle(500);
		assertEquals(6, fired[0]);
	}

	@Test
	public void labelHidesAfterTheGivenTime() {
		Label label = new Label("", 10);
		label.setVisible(false);
		// setTextAndHide shows a hidden label at once and hides it again between 400 and 600 ms
		// later.
		label.setTextAndHide("Bonus", 500);
		assertEquals("Bonus", label.getText());
		assertTrue(label.isVisible());
		idle(400);
		assertTrue(label.isVisible());
		idle(200);
		assertFalse(label.isVisible());
	}

	private static String display(TimerPanel pPanel) {
		final List<String> texts = new ArrayList<String>();
		pPanel.onDraw(new Canvas() {
			@Override
			public void drawText(String pText, float pX, float pY, Paint pPaint) {
				texts.add(pText);
			}
		});
		return texts.get(0);
	}

	@Test
	public void timerPanelCountsDownLengthensAndPauses() {
		final List<Long> ticks = new ArrayList<Long>();
		TimerPanel timer = new TimerPanel(null, 20);
		timer.addTimerListener(new TimerListener() {
			public void timerTicked(long pRemainingTimeMillis) {
				ticks.add(pRemainingTimeMillis);
			}
		});
		timer.restart(125000);
		// 125000 ms shows as 2:05, minutes then two-digit seconds.
		assertEquals("2:05", display(timer));
		// Restarting at 3 s, the tick after one second reports at most 2000 ms left.
		timer.restart(3000);
		idle(1000);
		assertTrue(ticks.get(ticks.size() - 1) <= 2000);
		// Adding 2 s keeps the last tick above zero at 4.5 s, past the first 3 s.
		timer.addTime(2000);
		idle(3500);
		assertTrue(ticks.get(ticks.size() - 1) > 0);
		// Paused for 5 s, the display stays at 0:01 and isRunning stays true; after resume the
		// rest runs out within 600 ms with a last tick of 0.
		timer.pause();
		idle(5000);
		assertTrue(timer.isRunning());
		assertEquals("0:01", display(timer));
		timer.resume();
		idle(600);
		assertEquals(Long.valueOf(0), ticks.get(ticks.size() - 1));
		assertFalse(timer.isRunning());
		assertEquals("0:00", display(timer));
	}

	@Test
	public void childrenAndParentsStayRight() {
		Component parent = new Component();
		Component a = new Component();
		Component b = new Component();
		Component c = new Component();
		parent.add(a);
		parent.add(b);
		// An index inserts at that place, and re-adding a present child moves it to the end, so
		// the order is c, b, a with three children.
		parent.add(c, 0);
		parent.add(a);
		assertEquals(3, parent.getComponentCount());
		assertSame(c, parent.getComponent(0));
		assertSame(b, parent.getComponent(1));
		assertSame(a, parent.getComponent(2));
		assertSame(parent, c.getParent());
		// remove and removeAll clear each child's parent, and the rest close up the gap.
		parent.remove(b);
		assertNull(b.getParent());
		assertSame(a, parent.getComponent(1));
		parent.removeAll();
		assertEquals(0, parent.getComponentCount());
		assertNull(a.getParent());
		assertNull(c.getParent());
	}

	@Test
	public void soundManagerLoopsAndStopsASound() throws Exception {
		SoundManager sounds = new SoundManager();
		sounds.initSounds(2, RuntimeEnvironment.getApplication());
		sounds.addSound("click", R.raw.click);
		// The shadow pool records one playback of the raw resource with loop -1, SoundPool's value
		// for repeating without end, and a nonzero stream id.
		int stream = sounds.playLoopedSound("click");
		Field pool = SoundManager.class.getDeclaredField("mSoundPool");
		pool.setAccessible(true);
		ShadowSoundPool shadow = shadowOf((SoundPool) pool.get(sounds));
		List<ShadowSoundPool.Playback> played = shadow.getResourcePlaybacks(R.raw.click);
		assertEquals(1, played.size());
		assertEquals(-1, played.get(0).loop);
		assertTrue(stream != 0);
		sounds.stopSoundPool(stream);
	}
}
