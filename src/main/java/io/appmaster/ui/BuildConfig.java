package io.appmaster.ui;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = "io.appmaster.ui";

  public static final String BUILD_TYPE = "release";

  public static final String BASE_ENDPOINT = "https://builder.example";
}
