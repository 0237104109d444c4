package space.lattice1935.thoughts.times;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "space.lattice1935.thoughts.times";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "scspace";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "1.0.6";
}
