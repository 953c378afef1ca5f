package com.chinamobile.contacts.im.observer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.ContactsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Content observers: a list screen registered on the contacts observer is told when the
 * contacts change, once per burst, and no longer after it unregisters.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsObserverTest {

    /**
     * The observer is a process-wide singleton that registered itself on the resolver of the app
     * that created it, with the list screens of earlier tests as listeners; each test has a new
     * app, so a new observer is made on this one.
     */
    private static ContactsObserver observeThisApp() {
        ReflectionHelpers.setStaticField(ContactsObserver.class, "instance", null);
        ContactsObserver.init(RuntimeEnvironment.getApplication());
        ContactsObserver observer = ContactsObserver.getInstance();
        observer.open();
        return observer;
    }

    @Test
    public void aContactsChangeReachesTheListScreensOnce() {
        final List<Integer> seen = new ArrayList<Integer>();
        BaseContentObserver.OnContentChangeListener screen = new BaseContentObserver.OnContentChangeListener() {
            @Override
            public void onContentChange(int type) {
                seen.add(type);
            }
        };
        ContactsObserver observer = observeThisApp();
        observer.addOnContentChangeListener(screen);

        // Two writes to the contacts provider close together: the observer waits half a second
        // and tells the screen once, with its type (1 = contacts).
        RuntimeEnvironment.getApplication().getContentResolver()
                .notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        RuntimeEnvironment.getApplication().getContentResolver()
                .notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, seen.size());
        assertEquals(Integer.valueOf(1), seen.get(0));

        // A screen that asks for a refresh at once is told without the delay.
        observer.triggerImmediate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, seen.size());

        observer.removeOnContentChangeListener(screen);
        observer.triggerImmediate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, seen.size());
    }

    @Test
    public void aClosedObserverStaysQuietUntilReopened() {
        final List<Integer> seen = new ArrayList<Integer>();
        BaseContentObserver.OnContentChangeListener screen = new BaseContentObserver.OnContentChangeListener() {
            @Override
            public void onContentChange(int type) {
                seen.add(type);
            }
        };
        ContactsObserver observer = observeThisApp();
        observer.addOnContentChangeListener(screen);
        try {
            // While a batch import runs the observer is closed: changes are not reported.
            observer.close();
            RuntimeEnvironment.getApplication().getContentResolver()
                    .notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(0, seen.size());

            observer.open();
            RuntimeEnvironment.getApplication().getContentResolver()
                    .notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(1, seen.size());
        } finally {
            observer.removeOnContentChangeListener(screen);
        }
    }
}
