package cn.gov.quanenex;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
