/*
 * Names the SQLite database file and its four tables, used by the helper and by each DAO.
 */
package com.synolor.client.sdk.push.db;

public class DBParams {

	public final static String DB = "aoi.db";


	public final static String TABLE_APPS = "APPS";

	public final static String TABLE_TASK = "TASK";

	public final static String TABLE_DATARECEIVER = "DATARECEIVER";

	public final static String TABLE_VERSIONS = "VERSIONS";

}
