package net.priralia.android;

import java.util.ArrayList;

/**
 * Up to seven cards, judged by the best five of them. Aces rank high (14), and low only in the
 * straight A-2-3-4-5.
 */
public class PokerHand implements Comparable<PokerHand> {
	private static final int HIGH_CARD = 5;
	private static final int PAIR = 6;
	private static final int TWO_PAIR = 7;
	private static final int THREE_OF_A_KIND = 8;
	private static final int STRAIGHT = 9;
	private static final int FLUSH = 10;
	private static final int FULL_HOUSE = 11;
	private static final int FOUR_OF_A_KIND = 12;
	private static final int STRAIGHT_FLUSH = 13;

	private ArrayList<PlayingCard> mCards = new ArrayList<PlayingCard>();

	public void dealCard(PlayingCard pCard) {
		mCards.add(pCard);
	}

	public PlayingCard getCardAt(int pIndex) {
		return mCards.get(pIndex);
	}

	public int getHandRanking() {
		return getBestScore()[0];
	}

	/**
	 * Ranking first, then the deciding ranks in order; 0 only when the best fives tie.
	 */
	public int compareTo(PokerHand pOther) {
		return compareScores(getBestScore(), pOther.getBestScore());
	}

	/**
	 * The ranking and its deciding values, such as "Pair of =s" or "Flush, K high".
	 */
	public String getRankString() {
		int[] score = getBestScore();
		String first = rankChar(score[1]);
		switch (score[0]) {
		case STRAIGHT_FLUSH:
			return "Straight flush, " + first + " high";
		case FOUR_OF_A_KIND:
			return "Four " + first + "s";
		case FULL_HOUSE:
			return first + "s full of " + rankChar(score[2]) + "s";
		case FLUSH:
			return "Flush, " + first + " high";
		case STRAIGHT:
			return "Straight, " + first + " high";
		case THREE_OF_A_KIND:
			return "Three " + first + "s";
		case TWO_PAIR:
			return "Two pair, " + first + "s and " + rankChar(score[2]) + "s";
		case PAIR:
			return "Pair of " + first + "s";
		default:
			return first + " high";
		}
	}

	private static String rankChar(int pRank) {
		return new PlayingCard(pRank == 14 ? 1 : pRank, 0).getValueChar();
	}

	/**
	 * The highest score over every five-card choice (all cards when there are fewer).
	 */
	private int[] getBestScore() {
		int size = Math.min(5, mCards.size());
		int[] best = null;
		int[] chosen = new int[size];
		for (int i = 0; i < size; i++) {
			chosen[i] = i;
		}
		while (true) {
			PlayingCard[] five = new PlayingCard[size];
			for (int i = 0; i < size; i++) {
				five[i] = mCards.get(chosen[i]);
			}
			int[] score = scoreOf(five);
			if (best == null || compareScores(score, best) > 0) {
				best = score;
			}
			// Next choice in lexicographic order, until the last one.
			int i = size - 1;
			while (i >= 0 && chosen[i] == mCards.size() - size + i) {
				i--;
			}
			if (i < 0) {
				return best;
			}
			chosen[i]++;
			for (int j = i + 1; j < size; j++) {
				chosen[j] = chosen[j - 1] + 1;
			}
		}
	}

	/**
	 * The ranking followed by the ranks that decide within it: groups by size, then by rank, so
	 * pairs come before kickers.
	 */
	private static int[] scoreOf(PlayingCard[] pCards) {
		int[] counts = new int[15];
		boolean flush = pCards.length == 5;
		for (int i = 0; i < pCards.length; i++) {
			counts[pCards[i].getValue() == 1 ? 14 : pCards[i].getValue()]++;
			flush = flush && pCards[i].getSuit() == pCards[0].getSuit();
		}
		ArrayList<Integer> ranks = new ArrayList<Integer>();
		for (int count = 4; count > 0; count--) {
			for (int rank = 14; rank > 1; rank--) {
				if (counts[rank] == count) {
					ranks.add(rank);
				}
			}
		}
		int straightHigh = 0;
		if (ranks.size() == 5 && ranks.get(0) - ranks.get(4) == 4) {
			straightHigh = ranks.get(0);
		} else if (ranks.size() == 5 && ranks.get(0) == 14 && ranks.get(1) == 5) {
			straightHigh = 5;
		}
		int first = counts[ranks.get(0)];
		int second = ranks.size() > 1 ? counts[ranks.get(1)] : 0;
		int ranking;
		if (straightHigh > 0 && flush) {
			ranking = STRAIGHT_FLUSH;
		} else if (first == 4) {
			ranking = FOUR_OF_A_KIND;
		} else if (first == 3 && second == 2) {
			ranking = FULL_HOUSE;
		} else if (flush) {
			ranking = FLUSH;
		} else if (straightHigh > 0) {
			ranking = STRAIGHT;
		} else if (first == 3) {
			ranking = THREE_OF_A_KIND;
		} else if (first == 2 && second == 2) {
			ranking = TWO_PAIR;
		} else if (first == 2) {
			ranking = PAIR;
		} else {
			ranking = HIGH_CARD;
		}
		if (straightHigh > 0) {
			ranks.clear();
			ranks.add(straightHigh);
		}
		int[] score = new int[ranks.size() + 1];
		score[0] = ranking;
		for (int i = 0; i < ranks.size(); i++) {
			score[i + 1] = ranks.get(i);
		}
		return score;
	}

	private static int compareScores(int[] pFirst, int[] pSecond) {
		for (int i = 0; i < Math.min(pFirst.length, pSecond.length); i++) {
			if (pFirst[i] != pSecond[i]) {
				return pFirst[i] > pSecond[i] ? 1 : -1;
			}
		}
		return pFirst.length - pSecond.length;
	}
}
