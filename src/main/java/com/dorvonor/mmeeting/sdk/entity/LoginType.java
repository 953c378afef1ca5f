/*
 * Enumerates the account and login kinds and gives each constant to the Pxm serializer as one
 * property holding the constant's exact name.
 */
package com.dorvonor.mmeeting.sdk.entity;

import com.dorvonor.mmeeting.sdk.serialization.PxmSerializable;

public enum LoginType
  implements PxmSerializable
{
  ConferenceID, PhoneNumber, terminalNumber, WEB, Mobile, ChallengeAuth;

  /**
   * The match is exact and case-sensitive: "terminalNumber" works, while "TerminalNumber" throws
   * IllegalArgumentException.
   */
  public static LoginType fromValue(String value)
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
