package com.chinamobile.contacts.im.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.ContactsTestProvider;
import com.chinamobile.contacts.im.donotdisturbe.DisturbeMmSDetailActivity;
import com.chinamobile.contacts.im.donotdisturbe.SmsInterceptNewActivity;
import com.chinamobile.contacts.im.mms2.FakeTelephonyProvider;
import com.chinamobile.contacts.im.mms2.model.SmsMessage;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.service.AutoSyncNotifier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;

/**
 * An intercepted SMS opened from the box, as ContactAccessor serves it: the sender is named by the
 * contact that has the number, and a message moved back is written into the phone's inbox.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class InterceptedSmsLookupTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "mDatabase", null);
        DatabaseHelper.init(ctx);
        AutoSyncNotifier.init(ctx);
        SettingsPrefs.setFirstAgree(ctx, true);
        ContactsTestProvider.install();
        FakeTelephonyProvider.install();
        ContactsTestProvider.addContact(ctx, "张三", "13800138000");
        SmsMessage sms = new SmsMessage();
        sms.setFrom("13800138000");
        sms.setBody("周末一起吃饭");
        sms.setBoxType(1);
        sms.setDate(new Date());
        KeyWordListDBManager.insertSmsMessage(sms);
    }

    /** Taps the message in the box and opens the detail screen that the tap starts. */
    private DisturbeMmSDetailActivity openMessage() {
        SmsInterceptNewActivity box = Robolectric.buildActivity(SmsInterceptNewActivity.class).setup().get();
        ListView list = (ListView) box.findViewById(R.id.intercept_list);
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(box).getNextStartedActivity();
        return Robolectric.buildActivity(DisturbeMmSDetailActivity.class, next).setup().get();
    }

    @Test
    public void theSenderIsNamedByItsContact() {
        DisturbeMmSDetailActivity detail = openMessage();
        assertEquals("张三", ((TextView) detail.findViewById(R.id.tx_top_bar)).getText().toString());
        assertEquals("13800138000", ((TextView) detail.findViewById(R.id.tx_top_bar_sub)).getText().toString());
    }

    @Test
    public void aMessageMovedBackIsWrittenIntoTheInbox() {
        DisturbeMmSDetailActivity detail = openMessage();
        detail.findViewById(R.id.tv_mms_detail).performLongClick();
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.menulist);
        menu.performItemClick(null, 0, 0);

        Cursor inbox = ctx.getContentResolver().query(Uri.parse("content://sms/inbox"),
                new String[] {"address", "body", "type"}, null, null, null);
        assertEquals(1, inbox.getCount());
        inbox.moveToFirst();
        assertEquals("13800138000", inbox.getString(0));
        assertEquals("周末一起吃饭", inbox.getString(1));
        assertEquals(1, inbox.getInt(2));
        inbox.close();
        assertEquals(0, KeyWordListDBManager.getInterceptSmsList().size());
    }
}
