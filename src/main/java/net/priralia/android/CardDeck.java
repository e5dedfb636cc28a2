/*
 * Builds a 52-card deck of values 1 to 13 in four suits and shuffles it on construction.
 * getNextCard deals cards in order and returns null once all 52 are dealt; shuffle restarts
 * dealing from the top.
 */
package net.priralia.android;

import java.util.Random;

public class CardDeck {
  PlayingCard mCards[] = new PlayingCard[52];

  private int nextCard = 0;

  public CardDeck() {
    for (int i = 0; i < 52; i++) {
      int value = (i % 13) + 1;
      int suit = i / 13;
      mCards[i] = new PlayingCard(value, suit);
    }

    shuffle();
   }

  public void shuffle() {
    Random rgen = new Random();
    for (int i = 0; i < mCards.length; i++) {
      // The swap partner comes only from the unfixed tail i..51; at i=51, nextInt(1) returns 0, so
      // the last card swaps with itself.
      int randomPosition = i + rgen.nextInt(mCards.length - i);
      PlayingCard temp = mCards[i];
      mCards[i] = mCards[randomPosition];
      mCards[randomPosition] = temp;
    }
    
    nextCard = 0;
  }

  public PlayingCard getNextCard() {
    PlayingCard card;
    
    if (nextCard > (mCards.length - 1)) {
      card = null;
    } else {
      card = mCards[nextCard];
      nextCard++;
    }
    
    return card;
  }
}
