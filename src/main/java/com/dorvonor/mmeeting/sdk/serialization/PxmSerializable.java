package com.dorvonor.mmeeting.sdk.serialization;

/**
 * All objects which are sent or received from the PXM should implement this interface. 
 *
 */
public interface PxmSerializable {
	/**
	 * Index-based access; valid indices are assumed to run from 0 to getPropertyCount() minus one.
	 */
	public int getPropertyCount();
	public Object getProperty(int index);
	public void setProperty(int index, Object o);
}
