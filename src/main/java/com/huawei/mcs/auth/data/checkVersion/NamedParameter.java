/*
 * One key/value condition serialized as namedParameter XML for the version-check request. pack
 * rejects a null key or value with IllegalInputParam before building anything; e.g. key os and
 * value android pack to <namedParameter><key>os</key><value>android</value></namedParameter>.
 */
package com.huawei.mcs.auth.data.checkVersion;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

public class NamedParameter extends McsInput {
	public String key;
	public String value;

	@Override
	public String pack() throws McsException {
		checkInput();
		StringBuffer xml = new StringBuffer();
		xml.append("<namedParameter>");
		xml.append("<key>");
		xml.append(key);
		xml.append("</key>");
		xml.append("<value>");
		xml.append(value);
		xml.append("</value>");
		xml.append("</namedParameter>");
		return xml.toString();
	}

	private void checkInput() throws McsException {

		if (key == null) {
			throw new McsException(McsError.IllegalInputParam,
					"NamedParameter pack() key can not be null.", 0);
		}

		if (value == null) {
			throw new McsException(McsError.IllegalInputParam,
					"NamedParameter pack() value can not be null.", 0);
		}

	}
	
	@Override
	public String toString() {
	    return "key: " + key + " value: " + value;
	}

}
