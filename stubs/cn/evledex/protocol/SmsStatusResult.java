// Stand-in for the 139-mail client library's account status (see cn.evledex.business.EvledexSms):
// free-SMS counts, prize code count, balance and a text for the user.
package cn.evledex.protocol;

public class SmsStatusResult {
    public int sentCount;
    public int allFreeCount;
    public int monthCount;
    public int dateCount;
    public int zj;
    public String money;
    public String summary;
}
