package com.zallenex.dx;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
