package com.chinamobile.contacts.im.mms2.clear;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.Telephony;
import android.text.TextUtils;

import com.chinamobile.contacts.im.App;

import java.util.ArrayList;
import java.util.List;

/** 短信清理的删除：按 id 列表（“1,2,3,”）成批删除短信和彩信，或按 URI 逐条删除。 */
public class MessageDeleter {

    private static MessageDeleter instance;

    public static synchronized MessageDeleter getInstance() {
        if (instance == null) {
            instance = new MessageDeleter();
        }
        return instance;
    }

    /** 返回删掉的条数。 */
    public int deleteByIds(CharSequence smsIds, CharSequence mmsIds) {
        ContentResolver resolver = App.getAppContext().getContentResolver();
        return delete(resolver, Telephony.Sms.CONTENT_URI, smsIds) + delete(resolver, Telephony.Mms.CONTENT_URI, mmsIds);
    }

    private static int delete(ContentResolver resolver, Uri uri, CharSequence ids) {
        List<String> args = new ArrayList<String>();
        for (String id : TextUtils.split(ids.toString(), ",")) {
            if (!TextUtils.isEmpty(id.trim())) {
                args.add(id.trim());
            }
        }
        if (args.isEmpty()) {
            return 0;
        }
        StringBuilder where = new StringBuilder("_id IN (");
        for (int i = 0; i < args.size(); i++) {
            where.append(i == 0 ? "?" : ",?");
        }
        where.append(')');
        return resolver.delete(uri, where.toString(), args.toArray(new String[args.size()]));
    }

    public int deleteByUris(List<Uri> uris) {
        ContentResolver resolver = App.getAppContext().getContentResolver();
        int count = 0;
        for (Uri uri : uris) {
            count += resolver.delete(uri, null, null);
        }
        return count;
    }
}
