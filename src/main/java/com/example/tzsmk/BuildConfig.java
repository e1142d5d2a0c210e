package com.example.tzsmk;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
