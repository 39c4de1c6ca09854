/*
 * Permission name constant for the application's push message permission.
 */
package com.dratevan;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.dratevan.permission.JPUSH_MESSAGE";
  }
}
