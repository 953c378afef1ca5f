package com.chinamobile.contacts.im.data.simcard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.call.CallLogTestProvider;
import com.chinamobile.contacts.im.call.log.CallRecord;
import com.chinamobile.contacts.im.call.log.ExtendedCallRecord;
import com.chinamobile.contacts.im.common.AppPrefs2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.util.ReflectionHelpers;

/**
 * A phone with two cards: the dialer lists each call with the card it went through, asks which card
 * calls, and the call goes out on that card.
 */
@RunWith(RobolectricTestRunner.class)
public class DualSimCallTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ComponentName telephony = new ComponentName("com.android.phone",
            "com.android.services.telephony.TelephonyConnectionService");

    @Before
    public void twoCards() {
        ReflectionHelpers.setStaticField(MultiSimCardAccessor.class, "instance", null);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setPhoneCount(2);
        shadowOf(tm).setSimState(0, TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimState(1, TelephonyManager.SIM_STATE_READY);
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(7).setSimSlotIndex(0).buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(8).setSimSlotIndex(1).buildSubscriptionInfo());
        TelecomManager telecom = app.getSystemService(TelecomManager.class);
        for (String id : new String[] {"7", "8"}) {
            PhoneAccount.Builder account = PhoneAccount.builder(new PhoneAccountHandle(telephony, id), "卡" + id)
                    .setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER);
            ReflectionHelpers.callInstanceMethod(account, "setIsEnabled",
                    ReflectionHelpers.ClassParameter.from(boolean.class, true));
            telecom.registerPhoneAccount(account.build());
        }
        MultiSimCardAccessor.init(app);
    }

    private Main startMain() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        AppPrefs2.setAgreementAccepted(app, true);
        return Robolectric.buildActivity(Main.class, new Intent(app, Main.class)).setup().get();
    }

    @Test
    public void theDialerListsEachCallWithTheCardItWentThrough() throws Exception {
        CallLogTestProvider.install();
        for (String[] call : new String[][] {{"13912340001", "7"}, {"13912340002", "8"}}) {
            ContentValues card = new ContentValues();
            card.put("subscription_id", call[1]);
            CallLogTestProvider.addCall(app, call[0], CallLog.Calls.INCOMING_TYPE, call[1].equals("8") ? 1 : 5);
            app.getContentResolver().update(CallLog.Calls.CONTENT_URI, card, "number=?", new String[] {call[0]});
        }
        Main main = startMain();

        ListAdapter list = null;
        for (int i = 0; i < 200 && (list == null || list.getCount() < 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            list = ((ListView) main.findViewById(R.id.calllogs_list)).getAdapter();
            if (list instanceof HeaderViewListAdapter) {
                list = ((HeaderViewListAdapter) list).getWrappedAdapter();
            }
        }
        assertEquals(2, list.getCount());
        assertEquals("13912340002", ((CallRecord) list.getItem(0)).getNumber());
        assertEquals(2, ((ExtendedCallRecord) list.getItem(0)).getState());
        assertEquals(1, ((ExtendedCallRecord) list.getItem(1)).getState());
    }

    @Test
    public void aTypedNumberIsCalledOnTheCardChosenInTheDialer() {
        CallLogTestProvider.install();
        Main main = startMain();

        ((EditText) main.findViewById(R.id.digits)).setText("10086");
        main.findViewById(R.id.layout_dial_up).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dial_sim_slot2).performClick();

        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());
        PhoneAccountHandle card = call.getParcelableExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE);
        assertEquals("8", card.getId());
    }
}
