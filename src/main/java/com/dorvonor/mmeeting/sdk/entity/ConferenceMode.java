/*
 * Enumerates conference modes and gives each constant to the Pxm serializer as one property whose
 * value is the constant's exact name.
 */
package com.dorvonor.mmeeting.sdk.entity;

import com.dorvonor.mmeeting.sdk.serialization.PxmSerializable;

public enum ConferenceMode
  implements PxmSerializable
{
  common, Lecture, QA, primarySecondary;

  /**
   * Matching is exact and case-sensitive: only "QA" maps to QA, and "qa" throws
   * IllegalArgumentException.
   */
  public static ConferenceMode fromValue(String value)
  {
    return valueOf(value);
  }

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
