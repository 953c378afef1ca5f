// Stand-in for ActionBar-PullToRefresh (not served): the texts of the pull header.
package uk.co.senab.actionbarpulltorefresh.library;

public class DefaultHeaderTransformer {
    CharSequence pullText;
    CharSequence refreshingText;

    public void setPullText(CharSequence text) {
        pullText = text;
    }

    public void setRefreshingText(CharSequence text) {
        refreshingText = text;
    }
}
