package com.synolor.middle.aoi.util;

/**
 * An access point (row of the preferred APN): its name, proxy and login.
 */
public class Apn {
	public String apn;
	public String name;
	public String proxy;
	public int port;
	public String username;
	public String password;
}
