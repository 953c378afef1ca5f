/*
 * Holds the result of an attachment upload: a file id, an integer result code and a description,
 * each with a getter and setter.
 */
package com.huawei.nd.mgr.bean;

public class UploadAttachmentResultResp
{
	private String fileId;
	/**
	 * Defaults to 0, so a code that was never set reads the same as a code of 0.
	 */
	private int resultCode;
	private String descriptionString;
	
	public String getFileId()
	{
		return fileId;
	}
	public void setFileId(String fileId)
	{
		this.fileId = fileId;
	}
	public int getResultCode()
	{
		return resultCode;
	}
	public void setResultCode(int resultCode)
	{
		this.resultCode = resultCode;
	}
	public String getDescriptionString()
	{
		return descriptionString;
	}
	public void setDescriptionString(String descriptionString)
	{
		this.descriptionString = descriptionString;
	}
	
}
