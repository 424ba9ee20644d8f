package com.Pro.NailDesignGame;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
