/*
 * Draws one playing card as a UI component, using bitmaps, typefaces, a size and a sound player
 * that are kept in static fields shared by every panel and filled through the static setters.
 * onDraw plays the deal sound once after setCard(card, true). It then draws the face-down image
 * for a null card, or builds the face from pieces: background, large suit, value text, suit
 * character at HDPI only, and face art for values above 10. drawFromSheet instead crops the card
 * from one sprite sheet.
 */
package net.priralia.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import net.priralia.android.ui.Component;
import net.priralia.android.ui.Dimension;
import net.priralia.android.ui.SoundPlayer;

public class CardPanel extends Component {
  private static SoundPlayer gSoundPlayer;
	private static Typeface gTypeface;
	private static Typeface gOthertypeface;
	private static Bitmap gBackgroundImage;
	private static Bitmap gFacedownImage;
	private static Bitmap gCardsImage;
	private static Bitmap[] gBigSuits;
	private static Bitmap[] gFaces;
	private static Bitmap[] gSmallSuits;
	private static Dimension gStandardSize;

	private static final int BIG_SUIT_Y[] = new int[] { 65, 41, 33 };
	private static final int BIG_SUIT_X[] = new int[] { 20, 14, 11 };

	private static final int FACE_IMAGE_Y[] = new int[] { 13, 10, 8 };
	private static final int FACE_IMAGE_X[] = new int[] { 29, 21, 16 };

	private static final int SMALL_SUIT_Y[] = new int[] { 50, 50, 50 };
	private static final int SMALL_SUIT_X[] = new int[] { 10, 10, 10 };

	private static final int TEXT_Y[] = new int[] { 30, 27, 24 };
	private static final int TEXT_X[] = new int[] { 12, 5, 4 };

	private static final int FONT_SIZE[] = new int[] { 20, 20, 17 };

	private PlayingCard mCard;
	private boolean firstTimeShowingCard = false;

	public CardPanel() {
		super();
		// gStandardSize must already be set through setStandardSize, because every panel takes its
		// size from it here.
		setSize(gStandardSize);
	}

	public static void setStandardSize(Dimension size) {
		// Stores a new Dimension built from the given width and height rather than keeping the
		// caller's object.
		gStandardSize = new Dimension(size.getWidth(), size.getHeight());
	}

	public static void setTypeFace(Typeface typeface, Typeface otherface) {
		gTypeface = typeface;
		gOthertypeface = otherface;
	}

	public static void setBackgroundImage(Bitmap pBackground) {
		gBackgroundImage = pBackground;
	}

	public static void setFacedownImage(Bitmap pImage) {
		gFacedownImage = pImage;
	}

	public static void setCardsSheetImage(Bitmap cardsImage) {
		gCardsImage = cardsImage;
	}

	public static void setBigSuitsImages(Bitmap[] bigSuits) {
		gBigSuits = bigSuits;
	}

	public static void setFaces(Bitmap[] faces) {
		gFaces = faces;
	}
	
	public static void setSoundPlayer(SoundPlayer soundPlayer) {
	  gSoundPlayer = soundPlayer;
	}

	public CardPanel(PlayingCard card) {
		this();
		mCard = card;
	}

	@Override
	public String toString() {
		return "CardPanel:" + mCard;
	}

	/**
	 * Set the Playing Card for this panel
	 * 
	 * @param card The Playing Card to display.  If null, will show a card back
	 * @param playSound true if you want the dealing sound.  False if you don't want sound.
	 */
	public void setCard(PlayingCard card, boolean playSound) {
		// onDraw reads and clears this flag, so the sound plays on the first redraw after this
		// call and not on later ones; invalidate() requests that redraw.
		firstTimeShowingCard = playSound;
		mCard = card;
		invalidate();
	}
	
  /***
   * Set the Playing Card without playing the dealing sound.
   * 
   * @param card The card to set
   */
  public void setCard(PlayingCard card) {
    setCard(card, false);
  }

	/*
	 * A way to draw cards from a spritesheet.
	 */
	public void drawFromSheet(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(Color.BLUE);

		if (mCard == null) {
			Rect rect = new Rect(0, 0, getWidth(), getHeight());
			canvas.drawRect(rect, paint);
		} else {
			// Sheet columns are 73 px apart with a 1 px offset: value 1 starts at x=1, and value
			// 13 starts at 12*73+1=877.
			int sourceX = (mCard.getValue() - 1) * 73 + 1;
			int suitIndex = 0;
			// Suits 1 and 2 swap sheet rows. For example, suit 1 reads row 2 at y=2*98+1=197. A
			// suit outside 0 to 3 keeps row 0.
			switch (mCard.getSuit()) {
			case 0:
				suitIndex = 0;
				break;
			case 1:
				suitIndex = 2;
				break;
			case 2:
				suitIndex = 1;
				break;
			case 3:
				suitIndex = 3;
			}
			int sourceY = suitIndex * 98 + 1;
			// The source rectangle has the panel's own width and height, so the sheet cell is
			// copied without scaling.
			Rect sourceRect = new Rect(sourceX, sourceY, sourceX + getWidth(), sourceY + getHeight());
			RectF destRect = new RectF(0, 0, getWidth(), getHeight());
			canvas.drawBitmap(gCardsImage, sourceRect, destRect, paint);
		}
	}

	/*
	 * The primary method to draw a card.
	 */
	@Override
  public void onDraw(Canvas canvas) {
    if (firstTimeShowingCard) {
      firstTimeShowingCard = false;
      // This needs the sound player to be set, but only when the flag is true.
      gSoundPlayer.playSound(TouchEmGamePanel.SOUND_DEAL);
    }

    if (mCard == null) {
      canvas.drawBitmap(gFacedownImage, 0, 0, null);
    } else {
      drawFromPieces(canvas);
    }
  }

	/*
	 * Draw the card from pieces that we have saved.
	 * All of the card's parts and pieces are drawn from their image resources, and set in the desired position.
	 */
	public void drawFromPieces(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		switch (mCard.getSuit()) {
		case 0:
		case 2:
			paint.setColor(Color.BLACK);
			break;
		case 1:
		case 3:
			paint.setColor(Color.RED);
		}

		canvas.drawBitmap(gBackgroundImage, 0, 0, null);

		// The large suit bitmap is indexed by suit, so gBigSuits needs an entry for each of suits
		// 0 to 3. Every position and size array has three entries, and TouchEmGamePanel.getValue
		// picks the one that is used.
		canvas.drawBitmap(gBigSuits[mCard.getSuit()], TouchEmGamePanel.getValue(BIG_SUIT_X), TouchEmGamePanel
				.getValue(BIG_SUIT_Y), null);

		paint.setTextSize(TouchEmGamePanel.getValue(FONT_SIZE));
		paint.setTypeface(gTypeface);

		canvas.drawText(mCard.getValueChar(), TouchEmGamePanel.getValue(TEXT_X), TouchEmGamePanel.getValue(TEXT_Y), paint);

		if (TouchEmGamePanel.mResolution == TouchEmGamePanel.HDPI) {
			canvas.drawText(mCard.getSuitChar(), TouchEmGamePanel.getValue(SMALL_SUIT_X), TouchEmGamePanel
					.getValue(SMALL_SUIT_Y), paint);
		}

		if (mCard.getValue() > 10) {
			// Face bitmaps are grouped by value and then by suit: value 11 uses indexes 0 to 3 and
			// value 13 uses 8 to 11. For example, value 12 in suit 2 gives (12-11)*4+2=6, so
			// gFaces needs twelve entries.
			int faceIndex = (mCard.getValue() - 11) * 4 + mCard.getSuit();
			canvas.drawBitmap(gFaces[faceIndex], TouchEmGamePanel.getValue(FACE_IMAGE_X), TouchEmGamePanel
					.getValue(FACE_IMAGE_Y), paint);
		}
	}

}
