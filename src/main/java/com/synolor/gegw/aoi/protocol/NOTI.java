/*
 * Push notification sent from an application to clients, built on NotiPostBase, which holds the
 * dst, src, transMod and content fields used here. setValue lets the parent read its fields first,
 * then reads the sender SP, an optional SP name, a task id, and cache, timing and push options.
 * validate adds the SP and addressing rules. addHeader writes the header lines that only NOTI has.
 * clone copies each field into a new NOTI.
 */
package com.synolor.gegw.aoi.protocol;

import com.synolor.gegw.aoi.protocol.ClientNumber.ClientNumberType;
import com.synolor.gegw.aoi.exception.AOIMessageException;
import com.synolor.gegw.aoi.exception.AOIProtocolException;

import java.io.Serializable;
import java.util.Map;

/**
 * <p>Title: NOTI</p>
 * <p>NOTI消息</p>
 */
public class NOTI extends NotiPostBase implements Serializable
{
	private static final long serialVersionUID = 1156916745279314621L;
	private AoiMethod messageType = AoiMethod.NOTI;
	/**
	 * -1 means no expiry; the value is written only when NeedCache is YES and it is above 0.
	 */
	protected long expireTime = -1;
	/**
	 * -1 means unset, and then the Timing line is left out.
	 */
	protected int timing = -1;
	protected boolean needCache;
	private String srcSP;
	private String spName;
	private String taskId;
	private String submitTime;
	/**
	 * 0 means no PushType line is written.
	 */
	private int pushType;
	private String pushProperty;
	private String clientMsgId;

	public String getSubmitTime()
	{
		return submitTime;
	}

	public void setSubmitTime(String submitTime)
	{
		this.submitTime = submitTime;
	}
	
	public String getClientMsgId()
	{
		return clientMsgId;
	}
	
	public void setClientMsgId(String clientMsgId)
	{
		this.clientMsgId = clientMsgId;
	}

	public String getTaskId()
	{
		return taskId;
	}

	public void setTaskId(String taskId)
	{
		this.taskId = taskId;
	}

	public AoiMethod getType()
	{
		return messageType;
	}

	/*
	 * 消息格式合法性验证
	 */
	public void validate() throws AOIProtocolException
	{
		super.validate();
		// A missing SrcSP gives a 401, while the addressing rules below give a 405.
		if (srcSP==null) {
			throw new AOIProtocolException(StatusCode._401);
		}
		// The destination must not be an application id, the source must be one, and transMod must
		// be 0 or 1. For example, an APPID source sending to a Group in mode 1 passes, but an
		// APPID destination, a Number source or mode 2 fails.
		if(dst.getType() == ClientNumberType.APPID ||
				this.src.getType() != ClientNumberType.APPID
				|| transMod<0 || transMod >1
				)
		{
			throw new AOIProtocolException(StatusCode._405);
		}
	}

	@Override
	public void addHeader(StringBuilder buffer)
	{
		// SrcSP and SPName are written with SPID= and SPName= prefixes that setValue strips again,
		// so the fields hold bare text.
		appendKeyValue(buffer,"SrcSP", "SPID=" + srcSP);
		if (spName != null)
			appendKeyValue(buffer,"SPName", "SPName=" + spName);
		// TaskId appears only for Group or Batch destinations; it is left out for a single address
		// even when it is set.
		if (taskId != null&&(dst.getType()==ClientNumberType.Batch||dst.getType()==ClientNumberType.Group))
			appendKeyValue(buffer,"TaskId", "TASKID=" + taskId);
		// NeedCache, ExpireTime and Timing are written only in mode 1. In mode 0 they are dropped
		// even if set.
		if (this.transMod == 1)
		{
			appendKeyValue(buffer,"NeedCache", needCache ? "YES" : "NO");
			if (this.needCache && expireTime > 0)
			{
				appendKeyValue(buffer,"ExpireTime", String.valueOf(expireTime));
			}
			if (this.timing!=-1)
			{
				appendKeyValue(buffer,"Timing", timing);
			}
		}
        if(this.clientMsgId != null){
            appendKeyValue(buffer,"ClientMSGID", clientMsgId);
        }
        if (this.pushType != 0)
		{
			appendKeyValue(buffer,"PushType",pushType);
		}
		if (this.pushProperty != null)
		{
			appendKeyValue(buffer,"PushProperty",pushProperty);
		}
		if (this.submitTime != null)
		{
			appendKeyValue(buffer,"SubmitTime",submitTime);
		}
	}


	/*
	 * 设置各字段值
	 */
	@SuppressWarnings("unchecked")
	public void setValue(Map params) throws AOIMessageException,AOIProtocolException
	{
		super.setValue(params);
		
		String srcSP=(String) params.get("SrcSP");
		if(srcSP!=null)
		{
			// Keeps the text after the first "=" when that sign is past position 0, so "SPID=100"
			// gives "100"; otherwise the whole value is kept. SPName and TaskId follow the same
			// rule.
			if (srcSP.indexOf("=")>0)
			{
				this.srcSP=srcSP.substring(srcSP.indexOf("=")+1);
			}else{
				this.srcSP=srcSP;
			}
		}
		String spName=(String) params.get("SPName");
		if(spName!=null)
		{
			if (spName.indexOf("=")>0)
			{
				this.spName=spName.substring(spName.indexOf("=")+1);
			}else{
				this.spName=spName;
			}
		}
		// transMod is tested as the parent's setValue left it. In mode 1, both NeedACK and
		// NeedCache must be present or a 401 is thrown; here only the presence of NeedACK is
		// checked, not its value.
		if (this.transMod == 1)
		{
			if (params.get("NeedACK") == null)
			{
				throw new AOIMessageException(this, StatusCode._401);
			}
			String needCache = (String) params.get("NeedCache");
			if (needCache == null)
			{
				throw new AOIMessageException(this, StatusCode._401);
			}
			// booleanJudge throws a 401 for anything that is not YES or NO.
			this.needCache = booleanJudge(needCache);
			String expireTime = (String) params.get("ExpireTime");
			if (expireTime != null)
			{
				this.expireTime = Long.parseLong(expireTime);
			}
		}
		
		String taskId = (String) params.get("TaskId");
		if (taskId != null)
		{
			if (taskId.indexOf("=") > 0)
			{
				this.taskId = taskId.substring(taskId.indexOf("=") + 1);
			}
			else
			{
				this.taskId = taskId;
			}
		}
		String timing = (String) params.get("Timing");
		if (timing != null)
		{
			// Timing and PushType are parsed outside the mode check, so a non-number throws
			// NumberFormatException even in mode 0.
			this.timing = Integer.parseInt(timing);
		}
		String pushType = (String) params.get("PushType");
		if (pushType != null)
		{
			this.pushType = Integer.parseInt(pushType);
		}
		String pushProperty = (String) params.get("PushProperty");
		if (pushProperty != null)
		{
			this.pushProperty = pushProperty;
		}
        String clientMsgId=(String) params.get("ClientMSGID");
        if(clientMsgId != null){
            this.clientMsgId = clientMsgId;
        }
		String submitTime=(String) params.get("SubmitTime");
		if(submitTime != null){
			this.submitTime=submitTime;
		}
	}

	public String getSrcSP()
	{
		return srcSP;
	}

	public void setSrcSP(String srcSP)
	{
		this.srcSP = srcSP;
	}
	
	public String getSpName()
	{
		return spName;
	}
	
	public void setSpName(String spName)
	{
		this.spName = spName;
	}

	public boolean isNeedCache()
	{
		return needCache;
	}

	public void setNeedCache(boolean needCache)
	{
		this.needCache = needCache;
	}

	public int getTiming()
	{
		return timing;
	}

	public void setTiming(int timing)
	{
		this.timing = timing;
	}

	public long getExpireTime()
	{
		return expireTime;
	}

	public void setExpireTime(long expireTime)
	{
		this.expireTime = expireTime;
	}
	
	public int getPushType()
	{
		return pushType;
	}
	
	public void setPushType(int pushType)
	{
		this.pushType = pushType;
	}
	
	public String getPushProperty()
	{
		return pushProperty;
	}
	
	public void setPushProperty(String pushProperty)
	{
		this.pushProperty = pushProperty;
	}
	
	/**
	 * Builds the copy through setters, reading srcSP and clientMsgId straight from their fields. A
	 * field added to NOTI or its parent must also be added here, or clones lose it.
	 */
	public NOTI clone()
	{
		NOTI into = new NOTI();
		into.setContent(this.getContent());
		into.setContentEncoding(this.getContentEncoding());
		into.setContentLength(this.getContentLength());
		into.setDst(this.getDst());
		into.setDstAppid(this.getDstAppid());
		into.setExpireTime(this.getExpireTime());
		into.setMSEQ(this.getMSEQ());
		into.setMsgId(this.getMsgId());
		into.setNeedAck(this.isNeedAck());
		into.setNeedCache(this.isNeedCache());
		into.setSpName(this.getSpName());
		into.setSrc(this.getSrc());
		into.setSrcSP(this.srcSP);
		into.setTaskId(this.getTaskId());
		into.setTiming(this.getTiming());
		into.setTransMod(this.getTransMod());
		into.setPushType(this.getPushType());
		into.setPushProperty(this.getPushProperty());
		into.setClientMsgId(this.clientMsgId);
		into.setSubmitTime(this.getSubmitTime());
		return into;
	}
}
