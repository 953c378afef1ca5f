package com.chinamobile.contacts.im.call.model;

/**
 * 标记号码信息
 *
 */
public class MarkNumberInfo
{
	private String mNumber;
	/**
	 * -1 is the type held before the constructor assigns one.
	 */
	private int mType = -1;
	private String mContent;
	
    /**
     * 构造MarkNumberInfo
     * @param number 号码
     * @param type 类型
     * @param content 内容
     */
    public MarkNumberInfo(String number, int type, String content)
    {
    	mNumber = number;
    	mType = type;
    	mContent = content;
    }

    /**
     * 在本地更新号码
     * @param number
     */
    public void setNumber(String number){
    	mNumber = number;
    }
    
    /**
     * 在本地更新内容
     * @param content
     */
    public void setMarkContent(String content)
    {
    	mContent = content;
    }

    /**
     * 在本地更新类型
     * @param type
     */
    public void setMarkType(int type)
    {
    	mType = type;
    }
    
    public String getNumber(){
    	return mNumber;
    }

    public String getMarkContent()
    {
        return mContent;
    }

    public int getMarkType()
    {
        return mType;
    }

    /**
     * 返回标记内容
     */
    @Override
    public String toString()
    {
    	return mContent;
    }
}
