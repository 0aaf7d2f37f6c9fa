package com.alsalia.movir;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
