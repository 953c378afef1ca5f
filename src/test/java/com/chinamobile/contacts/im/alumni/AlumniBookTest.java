package com.chinamobile.contacts.im.alumni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.alumni.model.AlumniCard;
import com.chinamobile.contacts.im.alumni.model.AlumniInfo;
import com.chinamobile.contacts.im.config.GlobalAPIURLs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import server.alumni.AlumniServer;

/** The alumni book: the user's records on the home screen, and inviting members by SMS. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class AlumniBookTest {

    private AlumniServer server;
    private String oldUrl;
    private String recordId;

    @Before
    public void setUp() throws Exception {
        server = new AlumniServer();
        String me = server.addOwnCard("", "李雷", "13900000001");
        String classmate = server.addCard("韩梅梅", "13900000002");
        recordId = server.addRecord("北大2008级", classmate, me);
        server.addRecord("清华2010级", classmate);
        oldUrl = GlobalAPIURLs.BASE_PIM_URL;
        GlobalAPIURLs.BASE_PIM_URL = server.url();
    }

    @After
    public void tearDown() throws Exception {
        GlobalAPIURLs.BASE_PIM_URL = oldUrl;
        server.close();
    }

    @Test
    public void homeListsMyRecordsAndOpensOne() throws Exception {
        Alumniactivity home = Robolectric.buildActivity(Alumniactivity.class).setup().get();
        ListView list = (ListView) home.findViewById(R.id.listview);
        for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, list.getAdapter().getCount());
        AlumniInfo record = (AlumniInfo) list.getAdapter().getItem(0);
        assertEquals("北大2008级", record.getName());
        assertEquals("2", record.getCount());

        list.performItemClick(null, 0, 0);
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(AlumniListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(recordId, next.getStringExtra("alumni_record_id"));
    }

    @Test
    public void inviteAddsMembersAndSendsSms() throws Exception {
        AlumniInfo record = new AlumniInfo();
        record.setAlumni_record_id(recordId);
        record.setName("北大2008级");
        ArrayList<AlumniCard> picked = new ArrayList<AlumniCard>();
        AlumniCard card = new AlumniCard();
        card.setName("王芳");
        card.setNumber("13900000003");
        ArrayList<String> mobile = new ArrayList<String>();
        mobile.add("13900000003");
        card.setMobile(mobile);
        picked.add(card);
        AlumniSendMMSInvite page = Robolectric.buildActivity(AlumniSendMMSInvite.class,
                AlumniSendMMSInvite.createIntent(org.robolectric.RuntimeEnvironment.getApplication(), record, picked))
                .setup().get();
        page.findViewById(R.id.mms_invite).performClick();
        for (int i = 0; i < 100 && !page.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(page.isFinishing());
        assertTrue(server.memberNames(recordId).contains("王芳"));
        assertEquals("13900000003", server.invitations().get(0));
    }
}
