package cn.evledex.iclear.api;

/**
 * 返回json数据的格式类型
 **/
public enum RetDataType {
	JSONOBJECT,		//json对象
	JSONARRAY,		//json数组
	OTHEROBJECT,	//json中其它非对象类型符
	/**
	 * parseJsonToIActivity handles no case for NONE and returns null.
	 */
	NONE
	
}
