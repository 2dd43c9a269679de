package com.melnovel.kuaigo;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
