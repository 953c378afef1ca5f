package com.draderex.openability.aqxf.smsfilter;

import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The do-not-disturb SMS check in capacity mode: without usable rule files a message is let through
 * (the rule files are encrypted for the native RuleCryption library, which this build lacks).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmsFilterUtilTest {

    @Test
    public void aMessageIsLetThroughWhenNoRulesCanBeRead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SmsFilterUtil filter = SmsFilterUtil.create(app);

        assertFalse(filter.smsFilter("10659000", "您的账户余额抵扣成功"));

        File rules = new File(DatsPath.getBlackKeywordDB(app));
        rules.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(rules);
        out.write(new byte[] {1, 2, 3, 4});
        out.close();

        assertFalse(filter.smsFilter("10659000", "您的账户余额抵扣成功"));
    }
}
