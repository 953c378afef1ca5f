// Stand-in for ActionBar-PullToRefresh (not served): wires the pullable views and the listener to a layout.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.view.View;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class ActionBarPullToRefresh {
    public static SetupWizard from(Activity activity) {
        return new SetupWizard();
    }

    public static class SetupWizard {
        private View[] pullable = new View[0];
        private OnRefreshListener listener;

        public SetupWizard theseChildrenArePullable(View... views) {
            pullable = views;
            return this;
        }

        public SetupWizard listener(OnRefreshListener listener) {
            this.listener = listener;
            return this;
        }

        public void setup(PullToRefreshLayout layout) {
            layout.pullable = pullable;
            layout.listener = listener;
        }
    }
}
