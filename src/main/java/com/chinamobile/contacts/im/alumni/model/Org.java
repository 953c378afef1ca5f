/*
 * Serializable work entry: company, department and position as public strings.
 */
package com.chinamobile.contacts.im.alumni.model;

import java.io.Serializable;

public class Org implements Serializable {
	public String company; // 公司
	public String department;// 部门
	public String position;// 职位
}
