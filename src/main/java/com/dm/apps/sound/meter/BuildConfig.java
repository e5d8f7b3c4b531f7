package com.dm.apps.sound.meter;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
