package com.velroto.superyellowpage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.velroto.superyellowpage.app.ApplicationMap;
import com.velroto.superyellowpage.impl.VelrotoPageConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Searching again from the history: a keyword searched before is listed and opens the merchant list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SuggestionActivityTest {

    @Test
    public void searchedKeywordIsOfferedAndSearchedAgain() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationMap map = ApplicationMap.getInstance();
        map.init(new VelrotoPageConfiguration.Builder().apiKey("testkey1").apiSecret("testsecret").build(app));
        map.insertNewHistory("火锅");
        map.saveAllHistory();
        SuggestionActivity page = Robolectric.setupActivity(SuggestionActivity.class);
        ListView history = page.findViewById(app.getResources().getIdentifier(
                "velroto_superyellowpage_historyListView", "id", app.getPackageName()));
        assertEquals(1, history.getAdapter().getCount());
        history.performItemClick(null, 0, 0);
        Intent search = shadowOf(page).getNextStartedActivity();
        assertEquals(SearchListActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("火锅", search.getStringExtra("keywords"));
    }

    @Test
    public void oneEnterPressStartsOneSearch() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationMap.getInstance().init(new VelrotoPageConfiguration.Builder().apiKey("testkey1").apiSecret("testsecret").build(app));
        SuggestionActivity page = Robolectric.setupActivity(SuggestionActivity.class);
        EditText search = page.findViewById(app.getResources().getIdentifier(
                "velroto_superyellowpage_et_search", "id", app.getPackageName()));
        assertTrue(search.isShown());
        search.setText("火锅");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Intent first = shadowOf(page).getNextStartedActivity();
        assertEquals(SearchListActivity.class.getName(), first.getComponent().getClassName());
        assertEquals("火锅", first.getStringExtra("keywords"));
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
