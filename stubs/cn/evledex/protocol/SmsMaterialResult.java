// Stand-in for the 139-mail client library's SMS material page (see
// cn.evledex.business.EvledexSms, which never returns one).
package cn.evledex.protocol;

public class SmsMaterialResult {
}
