package com.huawei.mcs.api.base;

import java.util.Map;

public interface McsOperation {

    /**
     * exec operation
     */
    void exec();

    /**
     * cancel operation
     */
    void cancel();

    /**
     * pause operation
     */
    void pause();

    /**
     * hangup operation
     */
    void hangup();

    /**
     * set option of the operation
     * 
     * @param options
     */
    void option(Map<String, String> options);

    /**
     * get status of the operation
     * 
     * @return
     */
    McsStatus status();

    /**
     * get result of the operation
     * 
     * @return
     */
    McsResult result();
}
