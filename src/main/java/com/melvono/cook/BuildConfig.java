package com.melvono.cook;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
