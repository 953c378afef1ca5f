package com.cmcc.aoe.sdk;

/**
 * 消息的类型，包括注册消息类型、回应类型、通知消息类型
 *
 */
public class AOEMessageType {
	public static final int AOE_MESSAGE_REG = 1;     
	public static final int AOE_MESSAGE_REG_RSP = 2; 
	
	public static final int AOE_MESSAGE_NOTIFY = 5;  
	
	public static final int AOE_MESSAGE_POST = 7;        
	public static final int AOE_MESSAGE_POST_RSP = 8;
	
	public static final int AOE_MESSAGE_BIND_SERVICE = 21;

	public static final int AOE_MESSAGE_UNBIND_SERVICE = 22;
	public static final int AOE_MESSAGE_EVENT_FORSDKINNER_CHECK = 22;

	public static final int AOE_MESSAGE_UNREG = 24;

    public static final int AOE_MESSAGE_UNREG_RSP = 25;

    public static final int AOE_MESSAGE_APP_REREG = 30;

    public static final int AOE_MESSAGE_EVENT = 60;

    public static final int AOE_MESSAGE_EVENT_RSP = 63;

    public static final int AOE_MESSAGE_EVENT_STATE = 64;

    //event tick
    public static final int AOE_MESSAGE_EVENT_TICK = 65;

    public static final int AOE_MESSAGE_EVENT_FIND_MYTOKEN = 66;

}
