// Stand-in for the 139-mail client library's error (see cn.evledex.business.EvledexSms).
package cn.evledex.exception;

public class XmailException extends Exception {

    public XmailException(String message) {
        super(message);
    }
}
