/*
 * Callback interface: parseReturn receives one of four RETURN_ status codes, and loopEnd reports a
 * loop ending.
 */
package com.dratevan.widget.Gif;

public interface GifAction {
	public static final int RETURN_FIRST = 1;
	public static final int RETURN_FINISH = 2;
	public static final int RETURN_CACHE_FINISH = 3;
	public static final int RETURN_ERROR = 4;

	public void parseReturn(int flag);

	public void loopEnd();
}
