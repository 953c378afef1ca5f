package com.huawei.mcs.api.base;

/**
 * Callback from the request layer upward, carrying the application tag so replies can be matched
 * to their caller.
 */
public interface McsResponse {
	/**
	 * MCS interface layer callback, Inform the MCS interface layer return event
	 * to inform the upper MCS client
	 * 
	 * @param tag
	 *            application tag
	 * @param oper
	 *            operation
	 * @param event
	 *            current event
	 * @param param
	 *            ex param
	 * @return
	 */
    int mcsCallback(Object tag, McsRequest oper, McsEvent event, McsParam param);
}
