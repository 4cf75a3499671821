package cn.com.JalleRio;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
