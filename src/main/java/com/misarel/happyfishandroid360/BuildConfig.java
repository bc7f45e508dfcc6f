package com.misarel.happyfishandroid360;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("false");
}
