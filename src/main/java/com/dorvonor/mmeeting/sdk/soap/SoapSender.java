/*
 * Posts one SOAP request and always reports back to its RequestResponse through response, whether
 * the call succeeds or not. send picks the URL from the provision flag and goes through the system
 * default HTTP proxy when one is set. It adds a Version header element and then calls the owner's
 * SOAP_ACTION. A network IOException produces a synthetic code "100" reply, and a reply whose body
 * is missing or not a SoapObject produces code "500". sendAsyn runs send on a new thread, so
 * timeout and provision must be set before it.
 */
package com.dorvonor.mmeeting.sdk.soap;

import com.dorvonor.mmeeting.sdk.Constants;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 启动消息的发送
 */
public class SoapSender {
	private SoapObject requestSoapObject;
	private boolean isProvision;//是否是为预开户
	private RequestResponse requestResponse;
	/**
	 * The timeout is in milliseconds and passed to HttpTransportSE; 30 * 1000 gives 30 seconds.
	 */
	private int timeout = 30 * 1000;
	
	public SoapSender(RequestResponse requestResponse, SoapObject soapObject) {
		this.requestResponse = requestResponse;
		this.requestSoapObject = soapObject;
	}
	
	 
	/**
	 * 网络错误时构建一个代表错误的SoapObject对象
	 */
	private SoapObject createNetFailureSoapObject() {
		// The synthetic reply has the same code and description fields as a real one, so the
		// parsers handle failures on their normal path. The description is left empty because the
		// parsers look up their own text.
		SoapObject failureSoapObject = new SoapObject("http://mediax.huawei.com/webservice/types", "");
		failureSoapObject.addProperty("code", "100");
		failureSoapObject.addProperty("description", "");
		return failureSoapObject;
	}
	/**
	 * 服务器错误时构建一个代表错误的SoapObject对象
	 */
	private SoapObject createServerFailureSoapObject() {
		SoapObject failureSoapObject = new SoapObject("http://mediax.huawei.com/webservice/types", "");
        failureSoapObject.addProperty("code", "500");
        failureSoapObject.addProperty("description", "");
        return failureSoapObject;
	}
	/**
	 * 发送消息
	 */
	final void send() {
		// This is null when no system proxy is set, which selects a direct connection below.
		String hostName = android.net.Proxy.getDefaultHost();
		String url = null;
		if (isProvision){//为预开户
			url = Constants.SOAP_URL_PROVISION;
		} else {//机构用户
			url = Constants.SOAP_URL;
		} 
		
		HttpTransportSE ht;
		if (hostName == null) {
			ht = new HttpTransportSE(url, timeout);
		} else {
			int port = android.net.Proxy.getDefaultPort();
			// createUnresolved skips a DNS lookup here and leaves the proxy host name to be
			// resolved when connecting.
			InetSocketAddress sa = InetSocketAddress.createUnresolved(hostName, port);
			
			java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, sa);
			ht = new HttpTransportSE(proxy, url, timeout);
		}
		
		ht.debug = true;
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = ht;
		// A fixed version text is sent as the single SOAP header element.
		Element version = new Element().createElement(null, "Version");
		version.addChild(Node.TEXT, "V300R008C02");
		
		Element[] header = new Element[1];
		
		header[0] = version;
		
		envelope.headerOut = header;
		envelope.setOutputSoapObject(requestSoapObject);
		envelope.encodingStyle = "UTF-8";
		try {
			// This blocks the sending thread until a reply arrives or the timeout expires.
			ht.call(requestResponse.SOAP_ACTION, envelope);
		} catch (IOException e) {
			e.printStackTrace();
			SoapObject failureSo = createNetFailureSoapObject();
            requestResponse.response(failureSo);
			// Returning here keeps response from being called a second time by the checks below.
			return;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			ht = null;
		}
		
		// send success, recive from server
		boolean isSuccess = false;
		// A reply with no body, or a body of another type such as a fault, leaves isSuccess false
		// and leads to the "500" reply.
		if(null != envelope.bodyIn) {
            if(envelope.bodyIn instanceof SoapObject) {
                SoapObject soapObject = (SoapObject) envelope.bodyIn;
                requestResponse.response(soapObject);
                isSuccess= true;
            }
        }
		
		// recive failure,return failure soap
        if(!isSuccess) {
            SoapObject failureSo = createServerFailureSoapObject();
            requestResponse.response(failureSo);
        }
	}
	/**
	 * 临时中运行线程，发送消息
	 */
	public void sendAsyn() {
		Thread sendThread = new Thread() {

			@Override
			public void run() {
				send();
			}
		};
		// The send thread runs at maximum priority; send and every response callback run on it,
		// not on the caller's thread.
		sendThread.setPriority(Thread.MAX_PRIORITY);
		sendThread.start();
	}

	/**
	 * Read only inside send, so a change takes effect only if made before sendAsyn.
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

    public void setProvision(boolean isProvision) {
        this.isProvision = isProvision;
    }
}
