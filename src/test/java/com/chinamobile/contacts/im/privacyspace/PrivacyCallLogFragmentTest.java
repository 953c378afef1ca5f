package com.chinamobile.contacts.im.privacyspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CallLog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.call.CallLogTestProvider;
import com.chinamobile.contacts.im.call.log.CallRecord;
import com.chinamobile.contacts.im.call.view.RecentCallsDetailActivity;
import com.chinamobile.contacts.im.config.PrivacySP;
import com.chinamobile.contacts.im.contacts.ContactsTestProvider;
import com.chinamobile.contacts.im.contacts.cache.ContactCache;
import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.login.SignInSteps;
import com.chinamobile.contacts.im.privacyspace.model.CallInterceptDao;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.util.ReflectionHelpers;

/**
 * Private call log: the set-up wizard moves a privacy number's calls out of the phone's call log
 * into the space, whose call-log tab lists them; a row opens the call detail on that number, also
 * when the number is a saved contact's; a long press → 删除 → confirm removes the number's calls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class PrivacyCallLogFragmentTest {

    @Test
    public void theWizardMovesTheCallsIntoTheSpace() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        DatabaseHelper.init(ctx);
        SettingsPrefs.setFirstAgree(ctx, true);
        PrivacySP.saveHavePassword(ctx, true);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(ctx.getPackageName());
        ContactsTestProvider.install();
        ContactsTestProvider.addContact(ctx, "张三", "13800000009");
        ContactCache.getInstance().reload();
        CallLogTestProvider.install();
        CallLogTestProvider.addCall(ctx, "13800000009", CallLog.Calls.INCOMING_TYPE, 5);

        moveIntoTheSpace(ctx, "13800000009");

        Intent open = PrivacySpaceActivity.getStartIntent(ctx).putExtra("is_notify_call", true);
        PrivacySpaceActivity space = Robolectric.buildActivity(PrivacySpaceActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = null;
        for (Fragment f : space.getSupportFragmentManager().getFragments()) {
            if (f instanceof PrivacyCallLogFragment) {
                list = (ListView) f.getView().findViewById(R.id.privacy_listview);
            }
        }
        assertEquals(1, list.getAdapter().getCount());

        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(space).getNextStartedActivity();
        assertEquals(RecentCallsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("13800000009", detail.getStringArrayExtra("data")[0]);
        assertTrue(detail.getBooleanExtra("privace", false));
    }

    @Test
    public void aLongPressedCallIsDeletedAndTheListTakesTouchesInBatchMode() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The database is kept in a static; this test's rows go into a new one in its own app.
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "mDatabase", null);
        DatabaseHelper.init(ctx);
        SettingsPrefs.setFirstAgree(ctx, true);
        PrivacySP.saveHavePassword(ctx, true);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(ctx.getPackageName());
        ContactsTestProvider.install();
        CallLogTestProvider.install();
        CallLogTestProvider.addCall(ctx, "13800000011", CallLog.Calls.INCOMING_TYPE, 5);
        CallLogTestProvider.addCall(ctx, "13800000011", CallLog.Calls.OUTGOING_TYPE, 3);
        moveIntoTheSpace(ctx, "13800000011");

        PrivacySpaceActivity space = Robolectric.buildActivity(PrivacySpaceActivity.class,
                PrivacySpaceActivity.getStartIntent(ctx)).setup().get();
        View callTab = space.findViewById(R.id.privacy_tab_calllog);
        assertTrue(callTab.isShown());
        callTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = null;
        for (Fragment f : space.getSupportFragmentManager().getFragments()) {
            if (f instanceof PrivacyCallLogFragment) {
                list = (ListView) f.getView().findViewById(R.id.privacy_listview);
            }
        }
        final ListView calls = list;
        SignInSteps.waitFor(() -> calls.getAdapter() != null && calls.getAdapter().getCount() == 1);
        assertEquals("13800000011", ((CallRecord) calls.getAdapter().getItem(0)).getNumber());
        shadowOf(calls).populateItems();
        View first = calls.getChildAt(0);
        assertTrue(first.isShown());
        assertTrue(first.performLongClick());

        calls.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        calls.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 10, 10, 0));

        View delete = space.findViewById(R.id.privacy_bottom_del);
        assertTrue(delete.isShown());
        delete.performClick();
        View confirm = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive);
        assertTrue(confirm.isShown());
        confirm.performClick();
        SignInSteps.waitFor(() -> calls.getAdapter().getCount() == 0);
        assertTrue(CallInterceptDao.loadCallRecordsByNumber("13800000011").isEmpty());
    }

    /** The set-up wizard: the number added by hand, then "转移" moves its calls into the space. */
    private static void moveIntoTheSpace(Context ctx, String number) throws InterruptedException {
        AddPrivacyContactsActivity wizard = Robolectric.buildActivity(AddPrivacyContactsActivity.class).setup().get();
        wizard.findViewById(R.id.add_privacy_contacts_button).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.menulist)).performItemClick(null, 1, 1);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.content)).setText(number);
        input.findViewById(R.id.dialog_btn_positive).performClick();
        wizard.findViewById(R.id.add_privacy_contacts_next).performClick();
        PrivacyTransferMessagePhone transfer = Robolectric.buildActivity(PrivacyTransferMessagePhone.class,
                shadowOf(wizard).getNextStartedActivity()).setup().get();
        transfer.findViewById(R.id.transfer_start_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
        waitForTheMove(ctx);
    }

    /** The move runs on the app's executor; its end is the call gone from the phone's log. */
    private static void waitForTheMove(Context ctx) throws InterruptedException {
        for (int i = 0; i < 100 && callsInThePhoneLog(ctx) > 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(0, callsInThePhoneLog(ctx));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int callsInThePhoneLog(Context ctx) {
        Cursor c = ctx.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }
}
