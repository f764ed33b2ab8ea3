package com.dalmeno.timecamera;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
