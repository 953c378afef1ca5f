/*
 * Tags a "run-report-msg" push; the parser never reads its params into fields.
 */
package com.chinamobile.contacts.im.aoe;

/**
 * 上报consumer包数据message，不用做处理。
 * 
 * 
 */
public class AoeReportMsg extends AoeMessage {

	public final static String RUN_REPOERT_MSG = "run-report-msg";

}
