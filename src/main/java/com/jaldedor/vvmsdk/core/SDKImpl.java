/*
 * Implements the SDK operations against the voicemail HTTP service. Each synchronous method builds
 * a VVMRequest with the uid and a token from VVMToken.createToken, sends it on the caller's thread
 * and reads the XML reply with a pull parser, keeping the <result> and <desc> texts plus any
 * method-specific fields. An empty reply throws IOException and a result other than 0 throws
 * VVMException. bind and bindWithToken instead report through BindCallback on the main thread;
 * bind hands the work to SmsBinder. queryMessage leaves reply parsing to MessageQueryResult, and
 * createFileManager passes this SDK to VoiceFileManagerImpl.
 */
package com.jaldedor.vvmsdk.core;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Xml;

import com.jaldedor.vvmsdk.keep.BindCallback;
import com.jaldedor.vvmsdk.keep.Callforward;
import com.jaldedor.vvmsdk.keep.CallforwardType;
import com.jaldedor.vvmsdk.keep.MessageQueryParameters;
import com.jaldedor.vvmsdk.keep.MessageQueryResult;
import com.jaldedor.vvmsdk.keep.SDK;
import com.jaldedor.vvmsdk.keep.ServiceInfo;
import com.jaldedor.vvmsdk.keep.VVMException;
import com.jaldedor.vvmsdk.keep.VoiceFileManager;
import com.jaldedor.vvmsdk.util.MobileUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <blockquote>sdk实现类</blockquote>
 */

public class SDKImpl extends SDK implements URLDefine {

    /**
     * Only forwards the context to SDK; getContext() later supplies it to SmsBinder, MobileUtils
     * and VoiceFileManagerImpl.
     */
    public SDKImpl(Context context) {
        super(context);
    }

    @Override
    public void bind(BindCallback callback) {
        // Each call gets a new SmsBinder with its own query key and retry count. This method
        // returns at once, and the callback fires later from SmsBinder.
        new SmsBinder(getContext()).start(callback);
    }

    @Override
    public void bindWithToken(final String id, final String token, final BindCallback callback) {
        // Bound to the main looper, so the XML parsing and every BindCallback call below run on
        // the main thread, whatever thread called this method.
        final Handler handler = new Handler(Looper.getMainLooper());
        // The blocking request runs on a fresh worker thread, one per call.
        new Thread() {
            @Override
            public void run() {
                String back = null;
                try {
                    // Uses the same path as SDK_QUERY_TOKEN_BY_TOKEN. The token goes both into
                    // withToken and into the token parameter. Any exception while building or
                    // sending the request leaves back null, which the main-thread code reports as
                    // a network failure.
                    back = new VVMRequest.Builder(BASE_URL + "/" + "sdkquerytoken")
                            .withToken(new VVMToken(0, token))
                            .addParams("ver", "3")
                            .addParams("uid", id)
                            .addParams("type", "0")
                            .addParams("token", token)
                            .addParams("optway", "61")
                            .addParams("brandname", Build.BRAND)
                            .addParams("devicetype", android.os.Build.MODEL)
                            .addParams("osver", "61")
                            .addParams("imei", MobileUtils.getIMIE(getContext()))
                            .addParams("imsi", MobileUtils.getIMSI(getContext()))
                            .build().request();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Copied into a final local so the anonymous Runnable can read it.
                final String back1 = back;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Covers both a failed request (null) and an empty body, and reports code
                        // 257 before any parsing.
                        if (TextUtils.isEmpty(back1)) {
                            callback.onFailed(257, "网络异常");
                            return;
                        }
                        // If the reply has no <result> element, resultCode stays -1 and the
                        // finally block calls onFailed(-1, ""). The token local shadows the token
                        // parameter and holds only the value from the reply.
                        int resultCode = -1;
                        String resultDesc = "";
                        String userId = "";
                        String token = "";
                        try {
                            XmlPullParser parser = Xml.newPullParser();
                            InputStream stream = new ByteArrayInputStream(back1.getBytes("UTF-8"));
                            parser.setInput(stream, "UTF-8");
                            int eventType = parser.getEventType();
                            // Only start tags are acted on. nextText() leaves the parser on the
                            // element's end tag, so next() continues after that element. Unknown
                            // tags are skipped, and a repeated tag overwrites the earlier value.
                            while (eventType != XmlPullParser.END_DOCUMENT) {
                                switch (eventType) {
                                    case XmlPullParser.START_TAG:
                                        String tagName = parser.getName();
                                        if ("result".equals(tagName)) {
                                            resultCode = Integer.valueOf(parser.nextText());
                                        } else if ("desc".equals(tagName)) {
                                            resultDesc = parser.nextText();
                                        } else if ("uid".equals(tagName)) {
                                            userId = parser.nextText();
                                        } else if ("token".equals(tagName)) {
                                            token = parser.nextText();
                                        }
                                        break;
                                }
                                eventType = parser.next();
                            }

                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            // The finally block then reports this code and desc to onFailed.
                            resultCode = 257;
                            resultDesc = "网络异常";
                        } catch (XmlPullParserException e) {
                            e.printStackTrace();
                            // As with the I/O case, the finally block reports this code and desc.
                            resultCode = 256;
                            resultDesc = "未知异常";

                        } finally {
                            // The finally block runs after normal parsing and after either caught
                            // exception, so each reply gets one callback. onBind is called only
                            // for result 0; otherwise onFailed gets the code set so far, for
                            // example 256 after malformed XML, even if a result of 0 was read
                            // first.
                            if (resultCode == 0) {
                                // BindCallback.onBind takes the voicemail token first, then the user id.
                                callback.onBind(token, userId);
                            } else {
                                callback.onFailed(resultCode, resultDesc);
                            }
                        }
                    }
                });
            }
        }.start();

    }

    @Override
    public Callforward queryCallforward(String id, String token) throws IOException, VVMException {
        // The uid is sent both as a parameter and inside the token built by
        // VVMToken.createToken(id, token).
        String back = new VVMRequest.Builder(SDK_QUERY_CALLFORWARD)
                .addParams("uid", id)
                .withToken(VVMToken.createToken(id, token))
                .build().request();
        // An empty or null reply becomes an IOException with no message. This keeps it apart from
        // service errors, which become VVMException.
        if (TextUtils.isEmpty(back)) {
            throw new IOException();
        }
        XmlPullParser parser = Xml.newPullParser();
        int resultCode = -1;
        String resultDesc = "";
        Callforward callforward = new Callforward();
        try {
            InputStream stream = new ByteArrayInputStream(back.getBytes("UTF-8"));
            parser.setInput(stream, "UTF-8");
            int eventType = parser.getEventType();
            // type and state live outside the loop, so they carry across events until a misscall
            // tag applies them. state stays -1 if no <state> has been read.
            CallforwardType type = null;
            int state = -1;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName();
                        if ("result".equals(tagName)) {
                            resultCode = Integer.valueOf(parser.nextText());
                        } else if ("desc".equals(tagName)) {
                            resultDesc = parser.nextText();
                        } else if ("type".equals(tagName)) {
                            // The text must be a decimal int. What CallforwardType.valueOf returns
                            // for an unlisted number is decided by that class.
                            type = CallforwardType.valueOf(Integer.valueOf(parser.nextText()));
                        } else if ("state".equals(tagName)) {
                            state = Integer.valueOf(parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                // This check runs after every event, not only after start tags. getName() gives
                // the name on both start and end tags, so a block is applied when its </misscall>
                // is reached. For <misscall><type>1</type><state>1</state></misscall>, the opening
                // tag is skipped while type is still null, the children set type and state, and
                // the closing tag calls initState(CallforwardType.valueOf(1), 1).
                String tagName = parser.getName();
                if ("misscall".equals(tagName) && type != null) {
                    callforward.initState(type, state);
                }
                eventType = parser.next();
            }

            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        // Parse errors above are only logged, so the outcome depends on what was read before them.
        // With no result tag the code is -1 and a VVMException is thrown; with a result of 0, the
        // Callforward is returned with whatever states were applied.
        if (resultCode != 0) {
            throw new VVMException(resultCode, resultDesc);
        }
        return callforward;
    }

    @Override
    public void modifyCallforward(String id, String token, CallforwardType type, boolean open)
            throws IOException, VVMException {
        // type is sent as its numeric getType() value, and open is sent as state 1 or 0.
        String back = new VVMRequest.Builder(SDK_MODIFY_CALLFORWARD)
                .addParams("uid", id)
                .addParams("type", "" + type.getType())
                .addParams("state", open ? "1" : "0")
                .withToken(VVMToken.createToken(id, token))
                .build().request();
        if (TextUtils.isEmpty(back)) {
            throw new IOException();
        }
        XmlPullParser parser = Xml.newPullParser();
        int resultCode = -1;
        String resultDesc = "";
        try {
            InputStream stream = new ByteArrayInputStream(back.getBytes("UTF-8"));
            parser.setInput(stream, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName();
                        if ("result".equals(tagName)) {
                            resultCode = Integer.valueOf(parser.nextText());
                        } else if ("desc".equals(tagName)) {
                            resultDesc = parser.nextText();
                        }
                        break;
                }
                eventType = parser.next();
            }

            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        // Only <result> and <desc> are read. Success means simply returning without an exception.
        if (resultCode != 0) {
            throw new VVMException(resultCode, resultDesc);
        }
    }

    @Override
    public void orderService(String id, String token, boolean open) throws IOException, VVMException {
        // Here the type parameter carries the on/off choice: 1 to order the service, 0 to cancel
        // it.
        String back = new VVMRequest.Builder(SDK_SERVICE_ORDER)
                .addParams("uid", id)
                .addParams("type", open ? "1" : "0")
                .withToken(VVMToken.createToken(id, token))
                .build().request();
        if (TextUtils.isEmpty(back)) {
            throw new IOException();
        }
        XmlPullParser parser = Xml.newPullParser();
        int resultCode = -1;
        String resultDesc = "";
        try {
            InputStream stream = new ByteArrayInputStream(back.getBytes("UTF-8"));
            parser.setInput(stream, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName();
                        if ("result".equals(tagName)) {
                            resultCode = Integer.valueOf(parser.nextText());
                        } else if ("desc".equals(tagName)) {
                            resultDesc = parser.nextText();
                        }
                        break;
                }
                eventType = parser.next();
            }

            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        if (resultCode != 0) {
            throw new VVMException(resultCode, resultDesc);
        }
    }

    @Override
    public ServiceInfo queryService(String id, String token) throws IOException, VVMException {
        String back = new VVMRequest.Builder(SDK_SERVICE_QUERY)
                .addParams("uid", id)
                .withToken(VVMToken.createToken(id, token))
                .build().request();
        if (TextUtils.isEmpty(back)) {
            throw new IOException();
        }
        XmlPullParser parser = Xml.newPullParser();
        int resultCode = -1;
        String resultDesc = "";
        // Filled field by field as tags arrive. Fields whose tags are absent keep ServiceInfo's
        // defaults.
        ServiceInfo serviceInfo = new ServiceInfo();
        try {
            InputStream stream = new ByteArrayInputStream(back.getBytes("UTF-8"));
            parser.setInput(stream, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName();
                        if ("result".equals(tagName)) {
                            resultCode = Integer.valueOf(parser.nextText());
                        } else if ("desc".equals(tagName)) {
                            resultDesc = parser.nextText();
                        } else if ("usertype".equals(tagName)) {
                            // usertype and userstate must be decimal ints. A non-numeric value
                            // throws NumberFormatException, which the catches here do not handle.
                            serviceInfo.userType = Integer.valueOf(parser.nextText());
                        } else if ("userstate".equals(tagName)) {
                            serviceInfo.userState = Integer.valueOf(parser.nextText());
                        } else if ("ordertime".equals(tagName)) {
                            // The time values are kept as the raw strings from the reply, with no
                            // date parsing.
                            serviceInfo.orderTime = parser.nextText();
                        } else if ("servicebegin".equals(tagName)) {
                            serviceInfo.serviceBegin = parser.nextText();
                        } else if ("serviceend".equals(tagName)) {
                            serviceInfo.serviceEnd = parser.nextText();
                        } else if ("servicetrialend".equals(tagName)) {
                            serviceInfo.serviceTrialend = parser.nextText();
                        }
                        break;
                }
                eventType = parser.next();
            }

            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        if (resultCode != 0) {
            throw new VVMException(resultCode, resultDesc);
        }
        return serviceInfo;
    }

    @Override
    public VoiceMailMessage queryVoiceUrl(String id, String token, String msgId) throws IOException, VVMException {
        VoiceMailMessage message = new VoiceMailMessage();
        // The id comes from the argument and is set before the request, so the returned message
        // carries it; the parser never reads an id.
        message.setId(msgId);

        String back = new VVMRequest.Builder(SDK_QUERY_VOICE_URL)
                .addParams("uid", id)
                .addParams("msgid", msgId)
                .withToken(VVMToken.createToken(id, token))
                .build().request();
        if (TextUtils.isEmpty(back)) {
            throw new IOException();
        }
        XmlPullParser parser = Xml.newPullParser();
        int resultCode = -1;
        String resultDesc = "";
        try {
            InputStream stream = new ByteArrayInputStream(back.getBytes("UTF-8"));
            parser.setInput(stream, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName();
                        if ("result".equals(tagName)) {
                            resultCode = Integer.valueOf(parser.nextText());
                        } else if ("desc".equals(tagName)) {
                            resultDesc = parser.nextText();
                        } else if ("url".equals(tagName)) {
                            message.setFileUrl(parser.nextText());
                        } else if ("duration".equals(tagName)) {
                            String durationStr = parser.nextText();
                            // isDigitsOnly is true for an empty string, hence the isEmpty check.
                            // "30" becomes 30, while "" or "12.5" leaves the duration unset. An
                            // all-digit value past the int range, such as 3000000000, still throws
                            // NumberFormatException.
                            if (!TextUtils.isEmpty(durationStr) && TextUtils.isDigitsOnly(durationStr)) {
                                message.setDuration(Integer.valueOf(durationStr));
                            }
                        }
                        break;
                }
                eventType = parser.next();
            }
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        if (resultCode != 0) {
            throw new VVMException(resultCode, resultDesc);
        }
        return message;
    }

    @Override
    public MessageQueryResult queryMessage(com.jaldedor.vvmsdk.keep.VVMToken token, MessageQueryParameters parameters)
            throws IOException, VVMException {
        // This endpoint path is built inline, not taken from URLDefine. The keep.VVMToken argument
        // supplies the uid and is converted to the core VVMToken through createToken. Paging and
        // sorting fields are sent as decimal strings; from, startDate and endDate are sent as
        // given.
        String back = new VVMRequest.Builder(BASE_URL + "/" + "sdkgetmsglst")
                .addParams("uid", token.getUid())
                .addParams("page", String.valueOf(parameters.page))
                .addParams("pagesize", String.valueOf(parameters.pageSize))
                .addParams("sort", String.valueOf(parameters.sort))
                .addParams("sortby", String.valueOf(parameters.sortBy))
                .addParams("type", String.valueOf(parameters.type))
                .addParams("from", parameters.from)
                .addParams("startdate", parameters.startDate)
                .addParams("enddate", parameters.endDate)
                .withToken(VVMToken.createToken(token.getUid(), token.getToken()))
                .build().request();
        if (TextUtils.isEmpty(back)) {
            throw new IOException();
        }
        // All reply parsing, including the result code, is left to MessageQueryResult.parseResult.
        // A null result is reported as a VVMException with code -1.
        MessageQueryResult result = MessageQueryResult.parseResult(back);
        if (result == null) {
            throw new VVMException(-1, "unreadable message list");
        }
        return result;
    }

    @Override
    public VoiceFileManager createFileManager() {
        // Returns a new manager on each call, built with the context and this SDK instance.
        return new VoiceFileManagerImpl(getContext(), this);
    }


}
