package com.chinamobile.contacts.im.request;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The open API's answers as the parser reads them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResponseParserTest {

    @Test
    public void aBodyThatIsNotJsonIsAFailure() {
        ResponseParser parser = new ResponseParser(2);
        parser.parse("<html>502 Bad Gateway</html>");

        assertFalse(parser.isSuccess());
    }
}
