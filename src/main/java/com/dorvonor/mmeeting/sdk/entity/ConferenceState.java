/*
 * Enumerates conference lifecycle states and gives each to the Pxm serializer as one property
 * holding the constant's exact name.
 */
package com.dorvonor.mmeeting.sdk.entity;

import com.dorvonor.mmeeting.sdk.serialization.PxmSerializable;

public enum ConferenceState
  implements PxmSerializable
{
  Schedule, Creating, Created, Destroyed;

  /**
   * The lookup uses Enum.valueOf, so "created" throws IllegalArgumentException and only "Created"
   * matches.
   */
  public static ConferenceState fromValue(String value)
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
