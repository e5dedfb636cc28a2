package net.priralia.android;

/**
 * Value 1 to 13 (1 ace, 11 to 13 jack, queen, king); suit 0 to 3 for clubs, hearts, spades and
 * diamonds.
 */
public class PlayingCard {
	// Ten is "=", a single character in the card font.
	private static final String VALUE_CHARS = "A23456789=JQK";
	private static final String SUIT_CHARS = "\u2663\u2665\u2660\u2666";

	private int mValue;
	private int mSuit;

	public PlayingCard(int pValue, int pSuit) {
		mValue = pValue;
		mSuit = pSuit;
	}

	public int getValue() {
		return mValue;
	}

	public int getSuit() {
		return mSuit;
	}

	public String getValueChar() {
		return VALUE_CHARS.substring(mValue - 1, mValue);
	}

	public String getSuitChar() {
		return SUIT_CHARS.substring(mSuit, mSuit + 1);
	}
}
