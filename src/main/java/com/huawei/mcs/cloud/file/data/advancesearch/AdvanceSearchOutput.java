/*
 * Top-level result of an advanced search as read by the Simple XML framework: resultCode comes
 * from an attribute of the root element and advanceSearchRes from a child element.
 */
package com.huawei.mcs.cloud.file.data.advancesearch;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * With strict = false, unknown elements are ignored; a missing resultCode stays 0 and a missing
 * advanceSearchRes stays null.
 */
@Root(strict = false)
public class AdvanceSearchOutput
{
    @Attribute(required = false, name = "resultCode")
    public int resultCode;

    @Element(required = false, name = "advanceSearchRes")
    public AdvanceSearchRes advanceSearchRes;

    @Override
    public String toString()
    {
        return "AdvanceSearchOutput [resultCode=" + resultCode + ", advanceSearchRes=" + advanceSearchRes + "]";
    }
}
