package com.minotec.kpstarbg;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
