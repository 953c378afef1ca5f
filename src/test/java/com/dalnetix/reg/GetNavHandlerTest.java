package com.dalnetix.reg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StandIns;
import server.feiliao.NavServer;

/** The IM navigation lookup finds the CIN and file servers through the http client. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GetNavHandlerTest {
	private NavServer server;

	@BeforeClass
	public static void startStandIns() {
		// before the app's first look at its server setting
		StandIns.forTests();
	}

	@Before
	public void startServer() throws Exception {
		server = StandIns.forTests().nav;
		server.setAddresses("127.0.0.1:9101", "127.0.0.1:9102");
	}

	@Test
	public void navLookupReturnsTheServerAddresses() throws Exception {
		RequestBuilder rb = new RequestBuilder();
		rb.setClientTypeVersion("ANDROID-1.0");
		rb.setMobileNo(13800138000L);
		GetNavHandler handler = new GetNavHandler(rb);
		handler.setServerBaseUrl(server.baseUrl());
		final String[] got = new String[3];
		final CountDownLatch done = new CountDownLatch(1);
		handler.setListener(new GetNavHandler.GetNavListener() {
			public void getNavOk(String nav, String msg) {
				got[0] = nav;
				got[1] = msg;
				done.countDown();
			}

			public void forceUpdate() {
				got[2] = "forceUpdate";
				done.countDown();
			}

			public void onHandleFailed(BaseRegHandler h) {
				got[2] = "failed";
				done.countDown();
			}
		});
		handler.handle();
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertEquals(null, got[2]);
		assertEquals("127.0.0.1:9101", got[0]);
		assertEquals("127.0.0.1:9102", got[1]);
		assertEquals("cver=ANDROID-1.0&no=" + CinBase64.base64MobileNum(13800138000L), server.lastQuery());
	}
}
