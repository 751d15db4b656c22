package com.torsazo.talktv2hd;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
