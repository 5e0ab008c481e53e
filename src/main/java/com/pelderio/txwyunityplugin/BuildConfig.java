package com.pelderio.txwyunityplugin;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
