package lime.taxi.key.lib;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "lime.taxi.key.id171";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "id171";
  public static final int VERSION_CODE = 310187;
  public static final String VERSION_NAME = "3.10.187";
}
