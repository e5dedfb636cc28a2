/*
 * Checks PokerHand on written hands: every ranking with its name and order, groups before kickers,
 * the ace in the wheel, the best five of seven, and CardDeck's shuffle. hand() parses the strings,
 * and assertBeats checks compareTo both ways round.
 */
package net.priralia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PokerHandTest {
	/** Cards as value and suit characters: "AS =H 2C" (suits C, H, S, D). */
	private static PokerHand hand(String pCards) {
		PokerHand hand = new PokerHand();
		for (String card : pCards.split(" ")) {
			// The value's index plus one gives 1 to 13, so "A" is 1 and "=" is 10; suits C, H, S,
			// D become 0 to 3.
			hand.dealCard(new PlayingCard("A23456789=JQK".indexOf(card.charAt(0)) + 1, "CHSD".indexOf(card.charAt(1))));
		}
		return hand;
	}

	private static void assertBeats(String pWinner, String pLoser) {
		assertTrue(pWinner + " beats " + pLoser, hand(pWinner).compareTo(hand(pLoser)) > 0);
		assertTrue(pLoser + " loses to " + pWinner, hand(pLoser).compareTo(hand(pWinner)) < 0);
	}

	@Test
	public void eachRankingIsNamedWithItsDecidingValues() {
		// Rows go from high card up to straight flush with ranking numbers 5 to 13, so each row
		// must beat the one before.
		String[][] cases = {
				{ "2C 5H 9S JD KC", "5", "K high" },
				{ "=C =H 9S 4D KC", "6", "Pair of =s" },
				{ "=C =H 9S 9D KC", "7", "Two pair, =s and 9s" },
				{ "7C 7H 7S 4D KC", "8", "Three 7s" },
				{ "9C =H JS QD KC", "9", "Straight, K high" },
				{ "2H 5H 9H JH KH", "10", "Flush, K high" },
				{ "3C 3H 3S 9D 9C", "11", "3s full of 9s" },
				{ "QC QH QS QD 2C", "12", "Four Qs" },
				{ "9S =S JS QS KS", "13", "Straight flush, K high" } };
		for (String[] c : cases) {
			assertEquals(c[0], Integer.parseInt(c[1]), hand(c[0]).getHandRanking());
			assertEquals(c[0], c[2], hand(c[0]).getRankString());
		}
		for (int i = 1; i < cases.length; i++) {
			assertBeats(cases[i][0], cases[i - 1][0]);
		}
	}

	@Test
	public void pairsAndTripsDecideBeforeKickersThenKickersInOrder() {
		assertBeats("=C =H 2S 3D 4C", "9C 9H AS KD QC");
		assertBeats("=C =H AS 3D 2C", "=S =D KS QD JC");
		assertBeats("=C =H 9S 8D 5C", "=S =D 9C 8H 4C");
		assertBeats("9C 9H 4S 4D 3C", "9S 9D 3S 3D KC");
		// In a full house the trips decide first: 4s full of 2s beats 3s full of aces.
		assertBeats("4C 4H 4S 2D 2C", "3C 3H 3S AD AC");
		assertBeats("AH 9H 7H 5H 3H", "KS QS JS 9S 7S");
	}

	@Test
	public void aceIsHighButLowInTheWheelOnly() {
		assertEquals(9, hand("AC 2H 3S 4D 5C").getHandRanking());
		assertEquals("Straight, 5 high", hand("AC 2H 3S 4D 5C").getRankString());
		assertBeats("2C 3H 4S 5D 6C", "AC 2H 3S 4D 5C");
		assertBeats("=C JH QS KD AC", "9C =H JS QD KC");
		// Q-K-A-2-3 does not wrap round, so it is only ace high.
		assertEquals(5, hand("QC KH AS 2D 3C").getHandRanking());
		assertEquals("A high", hand("QC KH AS 2D 3C").getRankString());
	}

	@Test
	public void bestFiveOfSevenDecideAndEqualFivesTie() {
		PokerHand seven = hand("2H 7H 9H JH KC KS 4H");
		// Five hearts make a J-high flush, above the pair of kings; getCardAt still gives cards in
		// dealt order, so index 4 is KC.
		assertEquals(10, seven.getHandRanking());
		assertEquals("Flush, J high", seven.getRankString());
		assertEquals("K", seven.getCardAt(4).getValueChar());
		assertEquals(0, seven.getCardAt(4).getSuit());
		// The board plays for both: a straight that neither pocket improves.
		assertEquals(0, hand("2C 3D 5S 6H 7C 8D 9S").compareTo(hand("2H 4D 5S 6H 7C 8D 9S")));
		// A sixth and seventh card below the kickers don't count.
		assertEquals(0, hand("AC AD KS QH JC 3D 2S").compareTo(hand("AH AS KD QC JD 4D 3S")));
		assertBeats("AC AD KS QH JC 3D 2S", "AH AS KD QC 9D 4D 3S");
	}

	@Test
	public void shuffleLeavesNoCardMoreLikelyOnTop() {
		// Uniform, the card second from the top comes out first in 1 of 52 shuffles (about 962 of
		// 50000); a swap with any position over the whole deck gives it about 1300.
		CardDeck deck = new CardDeck();
		int onTop = 0;
		for (int i = 0; i < 50000; i++) {
			// The card at index 1 is taken from the order the last shuffle left and then matched
			// by identity against the first card dealt.
			PlayingCard second = deck.mCards[1];
			deck.shuffle();
			if (deck.getNextCard() == second) {
				onTop++;
			}
		}
		assertTrue(onTop + " of 50000", onTop < 1100);
	}
}
