/*
 * Two scan kinds, each holding an integer code: NONE is 1 and PAY is 2.
 */
package com.evledex.scanlib.model;

public enum ScanType {
    NONE(1),
    PAY(2);
    
    int code;

    private ScanType(int code) {
        this.code = code;
    }
}
