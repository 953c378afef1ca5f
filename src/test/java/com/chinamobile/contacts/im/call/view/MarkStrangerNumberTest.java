package com.chinamobile.contacts.im.call.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.call.CallLogTestProvider;
import com.chinamobile.contacts.im.call.calllog2.CallInfoCache;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.contacts.model.ContactSelection;
import com.chinamobile.contacts.im.data.BlackWhiteListDBManager;
import com.chinamobile.contacts.im.donotdisturbe.DonotDistrubeMainActivity;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopNavi;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandIns;

/**
 * The caller-ID SDK that the app starts marks strangers' numbers from the call log's
 * stranger detail (MarkNumberDialog); the call log then shows the marks and the SDK's lookup
 * answers them from its server (the stand-in); the intercept records list them as strange calls, whose 批量拉黑
 * blocks both.
 */
@RunWith(RobolectricTestRunner.class)
public class MarkStrangerNumberTest {

    @BeforeClass
    public static void standIns() {
        StandIns.forTests();
    }

    @Test
    public void twoStrangersMarkedFromTheCallLogShowTheirMarksAndAreBlockedTogether() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        AppPrefs2.setAgreementAccepted(app, true);
        CallLogTestProvider.install();
        CallLogTestProvider.addCall(app, "13912340001", CallLog.Calls.INCOMING_TYPE, 30);
        CallLogTestProvider.addCall(app, "13912340002", CallLog.Calls.MISSED_TYPE, 5);
        Main main = Robolectric.buildActivity(Main.class, new Intent(app, Main.class)).setup().get();
        ListView calls = (ListView) main.findViewById(R.id.calllogs_list);
        ListAdapter rows = waitForRows(calls, 2);

        Dialog mark = openMarkDialog(main, rows.getView(0, null, calls));
        mark.findViewById(R.id.dialog_btn_del).performClick();
        waitForToast("请选择标记类型！");
        choose(mark, "骚扰电话");
        waitForToast("标记成功！");
        choose(openMarkDialog(main, rows.getView(1, null, calls)), "广告推销");
        waitForToast("标记成功！");

        assertEquals("骚扰电话 由我标记", locationOf(rows.getView(0, null, calls)));
        assertEquals("广告推销 由我标记", locationOf(rows.getView(1, null, calls)));
        assertEquals("骚扰电话", CallInfoCache.getInstance().fetchCallInfo("13912340002").getLabel());
        assertEquals("广告推销", CallInfoCache.getInstance().fetchCallInfo("13912340001").getLabel());

        // The call log's filter menu opens the intercept records, whose strange calls list both; ⋮ 批量拉黑, both
        // picked, 拉黑 confirmed: both blocked.
        View filter = main.findViewById(R.id.iab_drop_down);
        assertTrue(filter.isShown());
        filter.performClick();
        IcloudActionBarPopNavi filters = (IcloudActionBarPopNavi) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("拦截电话", filters.getListView().getAdapter().getItem(2));
        filters.getListView().performItemClick(null, 2, 2);
        DonotDistrubeMainActivity page = Robolectric.buildActivity(DonotDistrubeMainActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        View strangeTab = page.findViewById(R.id.text3);
        assertTrue(strangeTab.isShown());
        strangeTab.performClick();
        ListView strange = (ListView) page.findViewById(R.id.calllogs_list);
        assertEquals(2, waitForRows(strange, 2).getCount());
        View more = page.findViewById(R.id.iab_ib_more);
        assertTrue(more.isShown());
        more.performClick();
        IcloudActionBarPopNavi menu = (IcloudActionBarPopNavi) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("批量拉黑", menu.getListView().getAdapter().getItem(1));
        menu.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(strange).populateItems();
        for (int i = 0; i < 2; i++) {
            assertTrue(strange.getChildAt(i).isShown());
            strange.performItemClick(strange.getChildAt(i), i, strange.getAdapter().getItemId(i));
        }
        View block = page.findViewById(R.id.mca_add_black_button);
        assertTrue(block.isShown());
        block.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
        assertEquals(1, BlackWhiteListDBManager.checkBlackByNumber("13912340001"));
        assertEquals(1, BlackWhiteListDBManager.checkBlackByNumber("13912340002"));
    }

    /** The row's detail button opens the stranger's detail, whose mark button opens the mark types. */
    private static Dialog openMarkDialog(Main main, View row) {
        row.findViewById(R.id.call_detail).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        StrangeCallsDetailActivity page = Robolectric.buildActivity(StrangeCallsDetailActivity.class, detail)
                .setup().get();
        page.findViewById(R.id.mark_strangerDetail_ly).performClick();
        Dialog mark = ShadowDialog.getLatestDialog();
        assertTrue(mark instanceof MarkNumberDialog);
        return mark;
    }

    private static void choose(Dialog mark, String type) {
        GridView types = (GridView) mark.findViewById(R.id.datalist);
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            if (type.equals(((ContactSelection) types.getAdapter().getItem(i)).name)) {
                types.performItemClick(null, i, i);
            }
        }
        mark.findViewById(R.id.dialog_btn_del).performClick();
    }

    private static String locationOf(View row) {
        return ((TextView) row.findViewById(R.id.loc)).getText().toString();
    }

    private static void waitForToast(String text) throws InterruptedException {
        for (int i = 0; i < 200 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    /** Lets the loaders' threads and the main looper run until the list's adapter has the rows. */
    private static ListAdapter waitForRows(ListView list, int rows) throws InterruptedException {
        ListAdapter adapter = null;
        for (int i = 0; i < 200 && (adapter == null || adapter.getCount() != rows); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            adapter = list.getAdapter();
            if (adapter instanceof HeaderViewListAdapter) {
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
        }
        return adapter;
    }
}
