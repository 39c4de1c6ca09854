/*
 * Three modes, each paired with a fixed int held in nativeInt.
 */
package com.dratevan.widget.Gif;

public enum GifImageType {

	WAIT_FINISH(0),
	SYNC_DECODER(1),
	COVER(2);

	final int nativeInt;

	GifImageType(int nativeInt) {
		this.nativeInt = nativeInt;
	}
}
