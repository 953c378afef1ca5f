/*
 * Holds the parsed response: only the resultCode attribute is mapped, other content is ignored,
 * and a missing code leaves 0.
 */
package com.huawei.mcs.cloud.file.data.mgtvirdirinfo;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class MgtVirDirOutput {

    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    @Override
    public String toString() {
        return "MgtVirDirOutput [resultCode=" + resultCode + "]";
    }
    
}
