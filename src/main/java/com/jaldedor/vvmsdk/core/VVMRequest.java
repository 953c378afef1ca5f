/*
 * Builds and sends one encrypted POST to the voicemail service. A caller fills a Builder with a
 * URL, an optional VVMToken and either a raw data string or key/value params, then calls build()
 * and request(). request() picks the body, with raw data winning over params, which are serialized
 * into a <v> XML document. It hands the body to HttpUtils for encryption and compression,
 * AES-encrypts a query-style header with KEY, posts both and returns the parsed response text. The
 * VVMRequest keeps the Builder by reference, so Builder changes made after build() still reach
 * request().
 */
package com.jaldedor.vvmsdk.core;

import android.text.TextUtils;
import android.util.Xml;

import com.jaldedor.vvmsdk.keep.SDK;
import com.jaldedor.vvmsdk.util.AESCrypt;
import com.jaldedor.vvmsdk.util.HttpUtils;
import com.jaldedor.vvmsdk.util.L;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class VVMRequest {

    /**
     * Static and shared by every request as the key for encrypting the header string.
     */
    static String KEY = "YOUR_HEADER_KEY";

    Builder builder;

    private VVMRequest(Builder builder) {
        this.builder = builder;
    }

    /**
     * 发起请求
     *
     * @return response
     * @throws IOException 网络连接相关问题
     */
    public String request() throws IOException {
        String result;
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to the params map.
        String content = TextUtils.isEmpty(builder.data) ? convertContent(builder.values) : builder.data;
        L.i("请求url：%s", builder.url);
        L.i("上传内容：%s", content);
        byte[] data = HttpUtils.encryptAndCompressText(content);
        // 加密header
        String head = AESCrypt.encryptString(getHeadValue(), KEY);
        // encryptString returns null if the cipher throws, and that value is passed on as the
        // header.
        InputStream encryptResponse = HttpUtils.postTextData(builder.url, data, "vvmsdk", head);
        result = HttpUtils.parseResult(encryptResponse);
        return result;
    }

    /**
     * Example: a token "abc" of type 4 gives token=abc&pwdtype=4&os=61; without a token only os=61
     * is sent.
     */
    private String getHeadValue() {
        String value;
        if (builder.token != null) {
            value = "token=" + builder.token.getToken() + "&pwdtype=" + builder.token.getTokenType() + "&os=61";
        } else{
            value = "os=61";
        }
        // token 不写入日志
        L.i("header：%s", builder.token != null ? value.replace("token=" + builder.token.getToken(), "token=***") : value);
        return value;
    }

    /**
     * Writes each map entry as a child element of a root <v> tag, after a UTF-8 standalone
     * declaration; ver=3 and id=7 give <v><ver>3</ver><id>7</id></v>, in HashMap iteration order
     * rather than insertion order. Serializer errors are printed and null is returned.
     */
    private String convertContent(Map<String, String> values) {
        if (values != null || !values.isEmpty()) {
            XmlSerializer serializer = Xml.newSerializer();//由android.util.Xml创建一个XmlSerializer实例
            StringWriter writer = new StringWriter();
            try {
                serializer.setOutput(writer);
                serializer.startDocument("utf-8", true);
                serializer.startTag(null, "v");
                for (String key : values.keySet()) {
                    serializer.startTag(null, key);
                    serializer.text(values.get(key));
                    serializer.endTag(null, key);

                }
                serializer.endTag(null, "v");
                serializer.endDocument();
                return writer.toString();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static class Builder {
        final String url;
        Map<String, String> values;

        VVMToken token;

        String data;

        public Builder(String url) {
            // The fixed appid/pvt query string is appended to the url exactly as given.
            this.url = url + "?appid=YOUR_APP_ID&pvt=1";
            values = new HashMap<>();
            // Every params body therefore carries the protocol version, e.g. ver=3.
            values.put("ver", String.valueOf(SDK.SDK_VERSION));
        }

        public Builder withToken(VVMToken token) {
            this.token = token;
            return this;
        }

        /**
         * Non-empty data set here replaces the XML params body entirely.
         */
        public Builder addData(String data) {
            this.data = data;
            return this;
        }

        /**
         * A repeated name overwrites the earlier value, and names become XML tag names.
         */
        public Builder addParams(String param, String value) {
            values.put(param, value);
            return this;
        }

        public VVMRequest build() {
            return new VVMRequest(this);
        }
    }
}
