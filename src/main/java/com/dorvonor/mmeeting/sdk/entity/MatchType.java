/*
 * Enumerates comparison kinds and gives each constant to the Pxm serializer as one property
 * holding its exact name.
 */
package com.dorvonor.mmeeting.sdk.entity;

import com.dorvonor.mmeeting.sdk.serialization.PxmSerializable;

public enum MatchType
  implements PxmSerializable
{
  equal, unequal, more, less, like;

  public static MatchType fromValue(String value)
  {
    return valueOf(value);
  }

  /**
   * The index is ignored, so any index returns the same name, such as "like".
   */
  public Object getProperty(int index) {
    return value();
  }

  public int getPropertyCount() {
    return 1;
  }

  public void setProperty(int index, Object value)
  {
  }

  public String value() {
    return name();
  }
}
