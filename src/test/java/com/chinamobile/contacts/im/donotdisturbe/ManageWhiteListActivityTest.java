package com.chinamobile.contacts.im.donotdisturbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.BlackWhiteListDBManager;
import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.data.KeyWordListDBManager;
import com.chinamobile.contacts.im.donotdisturbe.util.DonotDisturbeSetting;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.service.AutoSyncNotifier;
import com.chinamobile.contacts.im.view.ListDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Managing the whitelist: a number typed in gets its SMS through the keyword filter until deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class ManageWhiteListActivityTest {

    @Test
    public void aTypedNumberIsWhitelistedAndPassesTheKeywordFilterUntilDeleted() {
        Context ctx = RuntimeEnvironment.getApplication();
        DatabaseHelper.init(ctx);
        AutoSyncNotifier.init(ctx);
        SettingsPrefs.setFirstAgree(ctx, true);
        KeyWordListDBManager.insertKeyWordList("贷款", 0);
        DonotDisturbeSetting.DisturbeSP.saveCurrentModel(ctx, DonotDisturbeSetting.BLACKLIST_MODEL);
        assertTrue(DonotDisturbeSetting.getInstance(ctx).isInterceptSms("13900139000", "低息贷款"));

        ManageWhiteListActivity page = Robolectric.buildActivity(ManageWhiteListActivity.class).setup().get();
        page.findViewById(R.id.iab_ib_more).performClick();
        ListView options = ((ListDialog) ShadowDialog.getLatestDialog()).getListView();
        options.performItemClick(null, 1, 1);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.content)).setText("139 0013 9000");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();

        assertEquals(1, BlackWhiteListDBManager.checkWhiteByNumber("13900139000"));
        assertFalse(DonotDisturbeSetting.getInstance(ctx).isInterceptSms("13900139000", "低息贷款"));

        page.deleteWhiteNumber(null, "13900139000", 1);
        assertEquals(0, BlackWhiteListDBManager.checkWhiteByNumber("13900139000"));
        assertTrue(DonotDisturbeSetting.getInstance(ctx).isInterceptSms("13900139000", "低息贷款"));
    }
}
