package com.chinamobile.contacts.im.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Common service numbers: the categories of the number list open their entries; an entry is called. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteMainActivityTest {

    @Test
    public void aCategoryListsItsNumbersAndTappingOneCallsIt() {
        FavoriteMainActivity main = Robolectric.buildActivity(FavoriteMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView categories = (ListView) main.findViewById(R.id.list_favorite);
        assertEquals(4, categories.getAdapter().getCount());
        int emergency = -1;
        for (int i = 0; i < 4; i++) {
            if ("紧急求助".equals(categories.getAdapter().getItem(i))) {
                emergency = i;
            }
        }
        shadowOf(categories).performItemClick(emergency);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(FavoriteSubActivity.class.getName(), open.getComponent().getClassName());

        FavoriteSubActivity sub = Robolectric.buildActivity(FavoriteSubActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView numbers = (ListView) sub.findViewById(R.id.list_favorite);
        // The numbers load in an AsyncTask, behind whatever earlier screens left on its executor.
        for (int i = 0; i < 100 && numbers.getAdapter().getCount() != 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        assertEquals(4, numbers.getAdapter().getCount());
        shadowOf(numbers).performItemClick(2);
        Intent call = shadowOf(sub).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertTrue(call.getDataString().endsWith("120"));
    }
}
