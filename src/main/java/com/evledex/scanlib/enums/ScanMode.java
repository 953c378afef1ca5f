/*
 * Scan modes with integer codes, implementing the empty NoProgurad marker interface.
 */
package com.evledex.scanlib.enums;

import com.evledex.scanlib.progurad.NoProgurad;

public enum ScanMode implements NoProgurad {
    NONE(1),//无任何附加功能
    PAY(2);//支付

    int value;

    ScanMode(int value) {
        this.value = value;
    }
}
