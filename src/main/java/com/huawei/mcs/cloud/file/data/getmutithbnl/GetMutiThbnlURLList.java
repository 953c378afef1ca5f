/*
 * Maps an array element of a thumbnail response: its length attribute and the thbnlURL entries
 * that sit directly inside it.
 */
package com.huawei.mcs.cloud.file.data.getmutithbnl;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "array", strict = false)
public class GetMutiThbnlURLList {

	/**
	 * required defaults to true here, so Simple XML fails parsing when length is absent.
	 */
	@Attribute(name = "length")
	public int length;

	/**
	 * inline = true means the thbnlURL elements are direct children with no wrapper element.
	 */
	@ElementList(entry = "thbnlURL", inline = true, required = false)
	public List<GetThbnlURL> thbnlURLs;

	@Override
	public String toString() {
		return "GetMutiThbnlURL [length=" + length + ", thbnlURLs="
				+ thbnlURLs + "]";
	}

}
