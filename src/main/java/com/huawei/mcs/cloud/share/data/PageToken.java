/*
 * Writes a pageToken XML fragment holding the sort order, sort field, start range and end range,
 * all as plain integers. Any field that was never set is written as 0.
 */
package com.huawei.mcs.cloud.share.data;

import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

public class PageToken extends McsInput {

	public int order;
	
	public int orderField;
	
	public int startRange;
	
	public int endRange;

	@Override
	public String pack() throws McsException {
		// checkInput has an empty body, so any values are packed as given, including negatives or
		// a start greater than the end.
		checkInput();

		StringBuffer sbBuffer = new StringBuffer();
		
		sbBuffer.append("<pageToken>");
		
		sbBuffer.append("<order>");
		sbBuffer.append(order);
		sbBuffer.append("</order>");
		
		sbBuffer.append("<orderField>");
		sbBuffer.append(orderField);
		sbBuffer.append("</orderField>");
		
		// For example, startRange 1 and endRange 50 yield
		// <startRange>1</startRange><endRange>50</endRange>.
		sbBuffer.append("<startRange>");
		sbBuffer.append(startRange);
		sbBuffer.append("</startRange>");
		
		sbBuffer.append("<endRange>");
		sbBuffer.append(endRange);
		sbBuffer.append("</endRange>");
		
		sbBuffer.append("</pageToken>");
	
		return sbBuffer.toString();
	}

	@Override
	public String toString() {
		return "PageToken [order=" + order + ", orderField=" + orderField
				+ ", startRange=" + startRange + ", endRange=" + endRange + "]";
	}

	private void checkInput() throws McsException {
	}
}
