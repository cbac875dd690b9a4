package com.brilezo.buldanaphoto;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
