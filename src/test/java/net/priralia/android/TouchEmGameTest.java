/*
 * Plays the game through TouchEmActivity under Robolectric: time moves by idling the main looper,
 * touches go through dispatchTouchEvent, and private state is read by reflection. Screen text
 * comes from the drawText calls of one draw, and pick() waits out a deal and taps the winning or
 * losing pocket, so each test can steer a game through levels, game over, high score and score
 * submission.
 */
package net.priralia.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.priralia.android.ui.Component;
import net.priralia.android.ui.PanelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The game, played through the launcher Activity on Robolectric's default mdpi screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TouchEmGameTest {
	// Centres of the MDPI pocket buttons and the new-round button.
	private static final float POCKET_Y = 255;
	private static final float POCKET1_X = 80;
	private static final float POCKET2_X = 240;
	private static final float NEW_ROUND_X = 100;
	private static final float NEW_ROUND_Y = 160;
	// Past the touch-up's 1 s delay and the 11 ticks of a deal.
	private static final long DEAL_MILLIS = 3000;

	private ActivityController<TouchEmActivity> mController;
	private PanelView mView;
	private TouchEmGamePanel mPanel;

	private void start() throws Exception {
		mController = Robolectric.buildActivity(TouchEmActivity.class).setup();
		mView = (PanelView) ((ViewGroup) mController.get().findViewById(android.R.id.content)).getChildAt(0);
		mPanel = (TouchEmGamePanel) field(mView, "mPanel");
	}

	private static Object field(Object pObject, String pName) throws Exception {
		for (Class<?> c = pObject.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(pName);
				f.setAccessible(true);
				return f.get(pObject);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(pName);
	}

	private static void idle(long pMillis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(pMillis));
	}

	private void touch(int pAction, float pX, float pY) {
		long now = SystemClock.uptimeMillis();
		mView.dispatchTouchEvent(MotionEvent.obtain(now, now, pAction, pX, pY, 0));
	}

	private void tap(float pX, float pY) {
		touch(MotionEvent.ACTION_DOWN, pX, pY);
		touch(MotionEvent.ACTION_UP, pX, pY);
	}

	/** The texts the screen shows now. */
	private List<String> shown() {
		final List<String> texts = new ArrayList<String>();
		// This Canvas draws nothing and keeps only the strings given to drawText, in drawing
		// order.
		mView.draw(new Canvas() {
			@Override
			public void drawText(String pText, float pX, float pY, Paint pPaint) {
				texts.add(pText);
			}
		});
		return texts;
	}

	/** The x of the winning or the losing pocket's button. */
	private float pocketX(boolean pWinner) throws Exception {
		PokerHand[] hands = (PokerHand[]) field(mPanel, "fullHands");
		// A tie does not count as the first hand winning, so on a tie pick(true) taps the second
		// pocket and pick(false) the first.
		return (hands[0].compareTo(hands[1]) > 0) == pWinner ? POCKET1_X : POCKET2_X;
	}

	/** Waits out the deal, then taps the winning or the losing pocket. */
	private void pick(boolean pWinner) throws Exception {
		idle(DEAL_MILLIS);
		tap(pocketX(pWinner), POCKET_Y);
	}

	private boolean gameOverShown() throws Exception {
		return ((Component) field(mPanel, "mGameOverPanel")).isVisible();
	}

	private static boolean faceDown(CardPanel pPanel) {
		return pPanel.toString().equals("CardPanel:null");
	}

	private void reachLevelTwo() throws Exception {
		for (int i = 0; i < 10; i++) {
			pick(true);
		}
		assertTrue(shown().contains("Level 2"));
		idle(DEAL_MILLIS);
	}

	@Test
	public void startShowsLevelScoresAndDealsOverElevenTicks() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("TouchEmActivity", Context.MODE_PRIVATE)
				.edit().putInt("highScore", 42).commit();
		start();
		List<String> texts = shown();
		// Score and high score are padded to three characters, so 0 shows as "  0" and 42 as "
		// 42".
		assertTrue(texts.toString(), texts.contains("Level 1") && texts.contains("  0") && texts.contains(" 42"));
		assertTrue(faceDown(mPanel.pocketOnePanels[0]));
		// The pockets take no taps before the river.
		tap(POCKET1_X, POCKET_Y);
		shadowOf(mView).clearWasInvalidated();
		idle(200);
		// 200 ms into the deal the view has been invalidated, the first pocket's second card is up
		// and the second pocket's first is still down.
		assertTrue(shadowOf(mView).wasInvalidated());
		assertFalse(faceDown(mPanel.pocketOnePanels[1]));
		assertTrue(faceDown(mPanel.pocketTwoPanels[0]));
		// At 1.5 s the fourth board card is up but not the river; the river shows 200 ms later,
		// and only then does a pocket tap get a verdict.
		idle(1300);
		assertFalse(faceDown(mPanel.commonPanels[3]));
		assertTrue(faceDown(mPanel.commonPanels[4]));
		texts = shown();
		assertFalse(texts.contains("Correct!") || texts.contains("Wrong"));
		idle(200);
		assertFalse(faceDown(mPanel.commonPanels[4]));
		tap(POCKET2_X, POCKET_Y);
		texts = shown();
		assertTrue(texts.contains("Correct!") || texts.contains("Wrong"));
	}

	@Test
	public void winningPocketScoresAndDealsAgainAfterASecond() throws Exception {
		start();
		idle(DEAL_MILLIS);
		// The hands array is read once and kept, so the last assertSame can compare its first slot
		// after a further DEAL_MILLIS.
		PokerHand[] hands = (PokerHand[]) field(mPanel, "fullHands");
		float x = pocketX(true);
		// Only the down is sent at first: verdict, score and both rank strings are checked while
		// the finger is still down.
		touch(MotionEvent.ACTION_DOWN, x, POCKET_Y);
		idle(300);
		List<String> texts = shown();
		assertTrue(texts.contains("Correct!") && texts.contains("  1"));
		for (int i = 0; i < 2; i++) {
			String rank = hands[i].getRankString().replace("=", "10");
			assertTrue(texts.toString(), texts.contains(rank));
		}
		touch(MotionEvent.ACTION_UP, x, POCKET_Y);
		idle(500);
		// A second tap before the next deal neither scores again nor deals a second time.
		tap(x, POCKET_Y);
		// The up came 300 ms after the down, so its one-second delay ends 1300 ms in: at 1200 ms
		// the river still shows, at 1400 ms a new deal has turned it down.
		idle(400);
		assertFalse(faceDown(mPanel.commonPanels[4]));
		idle(200);
		assertTrue(faceDown(mPanel.commonPanels[4]));
		texts = shown();
		assertFalse(texts.contains("Correct!"));
		assertTrue(texts.toString(), texts.contains("  1"));
		PokerHand dealt = hands[0];
		idle(DEAL_MILLIS);
		assertSame(dealt, hands[0]);
	}

	@Test
	public void losingPocketEndsTheGameUntilNewRound() throws Exception {
		start();
		pick(true);
		pick(false);
		assertTrue(shown().contains("Wrong"));
		assertTrue(gameOverShown());
		// With the game over, even the winning pocket gets no "Correct!"; the new-round button
		// hides the panel and starts at level 1 with score 0.
		tap(pocketX(true), POCKET_Y);
		assertFalse(shown().contains("Correct!"));
		tap(NEW_ROUND_X, NEW_ROUND_Y);
		assertFalse(gameOverShown());
		List<String> texts = shown();
		assertTrue(texts.contains("Level 1") && texts.contains("  0"));
	}

	@Test
	public void tenCorrectPicksReachLevelTwoWithACountdown() throws Exception {
		start();
		reachLevelTwo();
		List<String> texts = shown();
		assertTrue(texts.toString(), texts.contains("0:15"));
		idle(1000);
		assertTrue(shown().contains("0:14"));
	}

	@Test
	public void countdownReachingZeroEndsTheGame() throws Exception {
		start();
		reachLevelTwo();
		// The game is still on 14 s in; by 15.5 s the countdown has reached zero and shows "Time
		// Expired" with the game-over panel.
		idle(14000);
		assertFalse(gameOverShown());
		idle(1500);
		assertTrue(shown().contains("Time Expired"));
		assertTrue(gameOverShown());
	}

	@Test
	public void beatenHighScoreShowsAndIsKept() throws Exception {
		start();
		pick(true);
		pick(true);
		pick(false);
		tap(NEW_ROUND_X, NEW_ROUND_Y);
		assertTrue(shown().contains("  2"));
		// A fresh Activity still shows 2, so the beaten high score was kept in the preferences and
		// not only on screen.
		start();
		assertTrue(shown().contains("  2"));
	}

	@Test
	public void countdownStandsStillWhilePaused() throws Exception {
		start();
		reachLevelTwo();
		// Twenty seconds pass while paused, longer than the whole countdown, yet after resume it
		// reads 0:14 and ends about 15 s later.
		mController.pause();
		idle(20000);
		mController.resume();
		assertFalse(gameOverShown());
		assertTrue(shown().contains("0:14"));
		idle(14000);
		assertFalse(gameOverShown());
		idle(1000);
		assertTrue(shown().contains("Time Expired"));
	}

	@Test
	public void roundScoreReachesTheScoreboardStandIn() throws Exception {
		// The JDK's own java launcher runs the source file directly; stderr is merged so all its
		// output comes through one stream.
		Process stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ScoreboardStub.java")
				.redirectErrorStream(true).start();
		final BufferedReader output = new BufferedReader(new InputStreamReader(stub.getInputStream(), "UTF-8"));
		final LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		// A reader thread queues each output line, so the test can wait with poll timeouts instead
		// of blocking on readLine.
		new Thread(new Runnable() {
			public void run() {
				try {
					for (String line = output.readLine(); line != null; line = output.readLine()) {
						lines.add(line);
					}
				} catch (Exception e) {
					// the stand-in was stopped
				}
			}
		}).start();
		try {
			assertTrue(lines.poll(30, TimeUnit.SECONDS).contains("listening"));
			start();
			for (int i = 0; i < 3; i++) {
				pick(true);
			}
			pick(false);
			String received = lines.poll(10, TimeUnit.SECONDS);
			assertNotNull(received);
			// Three correct picks then a wrong one end the round at 3, and the one line received
			// must carry the game name and score=3.
			assertTrue(received, received.contains("texas-touchem") && received.contains("score=3"));
			tap(NEW_ROUND_X, NEW_ROUND_Y);
			pick(false);
			// A round lost at score 0 after a new round is expected to send nothing within two
			// seconds.
			assertNull(lines.poll(2, TimeUnit.SECONDS));
		} finally {
			stub.destroy();
		}
	}
}
