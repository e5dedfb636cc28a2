/*
 * Runs a two-player Texas hold'em guessing game: each deal gives two players two pocket cards and
 * a shared five-card board, and the user taps the pocket area of the stronger hand. newHands deals
 * until the two hands differ, then DealTimer reveals the cards over timed ticks and, on its last
 * tick, enables both pocket buttons and starts the level countdown. A tap goes to touched, which
 * compares the seven-card hands. A correct pick adds a point, may raise the level and lets the
 * next touch-up request a fresh deal, while a wrong pick or the countdown reaching zero ends the
 * round through endRound. All pixel layout comes from per-density arrays read through getValue,
 * which depends on the static mResolution chosen from the background bitmap's width before any
 * component is built.
 */
package net.priralia.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import net.priralia.android.ui.ActionEvent;
import net.priralia.android.ui.ActionListener;
import net.priralia.android.ui.ApplicationPanel;
import net.priralia.android.ui.Button;
import net.priralia.android.ui.DelayTimer;
import net.priralia.android.ui.Dimension;
import net.priralia.android.ui.ImagePanel;
import net.priralia.android.ui.Label;
import net.priralia.android.ui.SoundManager;
import net.priralia.android.ui.TimerListener;
import net.priralia.android.ui.TimerPanel;

/**
 * Registers itself as a TimerListener on its own TimerPanel, so timerTicked receives the level
 * countdown.
 */
public class TouchEmGamePanel extends ApplicationPanel implements TimerListener {

	/**
	 * Indices into each layout array: slot 0 is HDPI, 1 is MDPI and 2 is LDPI. XHDPI is 3, one
	 * past the end of every three-entry array, so getValue derives its values instead of reading a
	 * slot.
	 */
	public static final int HDPI = 0;
	public static final int MDPI = 1;
	public static final int LDPI = 2;
	public static final int XHDPI = 3;
	/**
	 * endRound submits a score only when it reaches this value, so a round ending at 0 points is
	 * not submitted.
	 */
	private static final int MINIMUM_SUBMIT_SCORE = 1;
	public static final long ROUND_TIME = 150000L;

	// New Round Button
	private static final int[] NEW_ROUND_Y = { 272, 120, 90 };
	private static final int[] NEW_ROUND_X = { 18, 18, 18 };
	private static final int[] NEW_ROUND_HEIGHT = { 87, 87, 87 };
	private static final int[] NEW_ROUND_WIDTH = { 445, 445, 445 };

	// GAME OVER Panel
	private static final int[] GAME_OVER_PANEL_Y = { 271, 120, 90 };
	private static final int[] GAME_OVER_PANEL_X = { 18, 18, 9 };

	// SPLASH Panel
	private static final int[] SPLASH_PANEL_Y = { 0, 0, 0 };
	private static final int[] SPLASH_PANEL_X = { 18, 18, 9 };

	// POCKET 2 Button
	private static final int[] POCKET2_BUTTON_Y = { 350, 200, 152 };
	private static final int[] POCKET2_BUTTON_X = { 240, 160, 120 };
	private static final int[] POCKET2_BUTTON_HEIGHT = { 200, 110, 80 };
	private static final int[] POCKET2_BUTTON_WIDTH = { 240, 160, 120 };

	// POCKET 1 Button
	private static final int[] POCKET1_BUTTON_Y = { 350, 200, 152 };
	private static final int[] POCKET1_BUTTON_X = { 0, 0, 0 };
	private static final int[] POCKET1_BUTTON_HEIGHT = { 200, 110, 80 };
	private static final int[] POCKET1_BUTTON_WIDTH = { 240, 160, 120 };

	/**
	 * Left edges of the four pocket cards; at HDPI each player's second card sits 93 px right of
	 * the first, the same step as COMMON_SPACING.
	 */
	private static final int[] POCKET_2_2_X = { 381, 254, 189 };
	private static final int[] POCKET_2_1_X = { 288, 192, 144 };
	private static final int[] POCKET_1_2_X = { 103, 67, 51 };
	private static final int[] POCKET_1_1_X = { 10, 6, 4 };
	private static final int[] POCKET_Y = { 397, 209, 157 };
	/**
	 * Board card i is placed at COMMON_START_X + i * COMMON_SPACING; at HDPI the fifth card (i =
	 * 4) lands at 8 + 4 * 93 = 380.
	 */
	private static final int[] COMMON_SPACING = { 93, 62, 46 };
	private static final int[] COMMON_START_X = { 8, 5, 4 };
	private static final int[] COMMON_Y = { 189, 100, 76 };

	// Level Label
	private static final int[] LEVEL_LABEL_HEIGHT = { 40, 20, 20 };
	private static final int[] LEVEL_LABEL_WIDTH = { 172, 114, 114 };
	private static final int[] LEVEL_LABEL_Y = { 94, 62, 48 };
	private static final int[] LEVEL_LABEL_X = { 154, 103, 67 };
	private static final int[] LEVEL_LABEL_FONT_SIZE = { 26, 20, 17 };

	// PlayerLabels
	private static final int[] POCKET_LABEL_Y = { 360, 195, 148 };
	private static final int[] POCKET_LABEL2_X = { 288, 192, 130 };
	private static final int[] POCKET_LABEL_FONT_SIZE = { 18, 14, 10 };
	private static final int[] POCKET_LABEL_HEIGHT = { 40, 40, 40 };
	private static final int[] POCKET_LABEL_WIDTH = { 200, 200, 200 };
	private static final int[] POCKET_LABEL1_X = { 12, 6, 6 };

	// HandRanking Label
	private static final int[] HAND_LABEL_HEIGHT = { 30, 30, 30 };
	private static final int[] HAND_LABEL_WIDTH = { 480, 320, 240 };
	private static final int[] HAND_LABEL_Y = { 147, 85, 64 };
	private static final int[] HAND_LABEL_X = { 0, 0, 0 };
	private static final int[] HAND_LABEL_FONT_SIZE = { 18, 14, 12 };

	// High Score Label
	private static final int[] HIGH_SCORE_Y = { 38, 26, 19 };
	private static final int[] HIGH_SCORE_X = { 372, 244, 184 };

	private static final int[] HIGH_SCORE_FONT_SIZE = { 55, 40, 30 };

	// Score Label
	private static final int[] SCORE_HEIGHT = { 100, 32, 32 };
	private static final int[] SCORE_WIDTH = { 200, 61, 61 };
	private static final int[] SCORE_Y = { 38, 26, 19 };
	private static final int[] SCORE_X = { 32, 16, 14 };
	private static final int[] SCORE_FONT_SIZE = { 55, 40, 30 };

	// Timer
	private static final int[] TIMER_HEIGHT = { 100, 100, 100 };
	private static final int[] TIMER_WIDTH = { 200, 200, 200 };
	private static final int[] TIMER_Y = { 16, 14, 9 };
	private static final int[] TIMER_X = { 175, 114, 86 };
	private static final int[] TIMER_FONT_SIZE = { 85, 55, 46 };

	// CardDimensions
	private static final int[] CARD_HEIGHT = { 130, 130, 130 };
	private static final int[] CARD_WIDTH = { 91, 91, 91 };

	private static String SOUND_CLICK = "click";
	private static String SOUND_VALID = "valid";
	public static String SOUND_DEAL = "deal";
	private static String SOUND_WRONG = "wrong";
	private static String SOUND_SHUFFLE = "shuffle";
	private static String SOUND_CORRECT = "correct";
	private static String SOUND_NEW_GAME = "newgame";

	private static String SOUND_HIGH = "highcard";
	private static String SOUND_PAIR = "pair";
	private static String SOUND_TWOPAIR = "twopair";
	private static String SOUND_THREE = "three";
	private static String SOUND_STRAIGHT = "straight";
	private static String SOUND_FLUSH = "flush";
	private static String SOUND_FULLHOUSE = "fullhouse";
	private static String SOUND_FOUR = "four";
	private static String SOUND_STRAIGHT_FLUSH = "straightflush";

	/**
	 * Hand-ranking sound names, ordered from the weakest ranking (high card) to the strongest
	 * (straight flush).
	 */
	private static String[] gSoundKeys = { SOUND_HIGH, SOUND_PAIR,
			SOUND_TWOPAIR, SOUND_THREE, SOUND_STRAIGHT, SOUND_FLUSH,
			SOUND_FULLHOUSE, SOUND_FOUR, SOUND_STRAIGHT_FLUSH };
	/**
	 * Replaced by a new instance on each correct pick; each instance cancels itself once the
	 * displayed score catches up.
	 */
	private ScoreboardTimer mScoreTimer;
	/**
	 * Countdown seconds per level, read at index (mLevel - 1) modulo the table length. The -1 at
	 * level 1 is not positive, so startTimer shows 0 without starting a countdown; level 2 gets 15
	 * s and levels 12 through 19 get 10 s. The modulo wraps higher levels back to the start, e.g.
	 * level 20 reads index 0.
	 */
	int[] gLevelSettings = { -1, 15, 15, 14, 14, 13, 13, 12, 12, 11, 11, 10,
			10, 10, 10, 10, 10, 10, 10 };

	/**
	 * The level rises whenever mScore lands on an exact multiple of this, i.e. at 10, 20 and 30
	 * points while each correct hand scores 1.
	 */
	int gLevelThreshold = 10;
	int mLevel = 1;

	/**
	 * Static, so it is shared by every instance and by the static getValue; the constructor sets
	 * it before addComponents reads any layout value.
	 */
	protected static int mResolution = HDPI;

	private Label mHandLabel, mPocket1Label, mPocket2Label, mLevelLabel;

	private Button mNewRoundButton, mPocket1Button, mPocket2Button;

	private Label mScoreGhostLabel, mScoreLabel, mHighScoreLabel;

	/**
	 * mScore is the real score; mScoreboardScore is what the score label shows, and
	 * ScoreboardTimer steps it up toward mScore.
	 */
	private int mScore, mScoreboardScore;

	private Bitmap gameOverWrongHandImage;
	private Bitmap gameOverTimeExpiredImage;

	private ImagePanel mSplashPanel;

	private TimerPanel mTimerPanel;

	private CardDeck mDeck;

	private int dudesClicked = 0;

	private PokerHand boardHand;

	/**
	 * Each player's two pocket cards, index 0 for player 1 and 1 for player 2.
	 */
	private PokerHand pocketHands[] = new PokerHand[2];
	/**
	 * Each player's seven cards, both pocket cards plus the five board cards; these are the hands
	 * that compareTo ranks.
	 */
	private PokerHand fullHands[] = new PokerHand[2];

	CardPanel[] pocketOnePanels = new CardPanel[2];
	CardPanel[] pocketTwoPanels = new CardPanel[2];
	CardPanel[] commonPanels = new CardPanel[5];

	private ImagePanel mGameOverPanel;
	private Typeface digitalTypeface;
	/**
	 * Set after a correct pick so the next unconsumed touch-up deals again; newHands and
	 * onTouchEvent clear it, so one touch-up triggers at most one deal.
	 */
	private boolean mNewHandsOnTouchup = false;
	private Bitmap mBgImage;

	private Vibrator mVibrator;
	private int mHighScore;

	/**
	 * Order matters: mResolution must be set from the background before addComponents sizes
	 * anything through getValue, and addComponents must run before newGame, which uses the
	 * game-over panel, buttons and labels it creates.
	 */
	public TouchEmGamePanel(View parent, SharedPreferences prefs) {
		super(parent, prefs);
		if (mHighScore == 0) {
			mHighScore = readHighScoreFromPreferences();
		}
		digitalTypeface = Typeface.createFromAsset(getContext().getAssets(),
				"PRIRALIA-DIGITAL.ttf");
		this.setBackground(Color.parseColor("#3d5482"));

		mBgImage = BitmapFactory.decodeResource(getContext().getResources(),
				R.drawable.background);
		mResolution = determineResolution(mBgImage);

		mVibrator = (Vibrator) getContext().getSystemService(
				Context.VIBRATOR_SERVICE);

		mSoundManager = new SoundManager();
		mSoundManager.initSounds(8, getContext());
		mSoundManager.addSound(SOUND_CLICK, R.raw.click);
		mSoundManager.addSound(SOUND_VALID, R.raw.valid);
		mSoundManager.addSound(SOUND_DEAL, R.raw.onecarddeal);
		mSoundManager.addSound(SOUND_WRONG, R.raw.wronghand);
		mSoundManager.addSound(SOUND_CORRECT, R.raw.correcthand);
		mSoundManager.addSound(SOUND_NEW_GAME, R.raw.newgame);

		CardPanel.setSoundPlayer(this);
		addComponents();
		newGame();
	}

	public String getGameName() {
		return "texas-touchem";
	}

	/**
	 * Returns the entry for the current density; past the array end (XHDPI) it scales the HDPI
	 * entry by 1.5 and truncates, e.g. CARD_WIDTH 91 becomes 136 and TIMER_FONT_SIZE 85 becomes
	 * 127.
	 */
	public static int getValue(int[] array) {
		return mResolution < array.length ? array[mResolution]
				: (int) (array[0] * 1.5f);
	}

	/**
	 * Maps the background bitmap's pixel width to a density index: 720 gives XHDPI, 320 MDPI and
	 * 240 LDPI, and any other width, such as 480, falls back to HDPI.
	 */
	private int determineResolution(Bitmap background) {
		int resolution = HDPI;
		int w = background.getWidth();

		switch (w) {
		case 720:
			resolution = XHDPI;
			break;
		case 320:
			resolution = MDPI;
			break;
		case 240:
			resolution = LDPI;
			break;
		}
		return resolution;
	}

	/**
	 * Resets the level and both scores, hides the game-over panel and deals. The countdown is left
	 * alone here; the deal's last tick restarts it through startTimer.
	 */
	public void newGame() {

		mGameOverPanel.setVisible(false);
		mNewRoundButton.setEnabled(false);

		mLevel = 1;
		handleLevelChange();
		mScore = 0;
		mScoreboardScore = 0;
		// Left-pads to three characters, e.g. 7 becomes two spaces followed by 7;
		// incrementScoreboard and updateHighScoreLabel pad the same way.
		String scoreStr = String.valueOf(mScoreboardScore);
		while (scoreStr.length() < 3) {
			scoreStr = " " + scoreStr;
		}
		mScoreLabel.setText(scoreStr);
		newHands();
	}

	/**
	 * Runs newHands from the timer's onFinish, after the 1000 ms passed as its first argument, so
	 * the result of the last pick stays visible for that second.
	 */
	public void newHandsAfterDelay() {
		DelayTimer dt = new DelayTimer(1000, Long.MAX_VALUE) {
			public void onFinish() {
				newHands();
			}
		};
		dt.start();
	}

	/**
	 * Clears the table and labels, then deals in hold'em order until the two seven-card hands
	 * compare unequal, so a shown deal is never a tie; the staged reveal is left to showHands.
	 */
	public void newHands() {
		clearCards();
		mHandLabel.setText("");
		mPocket1Label.setText("");
		mPocket2Label.setText("");
		mNewHandsOnTouchup = false;

		boolean handsDiffer = false;

		// redeal until the two hands don't tie
		while (!handsDiffer) {
			pocketHands[0] = new PokerHand();
			pocketHands[1] = new PokerHand();
			fullHands[0] = new PokerHand();
			fullHands[1] = new PokerHand();
			boardHand = new PokerHand();

			// Each attempt starts from a shuffle and draws 12 cards: four pocket cards dealt
			// alternately, a discarded card, the three flop cards, then a discarded card before
			// each of the turn and the river.
			mDeck.shuffle();
			PlayingCard nextCard = mDeck.getNextCard();
			pocketHands[0].dealCard(nextCard);
			fullHands[0].dealCard(nextCard);
			nextCard = mDeck.getNextCard();
			pocketHands[1].dealCard(nextCard);

			fullHands[1].dealCard(nextCard);
			nextCard = mDeck.getNextCard();
			pocketHands[0].dealCard(nextCard);
			fullHands[0].dealCard(nextCard);
			nextCard = mDeck.getNextCard();
			pocketHands[1].dealCard(nextCard);
			fullHands[1].dealCard(nextCard);

			// Discarded card; each of the three flop cards that follow goes into both full hands
			// and the board.
			mDeck.getNextCard();
			nextCard = mDeck.getNextCard();
			fullHands[0].dealCard(nextCard);
			fullHands[1].dealCard(nextCard);
			boardHand.dealCard(nextCard);
			nextCard = mDeck.getNextCard();
			fullHands[0].dealCard(nextCard);
			fullHands[1].dealCard(nextCard);
			boardHand.dealCard(nextCard);
			nextCard = mDeck.getNextCard();
			fullHands[0].dealCard(nextCard);
			fullHands[1].dealCard(nextCard);
			boardHand.dealCard(nextCard);

			mDeck.getNextCard();
			nextCard = mDeck.getNextCard();
			fullHands[0].dealCard(nextCard);
			fullHands[1].dealCard(nextCard);
			boardHand.dealCard(nextCard);

			// Discard, then the river, which completes five board cards and seven cards in each
			// full hand.
			mDeck.getNextCard();
			nextCard = mDeck.getNextCard();
			fullHands[0].dealCard(nextCard);
			fullHands[1].dealCard(nextCard);
			boardHand.dealCard(nextCard);

			// A nonzero result means one hand is strictly stronger; zero repeats the whole deal
			// with freshly created hands.
			int ret = fullHands[0].compareTo(fullHands[1]);

			if (ret != 0) {
				handsDiffer = true;
			} else {
				handsDiffer = false;
			}
		}

		showHands();
	}

	public void showHands() {
		// Ticks every 160 ms; the 20 s length is only an upper bound, because the eleventh tick
		// cancels the timer once the river is shown.
		DealTimer dealTimer = new DealTimer(20000, 160);
		dealTimer.start();
	}

	/**
	 * Called on the deal's last tick. Stops the countdown, then either shows 0 or restarts it; at
	 * level 2, for example, index 1 gives 15 and the timer restarts with 15000 ms.
	 */
	public void startTimer() {
		mTimerPanel.stop();
		int levelLength = gLevelSettings[(mLevel - 1)
				% gLevelSettings.length];
		if (levelLength <= 0) {
			mTimerPanel.resetDisplay(0L);
		} else {
			mTimerPanel.restart(levelLength * 1000);
		}
	}

	/**
	 * Each ScoreboardTimer tick raises the shown score by one, with a sound, until it equals
	 * mScore; the first tick that finds them equal cancels the timer. With one point per hand,
	 * going from 4 to 5 takes one counting tick and one cancelling tick.
	 */
	private void incrementScoreboard() {
		if (mScoreboardScore < mScore) {
			mScoreboardScore++;
			playSound(SOUND_VALID);
		} else {
			mScoreTimer.cancel();
		}
		String scoreStr = String.valueOf(mScoreboardScore);
		while (scoreStr.length() < 3) {
			scoreStr = " " + scoreStr;
		}
		mScoreLabel.setText(scoreStr);
	}

	/**
	 * Shows all nine dealt cards at once, without DealTimer's staged reveal.
	 */
	public void showAllCards() {
		pocketOnePanels[0].setCard(pocketHands[0].getCardAt(0));
		pocketOnePanels[1].setCard(pocketHands[0].getCardAt(1));
		pocketTwoPanels[0].setCard(pocketHands[1].getCardAt(0));
		pocketTwoPanels[1].setCard(pocketHands[1].getCardAt(1));
		for (int i = 0; i < 5; i++) {
			commonPanels[i].setCard(boardHand.getCardAt(i));
		}
	}

	/**
	 * Setting null empties each of the nine card panels; newHands and DealTimer's first tick both
	 * rely on it.
	 */
	public void clearCards() {
		pocketOnePanels[0].setCard(null);
		pocketOnePanels[1].setCard(null);
		pocketTwoPanels[0].setCard(null);
		pocketTwoPanels[1].setCard(null);
		for (int i = 0; i < 5; i++) {
			commonPanels[i].setCard(null);
		}
	}

	/**
	 * Loads every bitmap, configures the static images, typeface and card size shared by
	 * CardPanel, then builds and adds each component. Relies on mResolution already being set.
	 */
	private void addComponents() {
		Bitmap newbuttonImage = getBitmap(R.drawable.new_button);

		Bitmap everycard = getBitmap(R.drawable.everycard);
		Bitmap cardImage = getBitmap(R.drawable.cardimage);

		Bitmap heartsBig = getBitmap(R.drawable.heartsbig);
		Bitmap spadesBig = getBitmap(R.drawable.spadesbig);
		Bitmap clubsBig = getBitmap(R.drawable.clubsbig1);
		Bitmap diamondsBig = getBitmap(R.drawable.diamondsbig);

		Bitmap splashImage = getBitmap(R.drawable.splash);
		this.gameOverTimeExpiredImage = getBitmap(R.drawable.gameovertimeexpired);
		this.gameOverWrongHandImage = getBitmap(R.drawable.gameoverwronghand);

		Bitmap cardBackground = getBitmap(R.drawable.cardbackground);
		Bitmap cardFacedown = getBitmap(R.drawable.cardfacedown);
		final String typefaceName = "CARDFONT.TTF";

		Bitmap js = getBitmap(R.drawable.js);
		Bitmap jc = getBitmap(R.drawable.jc);
		Bitmap jh = getBitmap(R.drawable.jh);
		Bitmap jd = getBitmap(R.drawable.jd);

		Bitmap qs = getBitmap(R.drawable.qs);
		Bitmap qc = getBitmap(R.drawable.qc);
		Bitmap qh = getBitmap(R.drawable.qh);
		Bitmap qd = getBitmap(R.drawable.qd);

		Bitmap ks = getBitmap(R.drawable.ks);
		Bitmap kc = getBitmap(R.drawable.kc);
		Bitmap kh = getBitmap(R.drawable.kh);
		Bitmap kd = getBitmap(R.drawable.kd);

		// Face images grouped by rank, jacks then queens then kings, each in clubs, hearts,
		// spades, diamonds order, the same suit order as suitsImages.
		Bitmap[] faces = { jc, jh, js, jd, qc, qh, qs, qd, kc, kh, ks, kd };
		CardPanel.setFaces(faces);
		Bitmap[] suitsImages = { clubsBig, heartsBig, spadesBig, diamondsBig };

		CardPanel.setBigSuitsImages(suitsImages);
		CardPanel.setTypeFace(getTypefaceFromAssets(typefaceName),
				getTypefaceFromAssets(typefaceName));
		CardPanel.setBackgroundImage(cardBackground);
		CardPanel.setFacedownImage(cardFacedown);
		CardPanel.setCardsSheetImage(everycard);
		CardPanel.setStandardSize(new Dimension(getValue(CARD_WIDTH),
				getValue(CARD_HEIGHT)));

		mTimerPanel = new TimerPanel(this, getValue(TIMER_FONT_SIZE));
		mTimerPanel.setTypeFace(digitalTypeface);
		mTimerPanel.setLocation(getValue(TIMER_X), getValue(TIMER_Y));
		mTimerPanel.setSize(getValue(TIMER_WIDTH), getValue(TIMER_HEIGHT));
		mTimerPanel.addTimerListener(this);
		mTimerPanel.setForeground(Color.parseColor("#ff8300"));

		mScoreLabel = new Label("000", getValue(SCORE_FONT_SIZE));
		mScoreLabel.setTypeFace(digitalTypeface);
		mScoreLabel.setLocation(getValue(SCORE_X), getValue(SCORE_Y));
		mScoreLabel.setSize(getValue(SCORE_WIDTH), getValue(SCORE_HEIGHT));
		mScoreLabel.setForeground(Color.RED);
		add(mScoreLabel);

		mHighScoreLabel = new Label("  0", getValue(HIGH_SCORE_FONT_SIZE));
		mHighScoreLabel.setForeground(Color.RED);
		mHighScoreLabel.setTypeFace(digitalTypeface);
		mHighScoreLabel.setLocation(getValue(HIGH_SCORE_X),
				getValue(HIGH_SCORE_Y));
		updateHighScoreLabel();

		add(mHighScoreLabel);

		add(mTimerPanel);

		mHandLabel = new Label("-", getValue(HAND_LABEL_FONT_SIZE));
		mHandLabel.setLocation(getValue(HAND_LABEL_X), getValue(HAND_LABEL_Y));
		mHandLabel.setSize(getValue(HAND_LABEL_WIDTH),
				getValue(HAND_LABEL_HEIGHT));
		mHandLabel.setAlignment(Label.ALIGN_CENTER);
		add(mHandLabel);

		mPocket1Label = new Label("Player 1", getValue(POCKET_LABEL_FONT_SIZE));
		mPocket1Label.setTypeFace(digitalTypeface);
		mPocket1Label.setLocation(getValue(POCKET_LABEL1_X),
				getValue(POCKET_LABEL_Y));
		mPocket1Label.setSize(getValue(POCKET_LABEL_WIDTH),
				getValue(POCKET_LABEL_HEIGHT));
		add(mPocket1Label);

		mPocket2Label = new Label("Player 2", getValue(POCKET_LABEL_FONT_SIZE));
		mPocket2Label.setTypeFace(digitalTypeface);
		mPocket2Label.setForeground(Color.YELLOW);
		mPocket2Label.setLocation(getValue(POCKET_LABEL2_X),
				getValue(POCKET_LABEL_Y));
		mPocket2Label.setSize(getValue(POCKET_LABEL_WIDTH),
				getValue(POCKET_LABEL_HEIGHT));
		add(mPocket2Label);

		mLevelLabel = new Label("Level 1", getValue(LEVEL_LABEL_FONT_SIZE));

		mLevelLabel.setTypeFace(digitalTypeface);
		mLevelLabel.setAlignment(Label.ALIGN_CENTER);
		mLevelLabel.setLocation(getValue(LEVEL_LABEL_X),
				getValue(LEVEL_LABEL_Y));
		mLevelLabel.setSize(getValue(LEVEL_LABEL_WIDTH),
				getValue(LEVEL_LABEL_HEIGHT));
		add(mLevelLabel);

		mDeck = new CardDeck();
		int boardCardY = getValue(COMMON_Y);
		for (int i = 0; i < 5; i++) {
			commonPanels[i] = new CardPanel();
			commonPanels[i].setLocation(getValue(COMMON_START_X)
					+ (getValue(COMMON_SPACING)) * i, boardCardY);
			add(commonPanels[i]);
		}

		int userCardY = getValue(POCKET_Y);
		pocketOnePanels[0] = new CardPanel();
		pocketOnePanels[0].setLocation(getValue(POCKET_1_1_X), userCardY);
		add(pocketOnePanels[0]);

		pocketOnePanels[1] = new CardPanel();
		pocketOnePanels[1].setLocation(getValue(POCKET_1_2_X), userCardY);
		add(pocketOnePanels[1]);

		pocketTwoPanels[0] = new CardPanel();
		pocketTwoPanels[0].setLocation(getValue(POCKET_2_1_X), userCardY);
		add(pocketTwoPanels[0]);

		pocketTwoPanels[1] = new CardPanel();
		pocketTwoPanels[1].setLocation(getValue(POCKET_2_2_X), userCardY);
		add(pocketTwoPanels[1]);

		// Both pocket buttons start disabled; DealTimer's last tick enables them, and
		// correctHandPicked and endRound disable them again. Button 1 passes true to touched,
		// button 2 false.
		mPocket1Button = new Button(null);
		mPocket1Button.setEnabled(false);
		mPocket1Button.setSize(getValue(POCKET1_BUTTON_WIDTH),
				getValue(POCKET1_BUTTON_HEIGHT));
		mPocket1Button.setLocation(getValue(POCKET1_BUTTON_X),
				getValue(POCKET1_BUTTON_Y));
		mPocket1Button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				touched(true);
			}
		});
		add(mPocket1Button);
		mPocket2Button = new Button(null);
		mPocket2Button.setEnabled(false);
		mPocket2Button.setSize(getValue(POCKET2_BUTTON_WIDTH),
				getValue(POCKET2_BUTTON_HEIGHT));
		mPocket2Button.setLocation(getValue(POCKET2_BUTTON_X),
				getValue(POCKET2_BUTTON_Y));
		mPocket2Button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				touched(false);
			}
		});
		add(mPocket2Button);

		mSplashPanel = new ImagePanel(splashImage);
		mSplashPanel.setLocation(getValue(SPLASH_PANEL_X),
				getValue(SPLASH_PANEL_Y));

		add(mSplashPanel);

		// Starts with the wrong-hand image; wrongHandPicked and timerTicked set the image that
		// matches how the round ended before endRound shows the panel.
		mGameOverPanel = new ImagePanel(gameOverWrongHandImage);
		mGameOverPanel.setLocation(getValue(GAME_OVER_PANEL_X),
				getValue(GAME_OVER_PANEL_Y));
		mGameOverPanel.setVisible(false);

		add(mGameOverPanel);

		mNewRoundButton = new Button(null);

		mNewRoundButton.setSize(getValue(NEW_ROUND_WIDTH),
				getValue(NEW_ROUND_HEIGHT));
		mNewRoundButton.setLocation(getValue(NEW_ROUND_X),
				getValue(NEW_ROUND_Y));
		mNewRoundButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				handleNewGameButton();
			}
		});

		add(mNewRoundButton);
		// Stays disabled until endRound enables it, so a new game cannot be started mid-round from
		// this button.
		mNewRoundButton.setEnabled(false);

	}

	public void updateHighScoreLabel() {
		String scoreStr = String.valueOf(mHighScore);
		while (scoreStr.length() < 3) {
			scoreStr = " " + scoreStr;
		}

		mHighScoreLabel.setText(scoreStr);
	}

	/**
	 * Submits and records the score before stopping the countdown. With both pocket buttons
	 * disabled, play resumes through the new-round button.
	 */
	public void endRound() {
		if (mScore >= MINIMUM_SUBMIT_SCORE) {
			submitScore(mScore);
		}
		if (mScore > mHighScore) {
			mHighScore = mScore;
			saveHighScore(mHighScore);
			updateHighScoreLabel();
		}
		mTimerPanel.stop();
		mNewRoundButton.setVisible(true);
		mGameOverPanel.setVisible(true);
		mNewRoundButton.setEnabled(true);
		mPocket1Button.setEnabled(false);
		mPocket2Button.setEnabled(false);
	}

	public void handleNewGameClicked() {
		newGame();
	}

	/**
	 * Scores the pick, checks for a level change, arms the touch-up redeal and starts the
	 * scoreboard count-up. The level check runs after the point is added, so the pick that reaches
	 * 10 points moves to level 2 here.
	 */
	public void correctHandPicked(PokerHand winner) {
		playSound(SOUND_CORRECT);
		mHandLabel.setText("Correct!");
		// The pockets take no more taps until the next deal's final tick re-enables them.
		mPocket1Button.setEnabled(false);
		mPocket2Button.setEnabled(false);
		mNewHandsOnTouchup = true;
		mScore += getScoreForHand(winner);
		checkLevelUpgrade();
		mScoreTimer = new ScoreboardTimer(50000, 140);
		mScoreTimer.start();
	}

	/**
	 * Uses the running total, so the level rises exactly when a pick lands the score on a multiple
	 * of gLevelThreshold. Only the label changes here; startTimer reads the new level's time on
	 * the next deal.
	 */
	private void checkLevelUpgrade() {
		if (mScore % gLevelThreshold == 0) {
			this.mLevel++;
			handleLevelChange();
		}
	}

	public void handleLevelChange() {
		mLevelLabel.setText("Level " + this.mLevel);
	}

	private void playSoundForScore(PokerHand winner) {
		playSound(gSoundKeys[winner.getHandRanking() - 5]);
	}

	/**
	 * Every winning hand is worth one point, whatever its rank.
	 */
	private int getScoreForHand(PokerHand hand) {
		return 1;
	}

	public void wrongHandPicked() {
		mGameOverPanel.setImage(gameOverWrongHandImage);
		mHandLabel.setText("Wrong");
		playSound(SOUND_WRONG);
		endRound();
	}

	/**
	 * Shows both players' rank strings with any "=" replaced by "10"; the labels follow fullHands
	 * order whichever hand won.
	 */
	private void showHandStatus(PokerHand winner, PokerHand loser, boolean push) {
		mPocket1Label.setText(fullHands[0].getRankString().replaceAll("=", "10"));
		mPocket2Label.setText(fullHands[1].getRankString().replaceAll("=", "10"));
	}

	/**
	 * first is true for player 1's button. compareTo is called with the tapped hand first, so a
	 * positive result means the tap named the stronger hand, and a tie also counts as correct. The
	 * countdown is paused before judging and stays paused until startTimer on the next deal or
	 * endRound stops it. Returns false only for a wrong pick.
	 */
	private boolean touched(boolean first) {
		mSplashPanel.setVisible(false);
		mTimerPanel.pause();
		boolean ret = true;

		if (first) {
			int winner = fullHands[0].compareTo(fullHands[1]);
			if (winner > 0) {
				showHandStatus(fullHands[0], fullHands[1], false);
				correctHandPicked(fullHands[0]);
			} else if (winner == 0) {
				showHandStatus(fullHands[0], fullHands[1], true);
				correctHandPicked(fullHands[0]);
			} else {
				showHandStatus(fullHands[1], fullHands[0], false);
				wrongHandPicked();
				ret = false;
			}
		} else {
			int winner = fullHands[1].compareTo(fullHands[0]);
			if (winner > 0) {
				showHandStatus(fullHands[1], fullHands[0], false);
				correctHandPicked(fullHands[1]);
			} else if (winner == 0) {
				showHandStatus(fullHands[1], fullHands[0], true);
				correctHandPicked(fullHands[1]);
			} else {
				showHandStatus(fullHands[0], fullHands[1], false);
				wrongHandPicked();
				ret = false;
			}
		}
		return ret;
	}

	public void handleNewGameButton() {
		newGame();

	}

	private void vibrate() {
		mVibrator.vibrate(100);
	}

	/**
	 * Draws the density-specific background at the origin first, so paintComponents paints the
	 * children over it.
	 */
	public void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		canvas.drawBitmap(mBgImage, 0, 0, paint);
		super.paintComponents(canvas);
	}

	/**
	 * Only an exact 0 ends the round; other remaining times are ignored here.
	 */
	public void timerTicked(long remainingTimeMillis) {
		if (remainingTimeMillis == 0) {
			mGameOverPanel.setImage(gameOverTimeExpiredImage);
			playSound(SOUND_WRONG);
			mHandLabel.setText("Time Expired");
			endRound();
		}
	}

	/**
	 * The first touch-up after a correct pick that no child component consumed moves to the next
	 * hand. Everything else is reported as unhandled.
	 */
	public boolean onTouchEvent(MotionEvent evt) {
		boolean handled = true;
		// A child component, such as a pocket button, that consumes the event takes priority, so
		// the redeal check sees only touches no component handled.
		if (!super.onTouchEvent(evt)) {
			int eventaction = evt.getAction();
			if (eventaction == MotionEvent.ACTION_UP && mNewHandsOnTouchup) {
				// Cleared before scheduling, so more touch-ups during the one-second delay do not
				// queue another deal.
				mNewHandsOnTouchup = false;
				newHandsAfterDelay();
			} else {
				handled = false;
			}
		}
		return handled;
	}

	/**
	 * Reveals a deal in stages, one tick every 160 ms: tick 1 clears the table and hides the
	 * new-round button, tick 2 shows player 1's pocket, tick 4 player 2's, tick 7 the flop, tick 9
	 * the turn and tick 11 the river. The empty cases are pauses. The boolean passed to setCard is
	 * true only for the first card of each group.
	 */
	private class DealTimer extends CountDownTimer {

		private int mTicks = 0;
		private long mDealInterval, mStartTime;

		public DealTimer(long millis, long interval) {
			super(millis, interval);
			mDealInterval = interval;
			mStartTime = millis;
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onTick(long millisUntilFinish) {
			mTicks++;
			switch (mTicks) {
			case 6:
				break;
			case 5:
				break;
			case 4:
				pocketTwoPanels[0].setCard(pocketHands[1].getCardAt(0), true);
				pocketTwoPanels[1].setCard(pocketHands[1].getCardAt(1), false);
				break;
			case 3:
				break;
			case 2:
				pocketOnePanels[0].setCard(pocketHands[0].getCardAt(0), true);
				pocketOnePanels[1].setCard(pocketHands[0].getCardAt(1), false);
				break;
			case 1:
				clearCards();
				mNewRoundButton.setVisible(false);
				break;
			case 7:
				commonPanels[0].setCard(boardHand.getCardAt(0), true);
				commonPanels[1].setCard(boardHand.getCardAt(1), false);
				commonPanels[2].setCard(boardHand.getCardAt(2), false);
				break;
			case 8:
				break;
			case 9:
				commonPanels[3].setCard(boardHand.getCardAt(3), true);
				break;
			case 10:
				break;
			// Last step: enable both pockets, start the level countdown and cancel, so no more
			// ticks arrive and the 20 s onFinish is not reached.
			case 11:
				commonPanels[4].setCard(boardHand.getCardAt(4), true);
				mPocket1Button.setEnabled(true);
				mPocket2Button.setEnabled(true);
				startTimer();
				cancel();
				break;

			}
		}
	}

	/**
	 * Ticks every 140 ms for up to 50 s, each tick calling incrementScoreboard, which cancels the
	 * timer once the shown score catches up.
	 */
	private class ScoreboardTimer extends CountDownTimer {

		public ScoreboardTimer(long millis, long interval) {
			super(millis, interval);
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onTick(long millisUntilFinish) {
			incrementScoreboard();
		}
	}
}
