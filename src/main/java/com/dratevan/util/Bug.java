/*
 * Declares an empty public class with no fields or methods.
 */
package com.dratevan.util;

public class Bug {
}
