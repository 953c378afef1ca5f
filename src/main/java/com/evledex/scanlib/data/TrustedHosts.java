package com.evledex.scanlib.data;

/** Hosts (authorities) whose pages the scan SDK trusts: its own scan server. */
public class TrustedHosts {
    public static final String[] HOSTS = { "qr.mail.example" };
}
