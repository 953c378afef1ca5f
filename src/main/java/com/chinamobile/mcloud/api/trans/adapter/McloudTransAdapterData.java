/*
 * Converts an array of McsTransNode into McloudTransNode objects by wrapping each element in a new
 * McloudTransNode, keeping order and length.
 */
package com.chinamobile.mcloud.api.trans.adapter;

import com.chinamobile.mcloud.api.trans.McloudTransNode;
import com.huawei.mcs.api.trans.McsTransNode;

public class McloudTransAdapterData
{
   public static McloudTransNode[] transNodes(McsTransNode[] nodes)
   {
      if (nodes == null)
      {
         return null;
      }
      int count = nodes.length;

      // An empty array also yields null rather than a zero-length array.
      if (count <= 0)
      {
         return null;
      }

      McloudTransNode[] nodes1 = new McloudTransNode[count];
      for (int i = 0; i < count; i++)
      {
         nodes1[i] = new McloudTransNode(nodes[i]);
      }
      return nodes1;
   }

}
