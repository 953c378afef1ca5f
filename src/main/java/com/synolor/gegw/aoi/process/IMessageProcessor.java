package com.synolor.gegw.aoi.process;

import com.synolor.gegw.aoi.exception.AOIException;
import com.synolor.gegw.aoi.protocol.IAoiMessage;

/**
 * 消息处理器，请求进来后，得到处理返回一个响应
 */
public interface IMessageProcessor {
	
	/**
	 * 消息进来做处理后返回结果，可返回 request 的响应，或者返回一个表示错误的 response；返回 null 表示不需要回复
	 */
	public IAoiMessage process(IAoiMessage request) throws AOIException;

}
