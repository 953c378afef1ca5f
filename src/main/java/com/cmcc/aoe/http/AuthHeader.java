/*
 * Request that does all its work in the constructor. It gathers device, SIM and network details
 * and builds one Authorization header of comma-separated name=value pairs. It then signs that
 * header with a digest and sets the login URL from ServerUrls.BASE_URL. The body is always empty,
 * so the request carries only the header.
 */
package com.cmcc.aoe.http;

import android.content.Context;

import com.cmcc.aoe.util.AoeServiceUtil;
import com.cmcc.aoe.util.CryptoUtil;
import com.cmcc.aoe.util.NetworkUtil2;
import com.cmcc.aoe.util.SimCardUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public final class AuthHeader extends HttpRequest
{
    private Context context = null;

    public AuthHeader(Context c) {
        this.context = c;
        String imsi = SimCardUtil.getSubscriberId(this.context);
        String imei = AoeServiceUtil.getDeviceId(this.context);
        String mobilebrand = AoeServiceUtil.getDeviceBrand();
        String mobilemodel = AoeServiceUtil.getDeviceModel();
        String mobilesystem = AoeServiceUtil.getSdkVersion();
        String clienttype = "0";
        String systemtime = currentTimestamp();
        // The timestamp and this random id appear both in the header and in the digest input, so
        // each header gets a fresh code.
        String msgid = UUID.randomUUID().toString();
        String networktype = NetworkUtil2.getNetworkType(this.context);
        // appsecret and platvn feed only the digest input and never the header text.
        String appsecret = "123456";
        String vn = "1.2.1";
        String platvn = "11.01.2.133";
        String pkg = "33";
        String codever = "1.0";
        String authType = "1";
        String random = "";
        try
        {
            String smskey = URLEncoder.encode("", "utf-8");
            StringBuilder builder = new StringBuilder();
            builder.append("OMPAUTH realm=\"OMP\"");
            builder.append(new StringBuilder(",authtype=").append(authType).toString());
            builder.append(",smskey=" + smskey);
            builder.append(new StringBuilder(",codever=").append(codever).toString());
            builder.append(new StringBuilder(",appver=").append(vn).toString());
            builder.append(new StringBuilder(",sourceid=").append(pkg).toString());
            builder.append(",hsmobile=" + URLEncoder.encode(random, "utf-8"));
            // imsi and imei are added as they are, while brand and model are URL-encoded with
            // UTF-8.
            builder.append(",imsi=" + imsi);
            builder.append(",imei=" + imei);
            builder.append(",mobilebrand=" + URLEncoder.encode(mobilebrand, "utf-8"));
            builder.append(",mobilemodel=" + URLEncoder.encode(mobilemodel, "utf-8"));
            builder.append(",mobilesystem=" + mobilesystem);
            builder.append(new StringBuilder(",clienttype=").append(clienttype).toString());
            builder.append(",systemtime=" + systemtime);
            builder.append(",msgid=" + msgid);
            builder.append(",networktype=" + networktype);
            builder.append(",appname=");
            builder.append(",appsign=");
            builder.append(",expandparams=");

            // The digest input is platform version, device fields, timestamp, msgid, network type
            // and appsecret joined with no separators. It uses the raw brand and model, not their
            // encoded header forms.
            String plainTexts = new StringBuilder()
                    .append(platvn).append(imsi).append(imei).append(mobilebrand)
                    .append(mobilemodel).append(mobilesystem).append(clienttype).append(systemtime).append(msgid).append(networktype)
                    .append(appsecret).toString();

            String digest = CryptoUtil.digest(plainTexts);
            // The digest is upper-cased before it is appended as the final code pair.
            builder.append(",code=" + digest.toUpperCase());
            this.headers.put("Authorization", builder.toString());
        } catch (UnsupportedEncodingException unsupportedencodingexception)
        {
            unsupportedencodingexception.printStackTrace();
        }
        this.url = com.chinamobile.contacts.im.prefs.ServerUrls.BASE_URL + "/openapi/authlogin";
        return;
    }

    @Override
    public final String getBody() {
        return "";
    }

    /**
     * Gives seventeen-digit local time down to milliseconds, or empty text if formatting throws.
     */
    private static String currentTimestamp() {
        try {
            SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            return simpledateformat.format(new Date(System.currentTimeMillis()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
