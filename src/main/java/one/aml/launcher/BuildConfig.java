package one.aml.launcher;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "one.aml.launcher";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 10000;
    public static final String VERSION_NAME = "1.0.0";
    /** The update and wallpaper server; the system property aml.baseUrl points runs and tests elsewhere. */
    public static final String UPDATE_BASE_URL = System.getProperty("aml.baseUrl", "https://launcher.example");
}
