package com.garsanex.bwysz.uc;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
