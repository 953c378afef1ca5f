/*
 * Receives the body of a link info reply as Simple XML fills it by element name, skipping unknown
 * elements because strict is false. Every field is optional, so an absent element leaves strings
 * and arrays null and ints 0.
 */
package com.huawei.mcs.cloud.share.data.getoutlinkinfo;

import com.huawei.mcs.cloud.share.data.OutLinkCaInfo;
import com.huawei.mcs.cloud.share.data.OutLinkCoInfo;

import java.util.Arrays;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

@Root(name = "getOutLinkInfoRes", strict = false)
public class GetOutLinkInfoRes
{
   @Element(required = false)
   public String pCaID;

   @Element(required = false)
   public int nodNum;

   /**
    * caLst and coLst are read from repeated caLst and coLst entries into OutLinkCaInfo and
    * OutLinkCoInfo arrays.
    */
   @ElementArray(entry = "caLst", required = false)
   public OutLinkCaInfo[] caLst;

   @ElementArray(entry = "coLst", required = false)
   public OutLinkCoInfo[] coLst;

   @Element(required = false)
   public String nikeName;

   @Element(required = false)
   public String isCreator;

   @Element(required = false)
   public String lkName;

   @Element(required = false)
   public String ctTime;

   @Element(required = false)
   public int dlTimes;

   @Element(required = false)
   public String desc;

   @Override
   public String toString()
   {
      // Arrays.toString prints null for an absent list, so this works on a partly filled reply.
      return "GetOutLinkInfoRes [pCaID=" + pCaID
            + ", nodNum=" + nodNum
            + ", caLst=" + Arrays.toString(caLst)
            + ", coLst=" + Arrays.toString(coLst)
            + ", nikeName=" + nikeName
            + ", isCreator=" + isCreator
            + ", lkName=" + lkName
            + ", ctTime=" + ctTime
            + ", dlTimes=" + dlTimes
            + ", desc=" + desc
            + "]";
   }

}
