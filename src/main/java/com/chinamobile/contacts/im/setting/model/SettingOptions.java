/*
 * Carries up to five option strings plus a list, and shares string codes for the off, on and other
 * states.
 */
package com.chinamobile.contacts.im.setting.model;

import java.util.List;

public class SettingOptions {
	public static String OPTION_OFF="0";
	public static String OPTION_ON ="1";
	public static String OPTION_OTHER="2";
	public String option1;
	public String option2;
	public String option3;
	public String option4;
	public String option5;
	public List<String> optionList;
}
