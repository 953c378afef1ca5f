package com.chinamobile.contacts.im.sync.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reading the session out of the sign-in server's answer. */
@RunWith(RobolectricTestRunner.class)
public class NetworkUtilitiesTest {

    @Test
    public void aSuccessfulAnswerGivesItsSession() {
        assertEquals("s123", NetworkUtilities.parseJson("{\"result\":{\"session\":\"s123\"}}"));
    }
}
