package com.cmcc.aoe.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.cmcc.aoe.AoeService;
import com.cmcc.aoe.connection.AoiGwConnection;
import com.cmcc.aoe.net.SocketEventHandler;
import com.synolor.gegw.aoi.protocol.IAoiMessage;
import com.synolor.gegw.aoi.protocol.NOTI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A push (NOTI) from the gateway goes to the app bound for its app id, once: the gateway
 * sending the same message again gets an answer but the app does not get it twice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushDeliveryTest {

    @Test
    public void pushReachesTheAppOnceAndEveryCopyIsAnswered() {
        Application app = RuntimeEnvironment.getApplication();
        final List<Message> delivered = new ArrayList<Message>();
        AoeService.taskCache.put("300013", new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                delivered.add(Message.obtain(msg));
            }
        }));
        LongIpPushMessageProcessor processor =
                new LongIpPushMessageProcessor(new AoiGwConnection(new SocketEventHandler(), app));

        IAoiMessage first = processor.process(noti("m-1", "hello"));
        IAoiMessage again = processor.process(noti("m-1", "hello"));
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(first);
        assertNotNull(again);
        assertEquals(1, delivered.size());
        assertEquals(5, delivered.get(0).what);
        assertEquals("hello", delivered.get(0).getData().getString("notifyData"));
        assertEquals("m-1", delivered.get(0).getData().getString("msgId"));
    }

    private static NOTI noti(String msgId, String text) {
        NOTI n = new NOTI();
        n.setDstAppid("300013");
        n.setClientMsgId(msgId);
        n.setContent(text.getBytes());
        n.setPushType(1);
        return n;
    }
}
