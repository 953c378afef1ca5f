/*
 * Enumerates conference roles and gives each constant to the Pxm serializer as one property
 * holding its exact name.
 */
package com.dorvonor.mmeeting.sdk.entity;

import com.dorvonor.mmeeting.sdk.serialization.PxmSerializable;

public enum ConferenceRole
  implements PxmSerializable
{
  chair, general, lecturer, VIP, sitter_in;

  public static ConferenceRole fromValue(String value)
  {
    return valueOf(value);
  }

  /**
   * The index is ignored, so every index returns the same name string, such as "sitter_in".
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
