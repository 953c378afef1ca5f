package com.huawei.mcs.api.base;

/**
 * 
 * MCS framework communicate with interface layer, the interface communicate with MCS framework
 * using The POR will invoke mCallback to send event to application
 * 
 * 
 */
public enum McsEvent {
    /**
     * Event values passed to listener callbacks; the misspelled name pendding is the constant
     * itself, so callers must match it exactly.
     */
    started, success, error, canceled, progress, paused, resumed, pendding, retry, sub_started
}
