// Stand-in for the 139-mail free-SMS client library (cn.evledex.business/protocol/util/exception):
// a mail operator's SMS service, not rebuilt. Nothing is sent: every send answers a failed result,
// the account status is all zero, no material categories come back and a material query throws.
package cn.evledex.business;

import android.content.Context;

import cn.evledex.exception.XmailException;
import cn.evledex.protocol.SmsMaterialCategoriesResult;
import cn.evledex.protocol.SmsMaterialResult;
import cn.evledex.protocol.SmsStatusResult;
import cn.evledex.protocol.SmssendResult;

public class EvledexSms {

    static final String UNAVAILABLE = "139邮箱短信服务不可用";

    public SmssendResult sendSms(Context context, String receivers, String date, String content) {
        SmssendResult result = new SmssendResult();
        result.code = "FA_UNAVAILABLE";
        result.invalidReceivers = receivers;
        result.summary = UNAVAILABLE;
        return result;
    }

    public SmsStatusResult getSmsStatus(Context context) {
        SmsStatusResult status = new SmsStatusResult();
        status.summary = UNAVAILABLE;
        return status;
    }

    public SmsMaterialCategoriesResult getMaterialCategories(Context context) {
        return null;
    }

    public SmsMaterialResult getMaterial(Context context, String category, String keyword, int page, int pageSize)
            throws XmailException {
        throw new XmailException(UNAVAILABLE);
    }
}
