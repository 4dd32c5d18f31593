package com.yx.association;

public final class BuildConfig {

    public static final boolean DEBUG = false;
}
