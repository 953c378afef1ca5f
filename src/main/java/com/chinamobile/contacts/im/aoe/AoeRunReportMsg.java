/*
 * Subtype that parse creates for run-report-msg messages; it adds no fields.
 */
package com.chinamobile.contacts.im.aoe;

public class AoeRunReportMsg extends AoeMessage {
}
