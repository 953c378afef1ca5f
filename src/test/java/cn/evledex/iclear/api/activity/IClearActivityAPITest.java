package cn.evledex.iclear.api.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import cn.evledex.iclear.api.ApiConstants;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StandIns;
import server.iclear.IClearServer;

/** The schedule ("power notes") screens' server calls: add a schedule, list it, cancel it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IClearActivityAPITest {
    private IClearServer server;

    @BeforeClass
    public static void startStandIns() {
        // before the app's first look at its server setting
        StandIns.forTests();
    }

    @Before
    public void startServer() throws Exception {
        server = StandIns.forTests().reset().iclear;
    }

    @Test
    public void anAddedScheduleIsListedWithItsTextsAndInviteesAndCanBeCancelled() {
        IClearActivityAPI api = new IClearActivityAPI(RuntimeEnvironment.getApplication());
        IActivity schedule = new IActivity();
        schedule.setSummary("项目周会 & 评审");
        schedule.setDescription("带上周报");
        schedule.setPlace("3楼会议室");
        schedule.setStart("2026-12-14 10:00:00");
        schedule.setEnd("2026-12-14 11:00:00");
        schedule.setNoticeAdvance(15 * 60 * 1000L);
        schedule.setInvite("wang@example.com;");
        schedule.setAttachment("");
        schedule.setRrule("");

        RespActivityData added = api.addActivityToServer(7, schedule);
        RespActivityData listed = api.queryActivityListByCMDFromServer(7, 3, "2026-12-14", 1, 20);

        assertEquals(0, added.getCode());
        IActivity found = listed.getQueryIActivityList().get(0);
        assertEquals(String.valueOf(added.getCiid()), found.getCiid());
        assertEquals("项目周会 & 评审", found.getSummary());
        assertEquals("3楼会议室", found.getPlace());
        assertEquals(15, found.getNoticeAdvance());
        assertEquals("wang@example.com;", found.getInvite());

        assertEquals(0, api.cancelActivityFromServer(7, found.getCiid(), 2).getCode());
        assertEquals(2, api.queryActivitySingleFromServer(7, found.getCiid(), 0).getQueryIActivity().getStatus());
    }

    @Test
    public void anInviteeWhoAcceptsShowsAsAcceptedToTheOrganizer() {
        IClearActivityAPI api = new IClearActivityAPI(RuntimeEnvironment.getApplication());
        IActivity schedule = new IActivity();
        schedule.setSummary("午餐");
        schedule.setPlace("食堂");
        schedule.setStart("2026-12-15 12:00:00");
        schedule.setEnd("2026-12-15 13:00:00");
        schedule.setDescription("");
        schedule.setInvite("li@example.com;");
        schedule.setAttachment("");
        schedule.setRrule("");
        RespActivityData added = api.addActivityToServer(7, schedule);
        assertEquals(0, added.getCode());
        String ciid = String.valueOf(added.getCiid());

        assertEquals(0, api.acceptInvite(server.uid("li@example.com"), ciid).getCode());

        IActivity seen = api.queryActivitySingleFromServer(7, ciid, 0).getQueryIActivity();
        Attendee invitee = seen.getAttendeesList().get(1);
        assertEquals("li@example.com", invitee.getAttendee());
        assertEquals(1, invitee.getPartstat());
    }
}
