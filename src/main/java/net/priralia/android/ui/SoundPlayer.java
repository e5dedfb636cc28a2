/*
 * Plays the sound registered under a key; ApplicationPanel implements it.
 */
package net.priralia.android.ui;

public interface SoundPlayer {
	public void playSound(String pKey);
}
