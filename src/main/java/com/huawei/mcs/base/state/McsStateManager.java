/*
 * Decides whether an operation may be applied to a task in a given status, returning true to allow
 * it. Each status rules out a fixed set of operations, and any status without a case refuses
 * everything.
 */
package com.huawei.mcs.base.state;

import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.base.constant.Constant.McsOperation;

public class McsStateManager {
    public static boolean matchState(McsOperation op, McsStatus status) {
        // For example, a running task rejects init and start but accepts pause, cancel or hungup.
        switch (status) {
            case pendding:
                return op != McsOperation.hungup;
            case waitting:
                // A waiting task accepts every operation.
                return true;
            case running:
                return op != McsOperation.init && op != McsOperation.start;
            case paused:
                return op != McsOperation.pause && op != McsOperation.hungup;
            case canceled:
                return op != McsOperation.pause && op != McsOperation.cancel && op != McsOperation.hungup;
            case failed:
                return op != McsOperation.pause && op != McsOperation.hungup;
            case succeed:
                return op != McsOperation.start && op != McsOperation.pause && op != McsOperation.cancel && op != McsOperation.hungup;
            default:
                break;
        }
        // Reached only through the default branch, so statuses without a case refuse every
        // operation.
        return false;
    }
}
