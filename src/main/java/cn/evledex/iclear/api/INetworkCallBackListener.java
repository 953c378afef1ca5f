/*
 * A single callback that receives the command name and its response data.
 */
package cn.evledex.iclear.api;

/**
 * 所有网络请求的数据返回接口
 **/
public interface INetworkCallBackListener {
	void finishCallBack(String cmdName, ResponseDate object);
}
