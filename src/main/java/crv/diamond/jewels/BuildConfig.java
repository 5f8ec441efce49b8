package crv.diamond.jewels;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
