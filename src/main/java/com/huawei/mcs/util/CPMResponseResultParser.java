package com.huawei.mcs.util;

/**
 * Result parser of the structured message (CPM) replies, whose code stands in the result element
 * of the reply header.
 */
public class CPMResponseResultParser extends McsResponseResultParser {

    @Override
    protected boolean isCodeTag(String name) {
        return "result".equals(name);
    }
}
