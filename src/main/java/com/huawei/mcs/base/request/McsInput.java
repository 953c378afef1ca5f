package com.huawei.mcs.base.request;

import com.huawei.mcs.base.constant.McsException;

/**
 * Input of a request: packs itself into the XML request body, checking its fields first.
 */
public abstract class McsInput {

    public abstract String pack() throws McsException;
}
