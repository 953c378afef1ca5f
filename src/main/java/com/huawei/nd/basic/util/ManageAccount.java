/*
 * Sends a manage-account request as an XML POST to the subscription proxy and reports the parsed
 * reply to the caller's observers. set hands the work to ThreadUtils.execute. The task then picks
 * the target URL, builds WSSE-style headers from the request's user info and a UTC timestamp,
 * writes the XML body and requires HTTP status 200. The reply is read by the private SAX handler:
 * startElement, characters and endElement share the current tag name and fill one
 * ManageAccountResp created in startDocument. Success ends in notifyLoaded; failures caught in the
 * task end in notifyError with ErrorCode.get(30).
 */
package com.huawei.nd.basic.util;

import android.text.TextUtils;

import com.huawei.nd.basic.http.NDRequest;
import com.huawei.nd.basic.http.NDResponse;
import com.huawei.nd.mgr.bean.ManageAccountReq;
import com.huawei.nd.mgr.bean.ManageAccountResp;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Observer;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ManageAccount {

	protected static final String TAG = ManageAccount.class.getName();
	/**
	 * Runs the whole exchange off the caller's thread. The request held by ndReq must be a
	 * ManageAccountReq with non-null user info, because the task casts it and reads its fields
	 * without checks. Results come back only through the observers that are registered on ndReq
	 * when the task runs.
	 */
	public void set(final NDRequest<?> ndReq){
		ThreadUtils.execute(new Runnable(){

			@Override
			public void run() {
			    // The default endpoint is the shared base URL plus the proxy path. A non-empty mid
			    // address from the app properties replaces the whole URL, not just its host.
			    String url = com.chinamobile.contacts.im.prefs.ServerUrls.BASE_URL + "/miniBuzi/subsProxy";
			    if (MyApp.properties != null && !TextUtils.isEmpty(MyApp.properties.getMidAddr()))
                {
			        url = MyApp.properties.getMidAddr();
                }
			    // The scheme prefix selects the branch. A URL starting with "https" is opened and
			    // cast as HttpsURLConnection; anything else is opened as a plain
			    // HttpURLConnection. Apart from the log text, both branches send the same headers
			    // and body.
			    if (url.startsWith("https"))
                {
			        Log.i("tag", "https");
			        ManageAccountReq req = (ManageAccountReq)ndReq.getRequest();
			        NDResponse<ManageAccountResp> ndResp = new NDResponse<ManageAccountResp>(ManageAccountResp.class);
			        // Observers are copied from the request to the new response object, so the
			        // notifyLoaded and notifyError calls below reach the listeners the caller
			        // registered.
			        for(int i=0; i < ndReq.getObservers().size(); i++){
                        ndResp.addObserver(ndReq.getObservers().get(i));
                    }
			        try {
			            // Both formatters read the same Date, so the day and time parts describe
			            // one instant. UTC is set on each formatter because SimpleDateFormat
			            // otherwise formats in the device's default zone.
			            Date date = new Date();
		            	SimpleDateFormat dateFormater= new SimpleDateFormat("yyyy-MM-dd");
		            	SimpleDateFormat dateFormaterH= new SimpleDateFormat("HH:mm:ss");
		            	TimeZone timeZone = TimeZone.getTimeZone("UTC");
		            	dateFormater.setTimeZone(timeZone);
		            	dateFormaterH.setTimeZone(timeZone);
		            	String dateFomate = dateFormater.format(date);
		            	String dateFomateH = dateFormaterH.format(date);

		            	// Joins the parts into an ISO 8601 UTC stamp of the form
		            	// yyyy-MM-ddTHH:mm:ssZ, which is the Created value of the X-WSSE header.
		            	String dateFomateUTC = dateFomate+"T"+dateFomateH + "Z";
		            	
                        URL url_c = new URL(url);
                        Log.i(TAG, "url="+url);
                        
                        HttpsURLConnection con = (HttpsURLConnection) url_c.openConnection();
                        con.setRequestMethod("POST");
                        con.setRequestProperty("charset", "UTF-8");
                        con.setRequestProperty("Accept-Language", "zh-CN");
                        con.setRequestProperty("Content-Type", "application/atom+xml");
                        
                        
                        // The Authorization header only names the WSSE realm and profile. The
                        // user's MSISDN and token travel in the separate X-WSSE header.
                        String Authorization = "WSSE realm=\"SUBPROXY\", profile=\"UserToken\"";
                        Log.i(TAG, "Authorization="+Authorization);
                        con.setRequestProperty("Authorization", Authorization);
                        // X-WSSE carries the MSISDN, token type 2, the Fx token and the Created
                        // stamp. A null MSISDN or token is concatenated as the text null, unlike
                        // the body, which turns nulls into empty elements.
                        String WSSE =   
                            "UserToken Msisdn=\"" + req.getUserInfo().getMsisdn() + "\", "  
						+ "TokenType=" + "\"" + "2" + "\", " +  
						"Token=" + "\"" + req.getUserInfo().getFxToken() + "\", " + 
						"Created=" + "\"" + dateFomateUTC + "\"";  
                        // Logs the MSISDN and timestamp but not the token.
                        Log.i(TAG, "WSSE Msisdn=" + req.getUserInfo().getMsisdn() + ", Created=" + dateFomateUTC);
                        con.setRequestProperty("X-WSSE", WSSE);
                        // The channel header comes from the app properties when they exist, and
                        // from Config.channel otherwise.
                        if (MyApp.properties != null) {
							con.addRequestProperty("x-huawei-channelSrc",
									MyApp.properties.getChannel());
						} else {
							con.addRequestProperty("x-huawei-channelSrc",
									Config.channel);
						}
						con
								.addRequestProperty("x-UserAgent",
										Config.UserAgent);
						// Output has to be enabled before connect, so that getOutputStream can
						// carry the POST body.
						con.setDoOutput(true);
						con.setDoInput(true);

						// Execute HTTP Post Request
						con.connect();
						Log.i(TAG, "===connect: " + url);

						Log.i(TAG, "---request: " + req.getClass().getName());
						OutputStream out = con.getOutputStream();// 发送数据
						// Builds the body by concatenating fixed tags in this order: formnum, then
						// userInfo holding oprType, userType, msisdn, privID, sourceIPAddress,
						// provCode, areaCode, operatorType, source and uid. Each null field
						// becomes an empty element; for example, a null privID yields
						// <privID></privID>.
						String userInfo = "<manageAccount>"
			                    + "<formnum>"
			                    + (req.getFormnum() == null ? "" : req.getFormnum())
			                    + "</formnum>"
			                    + "<userInfo>"
			                    +"<oprType>"
			                    +(req.getUserInfo().getOprType() == null ? "" : req.getUserInfo().getOprType())
			                    +"</oprType>"
			                    +"<userType>"
			                    +(req.getUserInfo().getUserType() == null ? "" : req.getUserInfo().getUserType())
			                    +"</userType>"
			                    +"<msisdn>"
			                    + (req.getUserInfo().getMsisdn() == null ? "" : req.getUserInfo().getMsisdn())
			                    +"</msisdn>"
			                    +"<privID>"
			                    +(req.getUserInfo().getPrivID() == null ? "" : req.getUserInfo().getPrivID())
			                    +"</privID>"
			                    +"<sourceIPAddress>"
			                    +(req.getUserInfo().getSourceIPAddress() == null ? "" : req.getUserInfo().getSourceIPAddress())
			                    +"</sourceIPAddress>"
			                    +"<provCode>"
			                    +(req.getUserInfo().getProvCode() == null ? "" : req.getUserInfo().getProvCode())
			                    +"</provCode>"
			                    +"<areaCode>"
			                    +(req.getUserInfo().getAreaCode() == null ? "" : req.getUserInfo().getAreaCode())
			                    +"</areaCode>"
			                    +"<operatorType>"
			                    +(req.getUserInfo().getOperatorType() == null ? "" : req.getUserInfo().getOperatorType())
			                    +"</operatorType>"
			                    +"<source>"
			                    +(req.getUserInfo().getSource() == null ? "" : req.getUserInfo().getSource())
			                    +"</source>"
			                    +"<uid>"
			                    +(req.getUserInfo().getUid() == null ? "" : req.getUserInfo().getUid())
			                    +"</uid>"
			                    +"</userInfo>" + "</manageAccount>";
						Log.i(TAG, "===request: " + userInfo);
						// getBytes without an argument encodes with the platform's default
						// charset.
						byte[] userInfoByte = userInfo.getBytes();
						out.write(userInfoByte);
						out.flush();
						out.close();
						// getResponseCode completes the exchange. Any status other than 200
						// throws, and the outer catch turns it into notifyError with the same code
						// as the other failures, without reading a body.
						int rc = con.getResponseCode();
						if (rc != 200) {
							throw new RuntimeException(
									"response code is not 200 but " + rc);
						}
						InputStream in = con.getInputStream();

						// parse closes this stream itself when parsing succeeds; in.close below
						// runs whether parsing succeeded or failed.
						InputStream tempIn = in;
						// A failure while parsing is printed and reported to the observers
						// through notifyError.
						try
						{ 
							// This new object is replaced right away, because parse returns the
							// ManageAccountResp that the handler created in startDocument.
							ManageAccountResp accountResp = new ManageAccountResp();
            			accountResp = parse(tempIn);
            			ndResp.setResponse(accountResp);
            			Log.i(TAG, "===response: "+ accountResp);
            			// notifyLoaded runs only after setResponse, so observers see the filled
            			// response.
            			ndResp.notifyLoaded();
							
						}
						catch(Throwable e){ 
							e.printStackTrace(); 
							ndResp.notifyError(e.toString(), ErrorCode.get(30));
						}
						
						// Reached after both success and a parse failure, because the inner catch
						// absorbs every parse error.
						in.close();
						con.disconnect();
                        
                        
                    } catch (Exception e) {
                        // Covers failures from URL creation through the status check. All of them
                        // are reported with ErrorCode.get(30), the same code used for parse
                        // errors.
                        e.printStackTrace();
                        ndResp.notifyError(e.toString(), ErrorCode.get(30));
                    }
			        
                }
			    else
			    {
			        // Plain HTTP branch. It repeats the HTTPS steps line for line, so any change
			        // to headers, body or parsing has to be made in both places.
			        Log.i("tag", "http");
			        ManageAccountReq req = (ManageAccountReq)ndReq.getRequest();
                    NDResponse<ManageAccountResp> ndResp = new NDResponse<ManageAccountResp>(ManageAccountResp.class);
                    for(int i=0; i < ndReq.getObservers().size(); i++){
                        ndResp.addObserver(ndReq.getObservers().get(i));
                    }
                    try {
                        Date date = new Date();
                        SimpleDateFormat dateFormater= new SimpleDateFormat("yyyy-MM-dd");
                        SimpleDateFormat dateFormaterH= new SimpleDateFormat("HH:mm:ss");
                        TimeZone timeZone = TimeZone.getTimeZone("UTC");
                        dateFormater.setTimeZone(timeZone);
                        dateFormaterH.setTimeZone(timeZone);
                        String dateFomate = dateFormater.format(date);
                        String dateFomateH = dateFormaterH.format(date);

                        // Same UTC stamp layout as the HTTPS branch.
                        String dateFomateUTC = dateFomate+"T"+dateFomateH + "Z";
                        
                        URL url_c = new URL(url);
                        Log.i(TAG, "url="+url);
                        
                        HttpURLConnection con = (HttpURLConnection) url_c.openConnection();
                        con.setRequestMethod("POST");
                        con.setRequestProperty("charset", "UTF-8");
                        con.setRequestProperty("Accept-Language", "zh-CN");
                        con.setRequestProperty("Content-Type", "application/atom+xml");
                        String Authorization = "WSSE realm=\"SUBPROXY\", profile=\"UserToken\"";
                        Log.i(TAG, "Authorization="+Authorization);
                        con.setRequestProperty("Authorization", Authorization);
                        // Same header layout as the HTTPS branch. A null MSISDN or token again
                        // appears as the text null.
                        String WSSE =   
                            "UserToken Msisdn=\"" + req.getUserInfo().getMsisdn() + "\", "  
                        + "TokenType=" + "\"" + "2" + "\", " +  
                        "Token=" + "\"" + req.getUserInfo().getFxToken() + "\", " + 
                        "Created=" + "\"" + dateFomateUTC + "\"";  
                        Log.i(TAG, "WSSE Msisdn=" + req.getUserInfo().getMsisdn() + ", Created=" + dateFomateUTC);
                        con.setRequestProperty("X-WSSE", WSSE);
                        if (MyApp.properties != null) {
                            con.addRequestProperty("x-huawei-channelSrc",
                                    MyApp.properties.getChannel());
                        } else {
                            con.addRequestProperty("x-huawei-channelSrc",
                                    Config.channel);
                        }
                        con
                                .addRequestProperty("x-UserAgent",
                                        Config.UserAgent);
                        con.setDoOutput(true);
                        con.setDoInput(true);

                        // Execute HTTP Post Request
                        con.connect();
                        Log.i(TAG, "===connect: " + url);

                        Log.i(TAG, "---request: " + req.getClass().getName());
                        OutputStream out = con.getOutputStream();// 发送数据
                        // Same element order and null-to-empty rule as the HTTPS body.
                        String userInfo = "<manageAccount>"
                                + "<formnum>"
                                + (req.getFormnum() == null ? "" : req.getFormnum())
                                + "</formnum>"
                                + "<userInfo>"
                                +"<oprType>"
                                +(req.getUserInfo().getOprType() == null ? "" : req.getUserInfo().getOprType())
                                +"</oprType>"
                                +"<userType>"
                                +(req.getUserInfo().getUserType() == null ? "" : req.getUserInfo().getUserType())
                                +"</userType>"
                                +"<msisdn>"
                                + (req.getUserInfo().getMsisdn() == null ? "" : req.getUserInfo().getMsisdn())
                                +"</msisdn>"
                                +"<privID>"
                                +(req.getUserInfo().getPrivID() == null ? "" : req.getUserInfo().getPrivID())
                                +"</privID>"
                                +"<sourceIPAddress>"
                                +(req.getUserInfo().getSourceIPAddress() == null ? "" : req.getUserInfo().getSourceIPAddress())
                                +"</sourceIPAddress>"
                                +"<provCode>"
                                +(req.getUserInfo().getProvCode() == null ? "" : req.getUserInfo().getProvCode())
                                +"</provCode>"
                                +"<areaCode>"
                                +(req.getUserInfo().getAreaCode() == null ? "" : req.getUserInfo().getAreaCode())
                                +"</areaCode>"
                                +"<operatorType>"
                                +(req.getUserInfo().getOperatorType() == null ? "" : req.getUserInfo().getOperatorType())
                                +"</operatorType>"
                                +"<source>"
                                +(req.getUserInfo().getSource() == null ? "" : req.getUserInfo().getSource())
                                +"</source>"
                                +"<uid>"
                                +(req.getUserInfo().getUid() == null ? "" : req.getUserInfo().getUid())
                                +"</uid>"
                                +"</userInfo>" + "</manageAccount>";
                        Log.i(TAG, "===request: " + userInfo);
                        byte[] userInfoByte = userInfo.getBytes();
                        out.write(userInfoByte);
                        out.flush();
                        out.close();
                        // A non-200 status throws here and reaches notifyError through the outer
                        // catch.
                        int rc = con.getResponseCode();
                        if (rc != 200) {
                            throw new RuntimeException(
                                    "response code is not 200 but " + rc);
                        }
                        InputStream in = con.getInputStream();

                        InputStream tempIn = in;
                        try
                        { 
                            ManageAccountResp accountResp = new ManageAccountResp();
                        accountResp = parse(tempIn);
                        ndResp.setResponse(accountResp);
                        Log.i(TAG, "===response: "+ accountResp);
                        ndResp.notifyLoaded();
                            
                        }
                        catch(Throwable e){ 
                            // Catching Throwable means even a NumberFormatException from a
                            // non-numeric retn ends here, as notifyError with ErrorCode.get(30).
                            e.printStackTrace(); 
                            ndResp.notifyError(e.toString(), ErrorCode.get(30));
                        }
                        
                        in.close();
                        con.disconnect();
                        
                        
                    } catch (Exception e) {
                        e.printStackTrace();
                        ndResp.notifyError(e.toString(), ErrorCode.get(30));
                    }
				}
			}
			
			
			/**
			 * 解析返回的XML
			 */
			private ManageAccountResp parse (InputStream tempIn) throws Throwable
			{
				// A fresh factory and parser are made on each call, so nothing is shared between
				// requests. The factory keeps its defaults, so it is not namespace-aware, and
				// startElement falls back to qName.
				SAXParserFactory factory = SAXParserFactory.newInstance();
				
				SAXParser parser = factory.newSAXParser();
				
				// The handler builds the response as SAX events arrive, so its result is complete
				// only once parse returns.
				ManageAccountHandler accountHandler = new ManageAccountHandler ();
				
				parser.parse(tempIn, accountHandler);
				
				// Skipped when parse throws; the caller's in.close handles that case.
				tempIn.close();
				
				return accountHandler.getAccountResp();
			}
			
		});
	}
	
	/**
	 * 账户管理返回XML解析类
	 */
	private final class ManageAccountHandler extends DefaultHandler
	{

		/**
		 * Holds the name of the open element. It is cleared at every end tag, so text after
		 * a child closes is ignored.
		 */
		private String tag = null;
		
		private ManageAccountResp accountResp = null;
		
		
		/**
		 * Returns null if no document was started, because accountResp is created only in
		 * startDocument.
		 */
		public ManageAccountResp getAccountResp()
		{
			return accountResp;
		}

		// 不加载外部实体
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			// Returning a non-null source stops the parser from opening the systemId itself, and
			// the empty reader makes the entity add no characters.
			return new InputSource(new StringReader(""));
		}

		@Override
	    public void characters(char[] ch, int start, int length) throws SAXException {
	        if (tag != null)
	        {
	        	String data = new String (ch, start, length);
	        	
        		// Only formnum, retn, desc and msisdn are copied, and text of any other element is
        		// ignored. Matching uses the element name alone, so a msisdn element at any depth
        		// sets the field.
        		if ("formnum".equals(tag)){
        			accountResp.setFormnum(data);
        		}
        		else if ("retn".equals(tag)){
        			// retn must be a plain integer. For example, "0" gives result code 0, but " 0"
        			// makes Integer.parseInt throw, and that error reaches notifyError through the
        			// catch around parse.
        			accountResp.setResultCode(Integer.parseInt(data));
        		}
        		else if ("desc".equals(tag)){
        			accountResp.setDesc(data);
        		}
        		else if ("msisdn".equals(tag)){
        			accountResp.setMsisdn(data);
        		}
	        	
	        }
	    }
	 
	    @Override
	    public void endElement(String uri, String localName, String qName) throws SAXException {
	        tag = null;
	    }
	 
	    @Override
	    public void startDocument() throws SAXException {
	    	// Creates the response when parsing begins. characters relies on it being non-null
	    	// when it calls the setters.
	    	accountResp = new ManageAccountResp ();
	    }
	 
	    @Override
	    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
	        // localName is empty unless the factory is namespace-aware; the qualified name is
	        // used then.
	        tag = TextUtils.isEmpty(localName) ? qName : localName;
	    }
	}
	
}
