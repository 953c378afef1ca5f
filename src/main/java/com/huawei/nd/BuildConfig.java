package com.huawei.nd;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
