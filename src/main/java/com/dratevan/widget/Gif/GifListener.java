/*
 * Listener for end-of-loop counts and frame counts, plus three int mode constants.
 */
package com.dratevan.widget.Gif;

public interface GifListener {
	
	void gifEnd(int times);
	void frameCount(int frameCount);
	
	public static final int LOOP_ONLY=1;
	public static final int FRAME_COUNT_ONLY=2;
	public static final int LOOP_AND_FRAME_COUNT=3;
}
