/*
 * Extends DetailContact with weibo and fax lists, each created empty on the first getter call and
 * then reused, so callers never get null.
 */
package com.chinamobile.contacts.im.alumni.model;

import com.chinamobile.contacts.im.contacts.model.DetailContact;

import java.util.ArrayList;
import java.util.List;

public class DetailAlumniContact extends DetailContact {
	private List<String> weibos;
	private List<String> faxs;

	public List<String> getWeibos() {
		if (weibos == null) {
			weibos = new ArrayList<String>();
		}
		return weibos;
	}

	public List<String> getFaxs() {
		if (faxs == null) {
			faxs = new ArrayList<String>();
		}
		return faxs;
	}

}
