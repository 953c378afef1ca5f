/*
 * One page of number marks from the server, with version and total.
 */
package com.zentezo.strangecallssdk.model;

import java.util.ArrayList;
import java.util.List;

public class MarkPage
{
  public String versionId;
  public List<StrangeCallResult> markList = new ArrayList<>();
  public String total;
}
