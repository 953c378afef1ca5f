/*
 * Gives callers per-slot phone identity and network data on a dual-SIM device. Callers pass
 * 1-based slot numbers, and each is converted to the 0-based index that the multi-SIM services and
 * system properties use. Identity values come from the "iphonesubinfo_msim" service, cell location
 * from the "phone_msim" service, and operator and roaming state from comma-separated system
 * properties parsed by getTelephonyProperty. newFromBundle turns cell location bundles into GSM or
 * CDMA objects according to each slot's phone type. Lookup failures come back as null or the given
 * default rather than as exceptions.
 */
package com.zenlalio.android.telephony;

import android.os.Bundle;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.telephony.CellLocation;
import android.telephony.MSimTelephonyManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.android.internal.telephony.msim.IPhoneSubInfoMSim;
import com.android.internal.telephony.msim.ITelephonyMSim;

public class CPTelephonyManager
{
  private static final String TAG = "CPTelephonyManager";
  private static CPTelephonyManager sInstance = new CPTelephonyManager();

  private CPTelephonyManager() {
  }

  public static CPTelephonyManager getDefault()
  {
    return sInstance; } 
  private ITelephonyMSim getITelephonyMSim() {
    return ITelephonyMSim.Stub.asInterface(ServiceManager.getService("phone_msim"));
  }

  /**
   * Splits the property on commas and picks the entry at index, with one entry per slot. For
   * "a,b", index 1 yields "b", while an unset property, a negative index or index 2 yields
   * defaultValue. An empty entry, such as the middle one in "a,,b", is returned as an empty
   * string, not as the default.
   */
  public static String getTelephonyProperty(String property, int index, String defaultValue)
  {
    String propVal = null;
    String prop = SystemProperties.get(property);
    if ((prop != null) && (prop.length() > 0)) {
      String[] values = prop.split(",");
      if ((index >= 0) && (index < values.length) && (values[index] != null)) {
        propVal = values[index];
      }
    }
    return propVal == null ? defaultValue : propVal;
  }

  /**
   * Returns null when the bundle is empty or the built location reports isEmpty, and also on any
   * RemoteException or NullPointerException. The NullPointerException case covers a missing
   * service, a null bundle, and a slot whose phone type is neither GSM nor CDMA, because
   * newFromBundle then returns null and the isEmpty call throws.
   */
  public CellLocation getDualCellLocation(int dualslot)
  {
    CellLocation cellLocation = null;

    Log.d("debugautomessage", "phoneId = " + dualslot);
    try {
      ITelephonyMSim telephonyMSim = getITelephonyMSim();
      Bundle bundle = telephonyMSim.getCellLocation(dualslot - 1);
      if (bundle.isEmpty()) {
        Log.w(TAG, "--getDualCellLocation  bundle.isEmpty");
        return null;
      }
      Log.d("debugautomessage", "TelephonyManager.getDefault().getCurrentPhoneType() = " + TelephonyManager.getDefault().getCurrentPhoneType());
      Log.d("debugautomessage", "phoneId = " + (dualslot - 1));
      cellLocation = newFromBundle(bundle, dualslot - 1);
      if ((cellLocation instanceof CdmaCellLocation))
        Log.d("debugautomessage", "CdmaCellLocation");
      else if ((cellLocation instanceof GsmCellLocation)) {
        Log.d("debugautomessage", "GsmCellLocation");
      }
      if (cellLocation.isEmpty()) {
        Log.w(TAG, "--getDualCellLocation  cl.isEmpty");
        cellLocation = null;
      }
    }
    catch (RemoteException ex) {
      ex.printStackTrace();
    } catch (NullPointerException ex) {
      ex.printStackTrace();
    }
    return cellLocation;
  }

  /**
   * Slot 1 maps to index 0. A missing service or a failed remote call gives null rather than an
   * exception, and getDualLine1Number and getDualSubscriberId work the same way.
   */
  public String getDualDeviceId(int dualslot) {
    String deviceId = null;
    try {
      IPhoneSubInfoMSim msimInfo = getMSimSubscriberInfo();
      deviceId = msimInfo.getDeviceId(dualslot - 1);
    } catch (RemoteException ex) {
    } catch (NullPointerException ex) {
    }
    return deviceId;
  }

  public String getDualLine1Number(int dualslot) {
    String line1Number = null;
    try {
      IPhoneSubInfoMSim msimInfo = getMSimSubscriberInfo();
      line1Number = msimInfo.getLine1Number(dualslot - 1);
    } catch (RemoteException ex) {
    } catch (NullPointerException ex) {
    }
    return line1Number;
  }

  /**
   * Returns an empty string rather than null when the slot has no entry in the property.
   */
  public String getDualSimOperator(int dualslot) {
    return getTelephonyProperty("gsm.sim.operator.numeric", dualslot - 
      1, "");
  }

  public String getDualSubscriberId(int dualslot) {
    String subscriberId = null;
    try {
      IPhoneSubInfoMSim msimInfo = getMSimSubscriberInfo();
      subscriberId = msimInfo.getSubscriberId(dualslot - 1);
    } catch (RemoteException ex) {
    } catch (NullPointerException ex) {
    }
    return subscriberId;
  }

  /**
   * Looked up anew on each call, so a service that registers later is found on the next request.
   * Stub.asInterface yields null when no binder is registered under the name, which callers see as
   * a NullPointerException.
   */
  protected IPhoneSubInfoMSim getMSimSubscriberInfo()
  {
    return IPhoneSubInfoMSim.Stub.asInterface(ServiceManager.getService("iphonesubinfo_msim"));
  }

  /**
   * Only the exact string "true" counts as roaming. A missing entry returns the null default,
   * which gives false.
   */
  public boolean isDualNetworkRoaming(int dualslot) {
    return "true".equals(getTelephonyProperty("gsm.operator.isroaming", dualslot - 1, null));
  }

  /**
   * Chooses the location class from the slot's current phone type as reported by
   * MSimTelephonyManager: 1 gives GSM and 2 gives CDMA, per the log lines. Any other type returns
   * null. Here sub is already the 0-based index.
   */
  public static CellLocation newFromBundle(Bundle data, int sub) {
	  CellLocation cellLocation = null;
	  Log.d("debugautomessage", "ro.product.name = " + SystemProperties.get("ro.product.name"));
	  Log.d("debugautomessage", "sub = " + sub);
	  Log.d("debugautomessage", "MSimTelephonyManager.getDefault().getCurrentPhoneType(sub) = " + MSimTelephonyManager.getDefault().getCurrentPhoneType(sub));
	  switch (MSimTelephonyManager.getDefault().getCurrentPhoneType(sub))
	  {
	  case 1:
		  Log.d("debugautomessage", "PhoneConstants.PHONE_TYPE_GSM");
	    // On these models the phone type of slot 0 is reported wrongly, so the CDMA type is used
	    if ((sub == 0) && (("T96316T1".equals(android.os.SystemProperties.get("ro.product.name"))) || ("Coolpad5316".equals(android.os.SystemProperties.get("ro.product.name"))))) {
	    	Log.d("debugautomessage", "sub == 0 ERROR");
	      cellLocation = new CdmaCellLocation(data); }
	    else
	      cellLocation = new GsmCellLocation(data);
	    break;
	  case 2:
		  Log.d("debugautomessage", "PhoneConstants.PHONE_TYPE_CDMA");
	    // On these models the phone type of slot 1 is reported wrongly, so the GSM type is used
	    if ((sub == 1) && (("T96316T1".equals(android.os.SystemProperties.get("ro.product.name"))) || ("Coolpad5316".equals(android.os.SystemProperties.get("ro.product.name"))))) {
	    	Log.d("debugautomessage", "sub == 1 ERROR");
	      cellLocation = new GsmCellLocation(data); }
	    else
	      cellLocation = new CdmaCellLocation(data);
	    break;
	  }

	  return cellLocation; } 
}
