package com.chinamobile.precall.common;

/** Told when a video show starts playing. */
public interface OnStartListener {
    void start();
}
