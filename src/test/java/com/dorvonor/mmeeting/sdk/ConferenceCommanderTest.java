package com.dorvonor.mmeeting.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dorvonor.mmeeting.sdk.entity.AttendeeState;
import com.dorvonor.mmeeting.sdk.entity.ConferenceAttendee;
import com.dorvonor.mmeeting.sdk.entity.ConferenceInfo;
import com.dorvonor.mmeeting.sdk.soap.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StandIns;
import server.conference.ConferenceServer;

/**
 * The conference control screen (ConferenceControlActivity: createConferenceCommander with
 * the conference ID and chair password, refresh, hang up) against the stand-in conference server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConferenceCommanderTest {
    private ConferenceServer server;
    private Activity activity;
    private ConferenceCommander commander;

    @BeforeClass
    public static void startStandIns() {
        // before the app's first look at its server setting
        StandIns.forTests();
    }

    @Before
    public void setUp() throws Exception {
        server = StandIns.forTests().reset().conference;
        server.addConference("880001", "4321", "周会");
        server.setSubscriber("880001", "13800000001", "张三", 0);
        server.setSubscriber("880001", "13800000002", "李四", 6);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MmeetingControl.init(activity.getApplicationContext());
        commander = MmeetingControl.getInstance().createConferenceCommander(activity, "880001", "4321",
                new ConferenceCommander.OnNetworkStateChangeListener() {
                    public void onNetworkChange(boolean isAvailable, Intent intent) {
                    }
                });
    }

    @After
    public void tearDown() throws Exception {
        if (commander != null) {
            commander.destroyCommander();
        }
    }

    @Test
    public void refreshingShowsWhoIsInTheConferenceAndHangingUpTakesThemOut() throws Exception {
        assertNotNull(commander);

        ConferenceInfo info = refresh();
        assertEquals(2, info.getSubscribers().size());
        assertEquals(AttendeeState.InConference, attendee("13800000001").state);
        assertEquals(AttendeeState.NoAnswer, attendee("13800000002").state);

        final Object[] hangup = new Object[1];
        commander.hangupAttendee("13800000001", new ConferenceCommander.ConferenceCommandListener() {
            public void onRequestSucceeded() {
                hangup[0] = "ok";
            }

            public void onRequestFailed(Response response) {
                hangup[0] = response;
            }
        });
        waitFor(hangup);
        assertEquals("ok", hangup[0]);

        refresh();
        assertEquals(AttendeeState.NotInConference, attendee("13800000001").state);
    }

    @Test
    public void closingTheConferenceEndsItOnTheServer() throws Exception {
        refresh();
        final Object[] closed = new Object[1];
        commander.closeConference(new ConferenceCommander.ConferenceCommandListener() {
            public void onRequestSucceeded() {
                closed[0] = "ok";
            }

            public void onRequestFailed(Response response) {
                closed[0] = response;
            }
        });
        waitFor(closed);

        assertEquals("ok", closed[0]);
        assertEquals("Destroyed", server.conferenceState("880001"));
    }

    @Test
    public void mutingAfterTheSessionExpiredRetriesForTheSameAttendee() throws Exception {
        refresh();
        // the server restarts and no longer knows the session: the first try gets 401
        server = StandIns.forTests().reset().conference;
        server.addConference("880001", "4321", "周会");
        server.setSubscriber("880001", "13800000001", "张三", 0);
        server.setSubscriber("880001", "13800000002", "李四", 6);

        final Object[] muted = new Object[1];
        commander.setMuteAttendee("13800000001", true, new ConferenceCommander.ConferenceCommandListener() {
            public void onRequestSucceeded() {
                muted[0] = "ok";
            }

            public void onRequestFailed(Response response) {
                muted[0] = response;
            }
        });
        waitFor(muted);

        assertEquals(describe(muted[0]), "ok", muted[0]);
        refresh();
        assertTrue(attendee("13800000001").isMute);
    }

    @Test
    public void aWrongChairPasswordGetsNoConference() throws Exception {
        commander.destroyCommander();
        commander = MmeetingControl.getInstance().createConferenceCommander(activity, "880001", "0000",
                new ConferenceCommander.OnNetworkStateChangeListener() {
                    public void onNetworkChange(boolean isAvailable, Intent intent) {
                    }
                });
        final Object[] result = new Object[1];

        commander.refreshConferenceState(new ConferenceCommander.OnRefreshConferenceListener() {
            public void onRefreshSucceeded(ConferenceInfo info) {
                result[0] = info;
            }

            public void onRefreshFailed(Response response) {
                result[0] = response;
            }
        });
        waitFor(result);

        assertTrue(describe(result[0]), result[0] instanceof Response);
        assertEquals(0, commander.getAttendeelist().size());
    }

    private ConferenceInfo refresh() throws Exception {
        final Object[] result = new Object[1];
        commander.refreshConferenceState(new ConferenceCommander.OnRefreshConferenceListener() {
            public void onRefreshSucceeded(ConferenceInfo info) {
                result[0] = info;
            }

            public void onRefreshFailed(Response response) {
                result[0] = response;
            }
        });
        waitFor(result);
        assertTrue("refresh failed: " + describe(result[0]), result[0] instanceof ConferenceInfo);
        return (ConferenceInfo) result[0];
    }

    private ConferenceAttendee attendee(String phone) {
        ConferenceAttendee a = commander.getAttendeeByPhone(phone);
        assertNotNull("no attendee " + phone, a);
        return a;
    }

    private static String describe(Object o) {
        if (o instanceof Response) {
            return ((Response) o).getCode() + " " + ((Response) o).getDescription();
        }
        return String.valueOf(o);
    }

    private static void waitFor(Object[] slot) throws InterruptedException {
        for (int i = 0; i < 300 && slot[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("no answer", slot[0]);
    }
}
