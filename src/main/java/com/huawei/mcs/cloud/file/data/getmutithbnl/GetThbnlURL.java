/*
 * Maps one thbnlURL entry: the contentID it belongs to and any number of url groups listed
 * directly beneath it.
 */
package com.huawei.mcs.cloud.file.data.getmutithbnl;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "thbnlURL", strict = false)
public class GetThbnlURL {

	@Element(name = "contentID", required = false)
	public String contentID;

	/**
	 * Each url child becomes a Url; if none are present the list stays null, since required is
	 * false.
	 */
	@ElementList(entry = "url", inline = true, required = false)
	public List<Url> url;

	@Override
	public String toString() {
		return "GetThbnlURL [contentID=" + contentID + ", url=" + url + "]";
	}

}
