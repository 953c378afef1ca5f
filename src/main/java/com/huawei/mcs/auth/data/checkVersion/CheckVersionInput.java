/*
 * Builds the version-check request XML: pack first rejects a null or empty parameter array with
 * IllegalInputParam, then nests each parameter's packed XML inside root and conditionList.
 */
package com.huawei.mcs.auth.data.checkVersion;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;

public class CheckVersionInput extends McsInput {

	public NamedParameter[] namedParameters;

	@Override
	public String pack() throws McsException {
		checkInput();
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xml.append("<root>");
		xml.append("<conditionList>");
		// Each element's pack checks its own key and value, so one incomplete parameter aborts the
		// whole body.
		for (NamedParameter namedParameter : namedParameters) {
			xml.append(namedParameter.pack());
		}
		xml.append("</conditionList>");
		xml.append("</root>");
		return xml.toString();
	}

	private void checkInput() throws McsException {

		if (CommonUtil.isObjArrayNullOrEmpty(namedParameters)) {
			throw new McsException(McsError.IllegalInputParam,
					"NamedParameter pack() namedParameters can not be null or empty.", 0);
		}

	}

}
