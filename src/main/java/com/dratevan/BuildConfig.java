package com.dratevan;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
