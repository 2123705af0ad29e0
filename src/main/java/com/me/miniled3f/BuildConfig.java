package com.me.miniled3f;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
