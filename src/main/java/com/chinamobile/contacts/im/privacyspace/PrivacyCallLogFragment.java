/*
 * Shows the private call records in a list and opens a detail screen for a tapped record. On each
 * resume it reloads the records from CallInterceptDao and builds a fresh adapter bound to the
 * list. The same reload runs when CallLogObserver reports a change; the fragment registers itself
 * in onCreateView and unregisters in onDestroyView. callLogList is the shared state that click
 * positions index into, so it must stay in the order the adapter was given. While the adapter is
 * in action mode, touches on the list are kept from the enclosing ViewPager.
 */
package com.chinamobile.contacts.im.privacyspace;

import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.call.log.CallRecord;
import com.chinamobile.contacts.im.call.view.RecentCallsDetailActivity;
import com.chinamobile.contacts.im.contacts.cancel.ContactPhotoManager;
import com.chinamobile.contacts.im.observer.BaseContentObserver;
import com.chinamobile.contacts.im.observer.CallLogObserver;
import com.chinamobile.contacts.im.privacyspace.adapter.PrivacyCallLogAdapter;
import com.chinamobile.contacts.im.privacyspace.model.CallInterceptDao;
import com.chinamobile.contacts.im.privacyspace.model.CallRecordList;
import com.chinamobile.contacts.im.ui.ICloudFragment;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * <p>Description : 隐私空间 通话</p>
 */

@NBSInstrumented
public class PrivacyCallLogFragment extends ICloudFragment implements View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        BaseContentObserver.ChangeListener, PrivacyCallLogAdapter.OnSelectionChangeListener {

    private static final String TAG = "b";
    /**
     * Static, so every instance shares it; it is set to true whenever an observer callback
     * triggers a reload.
     */
    public static Boolean needsRefresh = false;
    private View rootView;
    private ListView listView;
    private PrivacyCallLogAdapter adapter;
    private CallRecordList callLogList;
    private CallRecord selectedCall;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.privacy_calllog_fragment, container, false);
        listView = (ListView) rootView.findViewById(R.id.privacy_listview);
        listView.setEmptyView(rootView.findViewById(R.id.empty_view));
        rootView.findViewById(R.id.empty_view).setOnTouchListener(this);
        listView.setOnTouchListener(this);
        // This first adapter gets no selection listener; loadCallLogs replaces it on every
        // onResume with one that does, so after the first resume the field refers to the adapter
        // built there.
        adapter = new PrivacyCallLogAdapter(null, getActivity(), getActivity());
        adapter.setAdapterView(listView);
        adapter.setOnItemClickListener(this);
        CallLogObserver.getInstance().addListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadCallLogs();
        ContactPhotoManager.getInstance().resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        ContactPhotoManager.getInstance().pause();
        // Clears the static numberIdCache of CallInterceptDao each time the fragment pauses, so
        // its entries do not carry over to the next resume.
        CallInterceptDao.numberIdCache.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CallLogObserver.getInstance().removeListener(this);
    }

    /**
     * Replaces both the record list and the adapter. Because it runs from onResume and from
     * observer callbacks, each change rebuilds the adapter instead of updating it in place.
     */
    public void loadCallLogs() {
        callLogList = CallInterceptDao.loadCallRecords();
        adapter = new PrivacyCallLogAdapter(null, getActivity(), getActivity());
        adapter.setAdapterView(listView);
        adapter.setListener(this);
        adapter.setOnItemClickListener(this);
        adapter.setData(callLogList);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        // position is used directly as an index into callLogList, which lines up with the list
        // only while the adapter was built from that same callLogList.
        selectedCall = callLogList.get(position);
        openCallDetail(position);
        NBSEventTraceEngine.onItemClickExit();
    }

    private void openCallDetail(int position) {
        Intent intent = new Intent(getActivity(), RecentCallsDetailActivity.class);
        CallRecord call = callLogList.get(position);
        // The detail screen reads number and name from the "data" string array in that order.
        String[] data = new String[]{call.getContact().getNumber(), call.getContact().getDisplayName()};
        Bundle bundle = new Bundle();
        bundle.putStringArray("data", data);
        intent.putExtras(bundle);
        intent.putExtra("flay", 1);
        intent.putExtra("privace", true);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onObserved(int mode) {
        // Only mode 4 triggers a reload; any other mode is ignored.
        if (mode == 4) {
            needsRefresh = true;
            loadCallLogs();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.privacy_listview:
                // In action mode the ViewPager is told not to intercept, so drags on the list are
                // not taken as page swipes. The method still returns false, so the list handles
                // the event itself.
                if (adapter.isInActionMode()) {
                    ViewPager viewPager = (ViewPager) getActivity().findViewById(R.id.vPager);
                    viewPager.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case R.id.empty_view:
                if (adapter.isInActionMode()) {
                    ViewPager viewPager0 = (ViewPager) getActivity().findViewById(R.id.vPager);
                    viewPager0.requestDisallowInterceptTouchEvent(true);
                    // On the empty view the event is also consumed by returning true, unlike in
                    // the list branch.
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public void onChanged() {
        needsRefresh = true;
        loadCallLogs();
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so it does not also fire as an item click.
        return true;
    }
}
