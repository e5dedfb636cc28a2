/*
 * Callback that receives an ActionEvent when a component fires.
 */
package net.priralia.android.ui;

public interface ActionListener {
	public void actionPerformed(ActionEvent pEvent);
}
