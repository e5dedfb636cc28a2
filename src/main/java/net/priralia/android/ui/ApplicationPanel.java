package net.priralia.android.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import net.priralia.android.R;

/**
 * The root component of a game, drawn by the PanelView it is built on. Every invalidation of a
 * child reaches that View, so the screen redraws.
 */
public abstract class ApplicationPanel extends Component implements SoundPlayer {
	private static final String TAG = "ApplicationPanel";
	private static final String HIGH_SCORE_KEY = "highScore";

	protected SoundManager mSoundManager;

	private View mParentView;
	private SharedPreferences mPreferences;

	/**
	 * Keeps only the View and the preferences: subclass fields are not set yet while this runs.
	 */
	public ApplicationPanel(View pParent, SharedPreferences pPrefs) {
		mParentView = pParent;
		mPreferences = pPrefs;
	}

	/**
	 * The name the scoreboard files submitted scores under.
	 */
	public abstract String getGameName();

	public Context getContext() {
		return mParentView.getContext();
	}

	public Bitmap getBitmap(int pResourceId) {
		return BitmapFactory.decodeResource(getContext().getResources(), pResourceId);
	}

	public Typeface getTypefaceFromAssets(String pName) {
		return Typeface.createFromAsset(getContext().getAssets(), pName);
	}

	public void playSound(String pKey) {
		mSoundManager.playSound(pKey);
	}

	/**
	 * The panel draws as a whole, so any dirty rectangle redraws the whole View.
	 */
	@Override
	public void invalidate(Rect pRect) {
		mParentView.invalidate();
	}

	public int readHighScoreFromPreferences() {
		return mPreferences.getInt(HIGH_SCORE_KEY, 0);
	}

	public void saveHighScore(int pScore) {
		mPreferences.edit().putInt(HIGH_SCORE_KEY, pScore).apply();
	}

	/**
	 * Sends the game's name and the score to the scoreboard set in R.string.scoreboard_url, on a
	 * thread of its own. A scoreboard that can't be reached is logged and the game goes on.
	 */
	public void submitScore(final int pScore) {
		final String url = getContext().getString(R.string.scoreboard_url);
		final String gameName = getGameName();
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = connection.getOutputStream();
					out.write(("game=" + URLEncoder.encode(gameName, "UTF-8") + "&score=" + pScore).getBytes("UTF-8"));
					out.close();
					Log.i(TAG, "Scoreboard answered " + connection.getResponseCode() + " to score " + pScore);
					connection.disconnect();
				} catch (IOException e) {
					Log.w(TAG, "Scoreboard at " + url + " not reached: " + e);
				}
			}
		}).start();
	}

	/**
	 * The game handles no key, so PanelView falls back to View's own handling.
	 */
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
		return false;
	}

	/**
	 * Stops the countdowns while the game is in the background.
	 */
	public void onPause() {
		for (int i = 0; i < getComponentCount(); i++) {
			if (getComponent(i) instanceof TimerPanel) {
				((TimerPanel) getComponent(i)).pause();
			}
		}
	}

	/**
	 * Lets the countdowns go on from where they stood.
	 */
	public void onResume() {
		for (int i = 0; i < getComponentCount(); i++) {
			if (getComponent(i) instanceof TimerPanel) {
				((TimerPanel) getComponent(i)).resume();
			}
		}
	}
}
