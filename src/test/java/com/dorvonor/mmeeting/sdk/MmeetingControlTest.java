package com.dorvonor.mmeeting.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.dorvonor.mmeeting.sdk.entity.AddressEntry;
import com.dorvonor.mmeeting.sdk.entity.Attendee;
import com.dorvonor.mmeeting.sdk.soap.Response;
import com.dorvonor.mmeeting.sdk.soap.ScheduleConferenceResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Calling a conference: a request the server would refuse is answered at once with code 87. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MmeetingControlTest {

    @Test
    public void aConferenceWithOneAttendeeIsRefusedWithTheInvalidParameterText() {
        // no conference server here: the SDK's start-up query goes to a closed local port
        Constants.SOAP_URL = "http://127.0.0.1:9/axis/services/MediaXWebServicePort";
        MmeetingControl.init(RuntimeEnvironment.getApplication());
        List<Attendee> attendees = new ArrayList<Attendee>();
        Attendee attendee = new Attendee();
        AddressEntry entry = new AddressEntry();
        entry.setAddress("13800138000");
        attendee.setAddressEntry(entry);
        attendees.add(attendee);
        final Response[] failed = new Response[1];

        boolean sent = MmeetingControl.getInstance().createConference("周会", 60 * 60 * 1000L, 0, attendees,
                new MmeetingControl.ScheduleConferenceListener() {
                    public void onScheduleConferenceFailed(Response response) {
                        failed[0] = response;
                    }

                    public void onScheduleConferenceSucceeded(ScheduleConferenceResponse response) {
                    }
                });

        assertFalse(sent);
        assertEquals(87, failed[0].getCode());
        assertEquals("参数错误", failed[0].getDescription());
    }
}
