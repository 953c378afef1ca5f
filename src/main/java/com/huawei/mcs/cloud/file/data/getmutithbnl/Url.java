/*
 * Maps one url group: a required length attribute and its item strings, which appear as direct
 * children of the url element.
 */
package com.huawei.mcs.cloud.file.data.getmutithbnl;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "url", strict = false)
public class Url {

	/**
	 * Not marked optional, so a url element without length fails parsing.
	 */
	@Attribute(name = "length")
	public int length;

	@ElementList(entry = "item", inline = true, required = false)
	public List<String> item;

	@Override
	public String toString() {
		return "Url [length=" + length + ", item=" + item + "]";
	}

}
