package com.zentezo.yellowpage.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zentezo.yellowpage.entity.NumberEntity;
import com.zentezo.yellowpage.utils.JavaScriptInterface;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.StandIns;
import server.yellowpage.YellowPageServer;

/** The yellow-page screens with their data service (stand-in server.yellowpage): home, catalog numbers, online and offline search, city picker, balance query and the pages' JS bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class YellowPageScreensTest {
    private Context ctx;
    private YellowPageServer dataService;

    @BeforeClass
    public static void startStandIns() {
        // before the app's first look at its server setting
        StandIns.forTests();
    }

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        dataService = StandIns.forTests().reset().yellowPage;
        dataService.catalog("1", "运营商", "0");
        dataService.catalog("2", "紧急电话", "0");
        dataService.catalog("3", "交通出行", "0");
        dataService.service("s1", "余额查询", "yecx", "1", true);
        dataService.service("s2", "流量查询", "llcx", "1", true);
        dataService.number("n1", "中国移动客服", "1", null, "10086");
        dataService.number("n2", "中国联通客服", "1", null, "10010");
        dataService.number("n3", "中国电信客服", "1", null, "10000");
        dataService.number("n4", "报警", "2", null, "110");
        dataService.number("n5", "急救", "2", null, "120");
        dataService.number("n6", "火警", "2", null, "119");
        dataService.number("n7", "交通事故", "2", null, "122");
        dataService.number("gz1", "白云机场问询", "3", "广州", "020-96158");
        dataService.number("sz1", "宝安机场问询", "3", "深圳", "0755-23456789");
        dataService.province(1, "北京", true);
        dataService.province(3, "广东省", false);
        dataService.city(3, 301, "广州市");
        dataService.city(3, 302, "深圳市");
        dataService.province(4, "江苏省", false);
        dataService.city(4, 401, "南京市");
        dataService.balance("13800138000", "12.50");
    }

    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void homeShowsCatalogsAndQuickServicesAndOpensACatalog() throws Exception {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        View root = home.getWindow().getDecorView();
        await(() -> find(root, "紧急电话") != null);
        assertTrue(shows(root, "余额查询"));
        assertTrue(shows(root, "交通出行"));
        find(root, "紧急电话").performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(NumSvcActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("catalogId"));
    }

    @Test
    public void closedHomeNoLongerTakesLocationBroadcasts() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> find(home.get().getWindow().getDecorView(), "紧急电话") != null);
        home.pause().stop().destroy();
        assertTrue(shadowOf((android.app.Application) ctx)
                .getReceiversForIntent(new Intent("android.aspire.location.GET_LOCATION")).isEmpty());
    }

    @Test
    public void catalogNumberOpensItsDetailAndDials() throws Exception {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        View root = home.getWindow().getDecorView();
        await(() -> find(root, "紧急电话") != null);
        find(root, "紧急电话").performClick();
        NumSvcActivity list = Robolectric.buildActivity(NumSvcActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView rows = list.findViewById(com.chinamobile.contacts.im.R.id.lv_num_svc);
        await(() -> rows.getAdapter().getCount() == 5);
        rows.performItemClick(null, 2, 2);
        Intent detail = shadowOf(list).getNextStartedActivity();
        NumberEntity entity = (NumberEntity) detail.getSerializableExtra("entity");
        assertEquals("急救", entity.getName());
        NumSvcDetailActivity page = Robolectric.buildActivity(NumSvcDetailActivity.class, detail).setup().get();
        page.findViewById(com.chinamobile.contacts.im.R.id.layout_detail_phoneinfo).performClick();
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:120", call.getDataString());
    }

    @Test
    public void searchWithoutNetworkFindsStoredNumbers() throws Exception {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        await(() -> find(home.getWindow().getDecorView(), "紧急电话") != null);
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Intent open = new Intent(ctx, SearchActivity.class).putExtra("city", "广州").putExtra("lastPage", "firstpage");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        ((EditText) search.findViewById(IdRes.et_search_input)).setText("客服");
        search.findViewById(IdRes.iv_search).performClick();
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals("客服", results.getStringExtra("content"));
        assertEquals("客服", ctx.getSharedPreferences("asp_yp_config", 0).getString("searchHistory", ""));
        SearchResultActivity page = Robolectric.buildActivity(SearchResultActivity.class, results).setup().get();
        await(() -> page.listView.getAdapter() != null && page.listView.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, page.listView.getVisibility());
    }

    @Test
    public void searchFromHomeListsTheMatchesOfTheCity() throws Exception {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(IdRes.iv_more).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(IdRes.et_search_input)).setText("机场");
        search.findViewById(IdRes.iv_search).performClick();
        Intent results = shadowOf(search).getNextStartedActivity();
        SearchResultActivity page = Robolectric.buildActivity(SearchResultActivity.class, results).setup().get();
        await(() -> page.listView.getAdapter() != null);
        assertEquals(1, page.listView.getAdapter().getCount());
        assertEquals("白云机场问询", ((NumberEntity) page.listView.getAdapter().getItem(0)).getName());
    }

    @Test
    public void searchWithoutMatchesShowsTheFailNotice() throws Exception {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        assertTrue(home.findViewById(IdRes.iv_more).isShown());
        home.findViewById(IdRes.iv_more).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(IdRes.et_search_input)).setText("潜水艇");
        assertTrue(search.findViewById(IdRes.iv_search).isShown());
        search.findViewById(IdRes.iv_search).performClick();
        SearchResultActivity page = Robolectric.buildActivity(SearchResultActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        View failNotice = page.findViewById(IdRes.rl_search_fail_notice);
        await(() -> failNotice.isShown());
        assertTrue(!page.findViewById(IdRes.rl_repeat_animation_layout).isShown());
    }

    @Test
    public void homeCityIsPickedFromTheSyncedCities() throws Exception {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        await(() -> ctx.getSharedPreferences("asp_yp_config", 0).getBoolean("cityDataSynced", false));
        home.findViewById(IdRes.layout_city_press).performClick();
        Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
        ChooseCityActivity picker = Robolectric.buildActivity(ChooseCityActivity.class, open).setup().get();
        ListView provinces = picker.findViewById(IdRes.lv_city_list);
        assertEquals(2, provinces.getAdapter().getCount());
        provinces.performItemClick(null, 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), "深圳市").performClick();
        assertTrue(picker.isFinishing());
        assertEquals(1002, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("广东省", result.getStringExtra("provinceName"));
        shadowOf(home).receiveResult(open, 1002, result);
        assertEquals("深圳", home.cityNameView.getText().toString());
        assertEquals("深圳", ctx.getSharedPreferences("asp_yp_config", 0).getString("cityName", ""));
    }

    @Test
    public void balanceQueryFromTheQueryServicesShowsTheServiceAnswer() throws Exception {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setLine1Number("+8613800138000");
        shadowOf(tm).setSubscriberId("460001234567890");
        StartFeiXinCheckActivity services = Robolectric.setupActivity(StartFeiXinCheckActivity.class);
        ListView rows = services.findViewById(IdRes.lv_num_svc);
        assertEquals(2, rows.getAdapter().getCount());
        rows.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(services).getNextStartedActivity();
        BalanceCheckActivity page = Robolectric.buildActivity(BalanceCheckActivity.class, open).setup().get();
        await(() -> page.resultLayout.getVisibility() == View.VISIBLE);
        assertEquals("12.50", page.balanceView.getText().toString());
        assertEquals("13800138000", page.phoneNumberView.getText().toString());
    }

    @Test
    public void testScreenListsTheNumbersOfACatalog() throws Exception {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        await(() -> find(home.getWindow().getDecorView(), "紧急电话") != null);
        MoreActivity more = Robolectric.setupActivity(MoreActivity.class);
        ((EditText) more.findViewById(IdRes.test_et_input)).setText("2");
        more.findViewById(IdRes.getnumbers).performClick();
        assertEquals("n4 报警\nn5 急救\nn6 火警\nn7 交通事故", more.resultMessage);
    }

    @Test
    public void pageAsksToDialThroughTheJsBridge() throws Exception {
        Intent open = new Intent(ctx, H5Activity.class).putExtra("url", "https://yellowpage-data.example/page")
                .putExtra("urltype", H5Activity.COMMON_URL_TYPE).putExtra("title", "服务");
        H5Activity page = Robolectric.buildActivity(H5Activity.class, open).setup().get();
        assertEquals("ok", new JavaScriptInterface(page.bh.mWebJsHandler)
                .callContactInteractionInterface(16, "{\"ActionID\":\"7\",\"phone\":\"10086\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        String js = shadowOf(page.h5WebView).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:javaScriptCallBack('16',") && js.contains("\"ActionID\":\"7\""));
    }
}
