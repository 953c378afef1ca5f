package com.jaldedor.vvmsdk.keep;

/** The user's voicemail subscription as sdkqueryservice answers it. */
public class ServiceInfo {
    public int userType;
    public int userState;
    public String orderTime;
    public String serviceBegin;
    public String serviceEnd;
    public String serviceTrialend;
}
