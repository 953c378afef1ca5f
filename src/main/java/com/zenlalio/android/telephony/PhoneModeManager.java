/*
 * Reports whether a phone slot is usable, as a code. It returns 2 when the radio is on, an ICC
 * card is present and the phone is in service, and 1 when the radio is on but either of the other
 * two checks fails. It returns 0 when the radio is off, and -1 when the telephony service is
 * missing or a query throws. isActivePhoneByPhoneId picks the multi-SIM path, which queries
 * "phone_msim" with a 0-based index, or the single-SIM path through "phone" and the default phone.
 */
package com.zenlalio.android.telephony;

import android.os.ServiceManager;
import android.telephony.MSimTelephonyManager;
import android.telephony.ServiceState;
import android.util.Log;

import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.PhoneFactory;
import com.android.internal.telephony.msim.ITelephonyMSim;

public class PhoneModeManager
{
  private static PhoneModeManager sInstance = null;

  /**
   * Created on first call and holds no state, so every instance answers the same way.
   */
  public static PhoneModeManager getDefault()
  {
    if (sInstance == null) {
      sInstance = new PhoneModeManager();
    }
    return sInstance;
  }

  private ITelephonyMSim getITelephonyMSim() {
    return ITelephonyMSim.Stub.asInterface(ServiceManager.getService("phone_msim"));
  }

  private ITelephony getITelephony() {
    return com.android.internal.telephony.ITelephony.Stub.asInterface(ServiceManager.getService("phone"));
  }

  private int checkPhoneMode(int phoneId)
  {
    ITelephonyMSim telephonyMSim = getITelephonyMSim();
    if (telephonyMSim == null) {
      Log.e("PhoneModeManager", "--checkPhoneMode  cannot getITelephonyMSim");
      return -1;
    }
    int retCode = 0;
    try {
      boolean bRadioOn = telephonyMSim.isRadioOn(phoneId);
      boolean bIccOn = telephonyMSim.hasIccCard(phoneId);
      ServiceState ss = telephonyMSim.getServiceState(phoneId);
      Log.d("PhoneModeManager", "--checkPhoneMode phoneid:" + phoneId + ", isRadioOn:" + bRadioOn + ", hasIccCard:" + bIccOn + ", serviceState:" + ss);
      // A voice or data registration state of 0 (ServiceState.STATE_IN_SERVICE) counts as in
      // service, so data-only registration is enough on this path.
      boolean bServiceOn = (ss.getVoiceRegState() == 0) || (ss.getDataRegState() == 0);

      if ((bRadioOn) && (bIccOn) && (bServiceOn)) {
        retCode = 2;
      } else {
        retCode = bRadioOn ? 1 : 0;
      }
    } catch (Exception e) {
      Log.e("PhoneModeManager", "--checkPhoneMode with phoneId error:" + e);
      retCode = -1;
    }
    return retCode;
  }

  private int checkPhoneMode() {
    ITelephony telephony = getITelephony();
    if (telephony == null) {
      Log.e("PhoneModeManager", "--checkPhoneMode  cannot getITelephonyMSim");
      return -1;
    }
    int retCode = 0;
    try {
      boolean bRadioOn = telephony.isRadioOn(null);
      boolean bIccOn = telephony.hasIccCard();
      // Only getState() is checked here, and it is read from the default phone object rather than
      // through the ITelephony service.
      int serviceState = PhoneFactory.getDefaultPhone().getServiceState().getState();
      boolean bServiceOn = serviceState == 0;

      Log.d("PhoneModeManager", "--checkPhoneMode  isRadioOn:" + bRadioOn + ", hasIccCard:" + bIccOn + ", serviceState:" + serviceState);

      if ((bRadioOn) && (bIccOn) && (bServiceOn)) {
        retCode = 2;
      } else {
        retCode = bRadioOn ? 1 : 0;
      }
    } catch (Exception e) {
      Log.e("PhoneModeManager", "--checkPhoneMode error:" + e);
      retCode = -1;
    }
    return retCode;
  }

  /**
   * phoneId is 1-based on the multi-SIM path, so phoneId 1 queries index 0. It is ignored when
   * multi-SIM is disabled.
   */
  public int isActivePhoneByPhoneId(int phoneId) {
    if (MSimTelephonyManager.getDefault().isMultiSimEnabled()) {
      return 
        getDefault().checkPhoneMode(phoneId - 1);
    }
    return getDefault().checkPhoneMode();
  }
}
