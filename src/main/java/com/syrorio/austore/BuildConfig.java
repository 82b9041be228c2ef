package com.syrorio.austore;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
