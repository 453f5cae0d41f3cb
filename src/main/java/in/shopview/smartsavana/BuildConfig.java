package in.shopview.smartsavana;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "in.shopview.smartsavana";
    public static final String VERSION_NAME = "5.27";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 42;
}
