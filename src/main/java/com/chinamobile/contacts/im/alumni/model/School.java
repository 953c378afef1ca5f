/*
 * Serializable education entry holding the school name and class as public strings.
 */
package com.chinamobile.contacts.im.alumni.model;

import java.io.Serializable;

public class School implements Serializable {
	public String school; // 毕业学校
	public String classs; // 班级信息
}
