/*
 * Result of parseMuteStatus, which appends decrypted numbers to both lists; the lists are not
 * created here.
 */
package com.chinamobile.contacts.im.multicall.model;

import java.util.List;

public class MuteStatusResult extends BaseResult {

    public List<String> mutePhones;
    public List<String> unmutePhones;

}
