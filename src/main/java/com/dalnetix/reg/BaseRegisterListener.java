package com.dalnetix.reg;

/**
 * Base of the listeners of the registration handlers: the failure that every handler reports.
 */
public interface BaseRegisterListener {
	void onHandleFailed(BaseRegHandler handler);
}
