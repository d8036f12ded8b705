package ai.solsanex.android.sdk.e_learning;

public final class BuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "ai.solsanex.android.sdk.e_learning";
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
}
