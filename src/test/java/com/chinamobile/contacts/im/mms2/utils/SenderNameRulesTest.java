package com.chinamobile.contacts.im.mms2.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A service sender's name is its 【signature】, unless the signature is a keyword (assets/data5.txt). */
@RunWith(RobolectricTestRunner.class)
public class SenderNameRulesTest {

    @Test
    public void theSignatureNamesTheSenderUnlessItIsAKeyword() {
        assertEquals("快递服务", ParseSmsUtil.parseSmsName("1069012345", "【快递服务】您的快递已放入丰巢柜"));
        assertEquals("某银行", ParseSmsUtil.parseSmsName("95588", "您尾号1234的账户支出100.00元。【某银行】"));
        assertEquals("", ParseSmsUtil.parseSmsName("1069012345", "【验证码】123456，5分钟内有效"));
        assertEquals("", ParseSmsUtil.parseSmsName("13800138000", "【快递服务】您的快递已放入丰巢柜"));
    }
}
