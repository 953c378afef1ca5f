/*
 * Enumerates media kinds and gives each constant to the Pxm serializer as one property holding the
 * constant's exact name.
 */
package com.dorvonor.mmeeting.sdk.entity;

import com.dorvonor.mmeeting.sdk.serialization.PxmSerializable;

public enum MediaType
  implements PxmSerializable
{
  Voice, Video, HDVideo, Telepresence, Data;

  /**
   * The lookup uses Enum.valueOf, so "HDVideo" matches while "hdvideo" throws
   * IllegalArgumentException.
   */
  public static MediaType fromValue(String value)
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
