// Stand-in for ActionBar-PullToRefresh (not served): told when the user pulls a pullable view down to refresh.
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

public interface OnRefreshListener {
    void onRefreshStarted(View view);
}
