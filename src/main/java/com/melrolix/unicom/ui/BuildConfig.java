package com.melrolix.unicom.ui;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
