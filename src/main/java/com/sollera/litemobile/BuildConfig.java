package com.sollera.litemobile;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
