/*
 * Single entry point for UI requests: a context, an operation kind and variable arguments.
 */
package com.chinamobile.contacts.im.mms2.interfaces;

import android.content.Context;

/**UI操作*/
public interface MessageUiOperation {

	void uiOperation(Context context, UIOPERATION uiOperation, Object ...args);

	enum UIOPERATION{
		/**Toast**/
		TOAST,
		ACTION
	}
}
