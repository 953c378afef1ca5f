package com.chinamobile.contacts.im.data.simcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.setting.SettingContactActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

/** Which SIM accessor the app gets, what it reports about the cards, and importing SIM contacts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class MultiSimCardAccessorTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final FakeProvider sim = new FakeProvider();
    private final FakeProvider contacts = new FakeProvider();

    @Before
    public void setUp() throws Exception {
        Field instance = MultiSimCardAccessor.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ShadowContentResolver.registerProviderInternal("icc", sim);
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, contacts);
        sim.rows.add(new Object[] {"张 三", "13800138000"});
    }

    private void dualSim(boolean card2) {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setPhoneCount(2);
        shadowOf(tm).setSimState(0, TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimState(1, card2 ? TelephonyManager.SIM_STATE_READY : TelephonyManager.SIM_STATE_ABSENT);
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(7).setSimSlotIndex(0).setDisplayName("移动").buildSubscriptionInfo());
    }

    @Test
    public void dualSimPhoneReportsBothCardsAndTellsTheScreensWhenOneGoes() {
        dualSim(true);
        MultiSimCardAccessor.init(app);
        MultiSimCardAccessor accessor = MultiSimCardAccessor.getInstance();

        assertTrue(accessor instanceof MultiSimCardAccessorCommon51);
        assertEquals(23, accessor.getCurrentSimStatus());
        assertEquals("移动", accessor.getAliasName(1));
        assertEquals("卡2", accessor.getAliasName(2));

        shadowOf(app).clearBroadcastIntents();
        dualSim(false);
        app.sendBroadcast(new Intent(Intent.ACTION_SIM_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(21, accessor.getCurrentSimStatus());
        boolean told = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            told |= MultiSimCardAccessor.ACTION_SIM_CHANGED.equals(sent.getAction());
        }
        assertTrue(told);
    }

    @Test
    public void singleSimPhoneImportsTheSimContactsFromTheContactSettings() throws Exception {
        MultiSimCardAccessor.init(app);
        assertTrue(MultiSimCardAccessor.getInstance() instanceof MultiSimCardAccessorDefault);
        SettingContactActivity page = Robolectric.buildActivity(SettingContactActivity.class).setup().get();

        page.findViewById(R.id.setting_item_import_sim_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
        for (int i = 0; i < 100 && contacts.inserted.size() < 3; i++) {
            Thread.sleep(50);
        }

        assertEquals("content://icc/adn", sim.queried.get(sim.queried.size() - 1).toString());
        assertImported();
    }

    @Test
    public void dualSimPhoneImportsFromTheCardsSubscriptionWithNameAndNumberInPlace() {
        dualSim(true);
        MultiSimCardAccessor.init(app);

        MultiSimCardAccessor.getInstance().importSimContacts(1);

        assertEquals("content://icc/adn/subId/7", sim.queried.get(0).toString());
        assertImported();
    }

    private void assertImported() {
        assertEquals(3, contacts.inserted.size());
        assertEquals("张三", contacts.inserted.get(1).getAsString(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
        assertEquals("13800138000", contacts.inserted.get(2).getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));
    }

    /** A provider that answers queries with its rows and records what is inserted. */
    static class FakeProvider extends ContentProvider {
        final List<Object[]> rows = new ArrayList<Object[]>();
        final List<Uri> queried = new ArrayList<Uri>();
        final List<ContentValues> inserted = new ArrayList<ContentValues>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            queried.add(uri);
            MatrixCursor cursor = new MatrixCursor(new String[] {"name", "number"});
            for (Object[] row : rows) cursor.addRow(row);
            return cursor;
        }
        @Override public Uri insert(Uri uri, ContentValues values) {
            inserted.add(values);
            return Uri.withAppendedPath(uri, String.valueOf(inserted.size()));
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
