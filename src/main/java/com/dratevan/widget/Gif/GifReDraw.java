/*
 * Single-method interface whose reDraw returns an int to its caller.
 */
package com.dratevan.widget.Gif;

public interface GifReDraw {
	public int reDraw();
}
