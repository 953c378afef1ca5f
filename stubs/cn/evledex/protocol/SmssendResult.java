// Stand-in for the 139-mail client library's send result (see cn.evledex.business.EvledexSms):
// code "S_OK" on success, the receivers refused and a text for the user.
package cn.evledex.protocol;

public class SmssendResult {
    public String code;
    public String invalidReceivers;
    public String summary;
}
