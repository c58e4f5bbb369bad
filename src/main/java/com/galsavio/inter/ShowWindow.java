/*
 * Callback with a single method that receives a result title string.
 */
package com.galsavio.inter;

public interface ShowWindow {
	public void showWindow(String resultTile);
}
