/*
 * Callback with two outcomes, success and failed, neither of which carries any detail.
 */
package com.chinamobile.aisms.sdk;

/**
 * 初始化callback
 */
@PublicApi
public interface RequestCallback {
    void success();

    void failed();
}
