package com.norlarex.mdm;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
