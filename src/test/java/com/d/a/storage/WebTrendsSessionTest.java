package com.d.a.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.chinamobile.contacts.im.utils.WebTrendsUtils;

import java.util.HashMap;

import server.StandIns;
import server.webtrends.CollectorServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The analytics session the app starts (WebTrendsUtils): the SDK set up at the app's start, then
 * the main page event tagged with the user id and number, queued for the collector and posted to it
 * (stand-in collector: stubs/server/webtrends).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebTrendsSessionTest {

    @BeforeClass
    public static void startStandIns() {
        // before the app's first look at its server setting
        StandIns.forTests();
    }

    @Test
    public void theMainPageEventIsQueuedWithTheUserIdAndAMaskedNumber() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WebTrendsUtils.initAnalytics(app);
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put(WebTrendsUtils.uidParamName, "session-42");
        properties.put(WebTrendsUtils.mobileParamName, "13800138000");

        WebtrendsSdk.getInstance().trackPage(WebTrendsUtils.mainPagePath, properties);

        EventQueue queue = waitForEvents(WebtrendsSdk.getInstance());
        QueryParams event = queue.takeBatch(1).drainEvents(1).getCommonParams();
        assertEquals("/main", event.get("WT.ti"));
        assertEquals("/application/start", event.get("dcsuri"));
        assertEquals("session-42", event.get("WT.uid"));
        String mobile = (String) event.get("WT.mobile");
        assertTrue(mobile.matches("\\d+-\\d+-\\d+-\\d+"));
    }

    @Test
    public void queuedEventsArePostedToTheCollector() throws Exception {
        CollectorServer collector = StandIns.forTests().collector;
        try {
            Application app = RuntimeEnvironment.getApplication();
            WebTrendsUtils.initAnalytics(app);
            WebtrendsSdk sdk = WebtrendsSdk.getInstance();
            HashMap<String, String> properties = new HashMap<String, String>();
            properties.put(WebTrendsUtils.uidParamName, "session-43");
            sdk.trackPage(WebTrendsUtils.mainPagePath, properties);
            waitForEvents(sdk);

            sdk.applySetting("wt_dc_send_interval_millis", "500", false);
            for (int i = 0; i < 200 && collector.posts().isEmpty(); i++) {
                Thread.sleep(25);
            }

            assertFalse("nothing posted", collector.posts().isEmpty());
            String post = collector.posts().get(0);
            assertTrue(post, post.startsWith("/v1/dcs_contacts/events "));
            assertTrue(post, post.contains("session-43"));
        } finally {
            WebtrendsSdk.getInstance().applySetting("wt_dc_send_interval_millis",
                    ConfigKey.SEND_INTERVAL_MILLIS.getDefaultValue(), true);
        }
    }

    private static EventQueue waitForEvents(WebtrendsSdk sdk) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            EventQueue queue = sdk.getSystemInfo();
            if (queue != null && queue.getEventCount() > 0) {
                return queue;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no event queued");
    }
}
