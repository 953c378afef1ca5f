/*
 * Holds the body of a link list reply as Simple XML fills it: the total count kept as text, and
 * the outLinks array read from repeated outLinks entries, both optional.
 */
package com.huawei.mcs.cloud.share.data.getoutlinklist;

import com.huawei.mcs.cloud.share.data.OutLink;

import java.util.Arrays;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

@Root(name = "getOutLinkLstRes", strict = false)
public class GetOutLinkLstRes
{
   @Element(required = false)
   public String count; // 获取外链总数

   @ElementArray(entry = "outLinks", required = false)
   public OutLink[] outLinks; // 外链列表

   @Override
   public String toString()
   {
      return "GetOutLinkLstRes [count=" + count + ", outLinks=" + Arrays.toString(outLinks) + "]";
   }

}
