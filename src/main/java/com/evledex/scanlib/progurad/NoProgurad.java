package com.evledex.scanlib.progurad;

/**
 * encapulate a interface for proguard file unactived
 */

public interface NoProgurad {
}
