package com.calveria.sundayshalom;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
