/*
 * Exposes a fixed version string as constants and per instance.
 */
package com.cmcc.aoe;

public class AoeVer
{
    public final String Version;
    
    public AoeVer()
    {
        Version = Ver;
    }
    
    public final static String add_String = "20170401";
    public final static String Ver = "1.2.4";
}
