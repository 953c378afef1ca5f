/*
 * Shows keyword-intercepted SMS messages from KeyWordListDBManager in a list where tapping a row
 * expands its details, and clears them all after confirmation. Reloads come from resume,
 * DataObserver notifications, successful contacts-cache updates and the "notify_user" broadcast.
 * All of them end in loadingInterceptSmsData, which refills the shared list in place. Expansion is
 * tracked by the adapter's current-click index, -1 for none, but rows are also opened and closed
 * directly through each row's Holder, so setItemView collapses the visible rows by hand. The host
 * must be a DonotDistrubeMainActivity.
 */
package com.chinamobile.contacts.im.donotdisturbe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.data.CacheLoader;
import com.chinamobile.contacts.im.contacts.data.ContactsCache;
import com.chinamobile.contacts.im.data.KeyWordListDBManager;
import com.chinamobile.contacts.im.donotdisturbe.adapter.InterceptSmsAdapter;
import com.chinamobile.contacts.im.donotdisturbe.observer.DataObserver;
import com.chinamobile.contacts.im.mms2.model.SmsMessage;
import com.chinamobile.contacts.im.service.AutoSyncNotifier;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;

import java.util.ArrayList;
import java.util.List;

public class SmsInterceptFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener,
        DataObserver.DataObserverInterface, AdapterView.OnItemLongClickListener,
        CacheLoader.OnCacheUpdatedListener<ArrayList<?>> {

    private View mView;

    private ListView smsListView;

    /**
     * Shared with the adapter from initView on, so reloads clear and refill it rather than replace
     * it; it stays null until the view is created.
     */
    private List<SmsMessage> smsList;

    private InterceptSmsAdapter smsInterceptAdapter;

    private LinearLayout ll;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.donot_disturbe_sms_intercept_fragment, container, false);
        initView();

        return mView;
    }

    private void initView() {
        smsListView = (ListView) mView.findViewById(R.id.intercept_list);
        smsList = new ArrayList<SmsMessage>();
        smsInterceptAdapter = new InterceptSmsAdapter(smsList, getActivity());
        smsListView.setAdapter(smsInterceptAdapter);
        smsListView.setEmptyView(mView.findViewById(R.id.empty_text));
        smsListView.setOnItemClickListener(this);
        smsListView.setOnItemLongClickListener(this);
        ll = (LinearLayout) mView.findViewById(R.id.intercept_choice);
        ll.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is split: onPause removes the cache listener, but the DataObserver entry
        // and the receiver stay until onDestroy, so those two keep reloading the list while it is
        // stopped.
        DataObserver.getInstance().addOberser(this);
        ContactsCache.getInstance().addOnCacheUpdatedListener(this);
        AutoSyncNotifier.registerReceiver(getActivity(), interceptSmsReceiver);
        loadingInterceptSmsData();

    }


    @Override
    public void onPause() {
        super.onPause();
        ContactsCache.getInstance().removeOnCacheUpdatedListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i("king", "SmsInterceptFragment onDestroy");
        KeyWordListDBManager.updateInterceptSms();
        DataObserver.getInstance().removeObserver(this);
        AutoSyncNotifier.unregisterReceiver(getActivity(), interceptSmsReceiver);
    }

    private void loadingInterceptSmsData() {
        // Does nothing before the view exists. The list's own visibility is set even while
        // detached; only the cast to the host needs an activity.
        if (smsList != null) {
            smsList.clear();
            smsList.addAll(KeyWordListDBManager.getInterceptSmsList());
            smsInterceptAdapter.notifyDataSetChanged();
            if (smsList.isEmpty()) {
                smsListView.setVisibility(View.GONE);
                if (getActivity() != null)
                    ((DonotDistrubeMainActivity) getActivity())
                            .setDeletBtnVisibility(View.GONE);
            } else {
                smsListView.setVisibility(View.VISIBLE);
                if (getActivity() != null)
                    ((DonotDistrubeMainActivity) getActivity())
                            .setDeletBtnVisibility(View.VISIBLE);
            }

        }

    }

    // 收起所有可见项的展开区域
    private void setItemView() {
        // Only rows currently on screen exist as children, so only those are collapsed here.
        int childCount = smsListView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            InterceptSmsAdapter.Holder holder = (InterceptSmsAdapter.Holder) smsListView
                    .getChildAt(i).getTag();
            holder.expend_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Only restyles the row's detail area. Returning false leaves the long press unconsumed.
        InterceptSmsAdapter.Holder holder = (InterceptSmsAdapter.Holder) view.getTag();
        holder.expend_layout.setBackgroundResource(R.drawable.donot_disturbe_bg);
        return false;
    }

    public void clearAllIntercept() {
        if (smsList != null) {
            // No dialog is shown when the list is empty.
            if (smsList.size() != 0) {
                showTwiceAffirm(getString(R.string.setting_clear_mms),
                        getString(R.string.setting_clear_all_record), buttonListenerToClear,
                        R.string.recentCalls_removeFromRecent_title2, R.string.cancel);
            }
        }
    }

    private void showTwiceAffirm(String title, String msg, BaseDialog.ButtonListener buttonListener,
            int btnId1, int btnId2) {
        HintsDialog mLogoutDialog = new HintsDialog(getActivity(), title, msg);
        mLogoutDialog.setButton(buttonListener, btnId1, btnId2);
        mLogoutDialog.show();
    }

    private BaseDialog.ButtonListener buttonListenerToClear = new BaseDialog.ButtonListener() {
        public void OnPositiveButtonClickListener(String data) {
            // After KeyWordListDBManager's delete call a toast is shown and the list reloads; an
            // empty result hides the list and the delete button.
            KeyWordListDBManager.deleteInsertSmsMessage();
            BaseToast.makeText(getActivity(), "已清空所有记录", 0).show();
            loadingInterceptSmsData();
        };
    };

    @Override
    public void onClick(View v) {
        if (v == ll) {
            // On one device model, matched by its exact model name, the adapter is rebuilt and
            // reattached instead of merely notified; both branches leave the current click at -1.
            if (ApplicationUtils.getMobileModel().equals("HTC 802t")) {// 该机型重建adapter
                smsInterceptAdapter = null;
                smsInterceptAdapter = new InterceptSmsAdapter(smsList, getActivity());
                smsInterceptAdapter.setCurrentClick(-1);
                smsListView.setAdapter(smsInterceptAdapter);
            } else {
                smsInterceptAdapter.setCurrentClick(-1);
                smsInterceptAdapter.notifyDataSetChanged();
            }
            // The index is reset again and the visible rows are collapsed directly, because
            // expanded rows are shown through their Holders, not only through the adapter's index.
            smsInterceptAdapter.setCurrentClick(-1);
            setItemView();
        }
    }

    @Override
    public void notifyobserver(Object obj) {
        // Any notification reloads the list, whatever obj holds. The reload is posted to the UI
        // thread and skipped while detached.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    loadingInterceptSmsData();
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The read flag is set on the object first and saved at the end. Tapping the expanded row
        // collapses it. Tapping another row first collapses every visible row, then opens this
        // one: with row 1 open, tapping 3 closes 1 and opens 3.
        SmsMessage intercept = (SmsMessage) smsInterceptAdapter.getItem(position);
        intercept.setRead(1);
        InterceptSmsAdapter.Holder holder = (InterceptSmsAdapter.Holder) view.getTag();
        if (smsInterceptAdapter.getCurrentClick() == position) {
            smsInterceptAdapter.setCurrentClick(-1);
            holder.expend_layout.setVisibility(View.GONE);
        } else {
            setItemView();
            smsInterceptAdapter.setCurrentClick(position);
            holder.expend_layout.setVisibility(View.VISIBLE);
        }
        holder.expend_layout.setBackgroundResource(R.drawable.donot_disturbe_bg);
        // Hands the message, with its read flag now set, to KeyWordListDBManager after the row has
        // been updated.
        KeyWordListDBManager.updateInterceptSms(intercept);
    }

    private BroadcastReceiver interceptSmsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the "notify_user" action is handled, by resetting expansion and reloading;
            // every other action is ignored.
            if (intent.getAction().equals("notify_user")) {
                smsInterceptAdapter.setCurrentClick(-1);
                loadingInterceptSmsData();
            }
        }
    };

    @Override
    public void onCacheUpdated(ArrayList<?> cache, boolean isSuccess) {
        // Failed updates, and updates that arrive while detached, are ignored; the reload is
        // posted to the UI thread because it touches views.
        if (isSuccess && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    loadingInterceptSmsData();
                }
            });
        }
    }

}
