package com.chinamobile.contacts.im.service;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Sync notices: the app's observer bus. Screens register once, every event (8210 the
 * message notice, 8214 a SIM change ...) reaches each of them, and an unregistered screen hears
 * nothing more.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoSyncNotifierTest {

    private static class Screen implements AutoSyncNotifier.Observer2 {
        final List<Object> events = new ArrayList<Object>();

        @Override
        public void notifyobserver(Object e) {
            events.add(e);
        }
    }

    @Test
    public void eventsReachEveryRegisteredScreenOnce() {
        AutoSyncNotifier.init(RuntimeEnvironment.getApplication());
        AutoSyncNotifier bus = AutoSyncNotifier.getInstance();
        Screen main = new Screen();
        Screen settings = new Screen();
        bus.addObserver(main);
        bus.addObserver(main);
        bus.addObserver(settings);

        bus.notifyObservers(8210);
        assertEquals(1, main.events.size());
        assertEquals(8210, main.events.get(0));
        assertEquals(1, settings.events.size());

        bus.removeObserver(settings);
        bus.notifyObservers(8214);
        assertEquals(2, main.events.size());
        assertEquals(8214, main.events.get(1));
        assertEquals(1, settings.events.size());
        assertEquals(RuntimeEnvironment.getApplication(), bus.getContext());
    }
}
