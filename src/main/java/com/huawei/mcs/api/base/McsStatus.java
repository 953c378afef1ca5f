package com.huawei.mcs.api.base;

/**
 * 
 * MCS framework status of upper layer operation(McsOperation),correspond to
 * POR status of bottom layer status(GF_OPER_STATUS_T).
 * 
 * 
 */
public enum McsStatus {
    /**
     * Status values of an operation; waitting and pendding are spelled this way in the constant
     * names.
     */
    waitting, running, succeed, paused, pendding, canceled, failed
}
