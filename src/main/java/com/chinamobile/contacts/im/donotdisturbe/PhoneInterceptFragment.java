/*
 * Shows intercepted-call records from PhoneInterceptDBManager in a list whose rows expand one at a
 * time, and lets the host clear them all after a confirmation dialog. Every reload ends in
 * loadingInterceptPhoneData, whether it comes from resume, contact content changes, a successful
 * contacts-cache update, the 8228 DataObserver notification, or a confirmed clear. That method
 * refills the list in place and sets the host's delete-button visibility. The adapter's
 * current-click index records the single expanded row, with -1 meaning none. The host must be a
 * DonotDistrubeMainActivity, since the fragment casts to it.
 */
package com.chinamobile.contacts.im.donotdisturbe;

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
import com.chinamobile.contacts.im.data.PhoneInterceptDBManager;
import com.chinamobile.contacts.im.donotdisturbe.adapter.InterceptPhoneAdapter;
import com.chinamobile.contacts.im.donotdisturbe.model.PhoneInterceptEntity;
import com.chinamobile.contacts.im.donotdisturbe.observer.DataObserver;
import com.chinamobile.contacts.im.observer.BaseContentObserver;
import com.chinamobile.contacts.im.observer.ContactsObserver;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;

import java.util.ArrayList;
import java.util.List;

public class PhoneInterceptFragment extends Fragment implements View.OnClickListener,
        DataObserver.DataObserverInterface,
        BaseContentObserver.OnContentChangeListener, AdapterView.OnItemClickListener,
        CacheLoader.OnCacheUpdatedListener<ArrayList<?>> {
    private View mView;

    private ListView mListView;

    private InterceptPhoneAdapter mAdapter;

    /**
     * Created once in initView and handed to the adapter, so it is cleared and refilled in place,
     * never replaced; it stays null until the view exists.
     */
    private List<PhoneInterceptEntity> phoneList;

    private LinearLayout llyClick;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.donot_disturbe_phone_intercept_fragment, container, false);
        initVar();
        initView();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are added on each resume and removed in onStop. The data is reloaded here so
        // that changes made while stopped show up.
        DataObserver.getInstance().addOberser(this);
        ContactsCache.getInstance().addOnCacheUpdatedListener(this);
        loadingInterceptPhoneData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        DataObserver.getInstance().removeObserver(this);
        ContactsCache.getInstance().removeOnCacheUpdatedListener(this);
        ContactsObserver.getInstance().removeOnContentChangeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i("king", "PhoneInterceptFragment onDestroy");
        PhoneInterceptDBManager.updatePhoneInterceptEntity();
    }

    private void initVar() {
        // Added when the view is created, not on resume; onStop removes it together with the
        // others.
        ContactsObserver.getInstance().addOnContentChangeListener(this);
    }

    private void initView() {
        llyClick = (LinearLayout) mView.findViewById(R.id.intercept_choice);
        llyClick.setOnClickListener(this);
        mListView = (ListView) mView.findViewById(R.id.intercept_list);
        phoneList = new ArrayList<PhoneInterceptEntity>();
        mAdapter = new InterceptPhoneAdapter(getActivity(), phoneList);
        mListView.setAdapter(mAdapter);
        mListView.setEmptyView(mView.findViewById(R.id.empty_text));
        mListView.setOnItemClickListener(this);
    }

    public void loadingInterceptPhoneData() {

        // Does nothing before onCreateView, while phoneList is still null.
        if (phoneList != null) {
            phoneList.clear();
            phoneList.addAll(PhoneInterceptDBManager.getPhoneInterceptList());
            // Reset to -1 so that no row stays expanded after a reload, since a position may now
            // hold a different record.
            mAdapter.setCurrentClick(-1);
            mAdapter.notifyDataSetChanged();
            // While detached, only the data is refreshed; the visibility of the list and of the
            // delete button is left unchanged.
            if (getActivity() != null) {
                if (phoneList.isEmpty()) {
                    mListView.setVisibility(View.GONE);
                    ((DonotDistrubeMainActivity) getActivity()).setDeletBtnVisibility(View.GONE);

                } else {
                    mListView.setVisibility(View.VISIBLE);
                    ((DonotDistrubeMainActivity) getActivity()).setDeletBtnVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each click marks the record read in the database, then toggles expansion. With row 2
        // expanded, tapping 2 sets -1 and collapses it. Tapping 5 sets 5, which also collapses 2,
        // because only one index is kept.
        PhoneInterceptEntity bin = (PhoneInterceptEntity) mAdapter.getItem(position);
        PhoneInterceptDBManager.updatePhoneRead(bin);
        if (mAdapter.getCurrentClick() == position) {
            mAdapter.setCurrentClick(-1);
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter.setCurrentClick(position);
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View view) {
        // Tapping the area outside the list collapses any expanded row.
        if (view == llyClick) {
            mAdapter.setCurrentClick(-1);
            mAdapter.notifyDataSetChanged();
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
            // After the delete, the reload empties the list and hides the host's delete button.
            PhoneInterceptDBManager.deleteAllPhoneInterceptEntity();
            BaseToast.makeText(getActivity(), "已清空所有记录", 0).show();
            loadingInterceptPhoneData();
        };
    };

    public void clearAllIntercept() {
        // With no records, no dialog is shown and nothing happens.
        if (phoneList != null) {
            if (phoneList.size() != 0) {
                showTwiceAffirm(getString(R.string.setting_clear_phone),
                        getString(R.string.setting_clear_all_record_phone), buttonListenerToClear,
                        R.string.recentCalls_removeFromRecent_title2, R.string.cancel);
            }
        }
    }

    @Override
    public void onContentChange(int id) {
        loadingInterceptPhoneData();
    }

    @Override
    public void notifyobserver(Object obj) {
        LogUtils.i("king", "notifyobserver obj " + obj);
        if (obj != null) {
            int id = -1;
            try {
                // A non-numeric obj leaves id at -1. Only id 8228 triggers a reload; every other
                // notification is ignored.
                id = Integer.parseInt(obj.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 来电拦截记录变化的通知
            if (id == 8228) {
                loadingInterceptPhoneData();
            }

        }
    }

    @Override
    public void onCacheUpdated(ArrayList<?> cache, boolean isSuccess) {
        // Failed cache updates, and updates that arrive while detached, are ignored; the reload is
        // posted to the UI thread because it changes views.
        if (isSuccess && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    loadingInterceptPhoneData();
                }
            });
        }
    }

}
