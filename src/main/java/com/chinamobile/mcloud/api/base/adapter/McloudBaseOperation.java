/*
 * Implements McloudOperation by forwarding each call to a single wrapped McsOperation. Control
 * calls and option pass straight through. result is wrapped in a new McloudResult each time, and
 * status is translated through McloudBaseAdapterEnum.status. Every method dereferences the wrapped
 * operation, so one built with null throws NullPointerException on any call.
 */
package com.chinamobile.mcloud.api.base.adapter;

import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudResult;
import com.chinamobile.mcloud.api.base.McloudStatus;
import com.huawei.mcs.api.base.McsOperation;

import java.util.Map;

public class McloudBaseOperation implements com.chinamobile.mcloud.api.base.McloudOperation {
    private McsOperation operation = null;

    public McloudBaseOperation(McsOperation op) {
        this.operation = op;
    }

    @Override
    public void cancel() {
        this.operation.cancel();
    }

    @Override
    public void exec() {
        this.operation.exec();
    }

    @Override
    public void pause() {
        this.operation.pause();
    }

    @Override
    public void hangup() {
        this.operation.hangup();
    }

    /**
     * Builds a new McloudResult on each call, so two calls give separate objects holding the same
     * values.
     */
    @Override
    public McloudResult result() {
        return new McloudResult(this.operation.result());
    }

    /**
     * Returns null when the Mcs status is null or has no case in the mapping.
     */
    @Override
    public McloudStatus status() {
        return McloudBaseAdapterEnum.status(this.operation.status());
    }

    @Override
    public void option(Map<String, String> option) {
        this.operation.option(option);
    }

}
