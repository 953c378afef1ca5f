/*
 * Holds the parsed reply to a click-count upload: the header's result type, error code and
 * message, and the body's status. ClickParser fills the fields, and SmsFilterCtrlSync treats
 * status 0 as success.
 */
package com.draderex.openability.net.parser;

import com.draderex.openability.net.datatype.Rsp;

/**
 *  <clickuploadresp>   //服务响应数据
 *	<msgheader>    //消息头
 *	  <rettype>0</rettype>   //返回结果类型，1: 成功, 0：失败（默认）
 *	  <retcode>0</retcode>   //rettype=0时，返回错误码，详见附录，默认值1
 *	  <retmsg>错误信息</retmsg>   //rettype=0时，返回错误信息
 *	</msgheader>
 *	<msgbody>
 *	  <status>0</status> //0 表示成功
 *	</msgbody>
 *	</clickuploadresp>
 *
 */
public class ClickResult extends Rsp
{
    private int rettype = 1;
    private int retcode = 1;
    private String retmsg;

    /**
     * Every int field starts at 1, so a value the response leaves out stays 1. A reply with no
     * status element is therefore never read as success.
     */
    private int status = 1;

    public int getRettype()
    {
        return rettype;
    }

    public void setRettype(int rettype)
    {
        this.rettype = rettype;
    }

    public int getRetcode()
    {
        return retcode;
    }

    public void setRetcode(int retcode)
    {
        this.retcode = retcode;
    }

    public String getRetmsg()
    {
        return retmsg;
    }

    public void setRetmsg(String retmsg)
    {
        this.retmsg = retmsg;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }
}
