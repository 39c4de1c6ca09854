/*
 * Declares an empty public class with no fields or methods.
 */
package com.dratevan.widget.Gif;

public class GifUtils {
}
