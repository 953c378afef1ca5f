package com.velroto.superyellowpage.activity;

import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The detail pages' base: the page's web view is set up when the page opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VelrotoDetailActivityTest {

    /** A detail page as a subclass writes one: it hands over its own web view. */
    public static class DetailPage extends VelrotoDetailActivity {
        private WebView page;

        @Override
        protected WebView getWebView() {
            if (page == null) {
                page = new WebView(this);
            }
            return page;
        }

        @Override
        protected void bindData() {
        }

        @Override
        protected void initData() {
        }

        @Override
        protected void initViews() {
        }

        @Override
        protected void registerListeners() {
        }

        @Override
        protected void showMap() {
        }

        @Override
        protected void openWebApp() {
        }

        @Override
        protected void showMoreInfo() {
        }
    }

    @Test
    public void openingAPageSetsUpItsWebView() {
        DetailPage detail = Robolectric.buildActivity(DetailPage.class).create().get();
        assertTrue(detail.getWebView().getSettings().getJavaScriptEnabled());
    }
}
