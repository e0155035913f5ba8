package com.elvoro.iVMS;

public final class BuildConfig {
  public static final boolean enabled = Boolean.parseBoolean("true");
}
