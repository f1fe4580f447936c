package cn.com.soltazo;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
