package com.chinamobile.callview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.chinamobile.callinfo.model.PrecallData;
import com.chinamobile.callview.data.ResultListener;
import com.chinamobile.callview.data.SdkConfig;
import com.chinamobile.callview.data.db.CallInfoStore;
import com.chinamobile.callview.data.db.query.QueryBuilder;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StandIns;
import server.precall.PrecallServer;

/** The incoming-call information card: fetched for the calling number and kept for the next call. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RCallInfoShowManagerTest {

    private PrecallServer server;
    private final PrecallData[] result = new PrecallData[1];
    private final String[] error = new String[1];

    @BeforeClass
    public static void startStandIns() {
        // before the app's first look at its server setting
        StandIns.forTests();
    }

    @Before
    public void setUp() throws Exception {
        server = StandIns.forTests().reset().precall;
    }

    private void request(String phone) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        RCallInfoShowManager.getInstance(ctx).requestCallInfo(phone, "13900139000", new ResultListener() {
            @Override
            public void onResult(PrecallData callData) {
                result[0] = callData;
            }

            @Override
            public void onError(String e) {
                error[0] = e;
            }
        });
        for (int i = 0; i < 100 && result[0] == null && error[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aNumbersCardIsFetchedAndStoredForTheNextCall() throws Exception {
        server.putCard("95555", new JSONObject().put("name", "某某银行").put("nameCardFlag", 1));
        request("95555");
        assertEquals("某某银行", new JSONObject(result[0].getJson()).getString("name"));
        assertEquals("13900139000", server.requests().get(0).getString("phoneNum"));

        PrecallData kept = CallInfoStore.getInstance(RuntimeEnvironment.getApplication())
                .findFirst(QueryBuilder.from(PrecallData.class).where("phone", "=", "95555"));
        assertEquals(result[0].getJson(), kept.getJson());
    }

    @Test
    public void aNumberWithoutCardIsAnError() throws Exception {
        request("10000");
        assertNull(result[0]);
        assertTrue(error[0], error[0].contains("no card"));
    }
}
