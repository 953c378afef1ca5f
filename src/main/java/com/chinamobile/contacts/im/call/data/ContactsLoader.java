/*
 * Builds one list of contacts plus a stranger entry for each call log number that matches no
 * contact, served by a single shared ObservableLoader. Two sources feed it: CallLogLoader results
 * arrive through onLoadFinished, and contact cache updates through contactCacheListener. The first
 * report from each source creates its list and calls onContentChanged. onForceLoad does nothing
 * until both lists exist; after that it copies both sources into them on the calling thread and
 * runs LoadContactTask, which merges them on a pool thread and delivers a copy. mLoading and
 * mNeedReloading merge reload requests made during a run into one follow-up run.
 */
package com.chinamobile.contacts.im.call.data;

import android.content.Context;
import android.net.Uri;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.call.model.CallerInfoQuery;
import com.chinamobile.contacts.im.contacts.data.CacheLoader;
import com.chinamobile.contacts.im.contacts.data.ContactsCache;
import com.chinamobile.contacts.im.contacts.model.BaseContact;
import com.chinamobile.contacts.im.contacts.model.PinyinIndex;
import com.chinamobile.contacts.im.contacts.model.SimpleContact;
import com.chinamobile.contacts.im.utils.ObservableLoader;
import com.chinamobile.contacts.im.utils.TracedAsyncTask;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * contacts infos loader
 */
public class ContactsLoader extends ObservableLoader<ArrayList<?>>
        implements ObservableLoader.DataListener<ArrayList<?>> {
    private static ContactsLoader sInstance;
    /**
     * Stays null until CallLogLoader first reports, which keeps onForceLoad from running; it is
     * refilled from CallLogLoader on each load.
     */
    private ArrayList<CallerInfoQuery> mCallLogs;
    /**
     * Stays null until the contact cache first reports; it is refilled from ContactsCache on each
     * load and then extended by mergeData.
     */
    ArrayList<SimpleContact> mContactInfos;
    private ArrayList<?> mData;
    private boolean mDestroyed;
    /**
     * True from the start of onForceLoad until onPostExecute finishes; while it is true, new
     * requests only set mNeedReloading.
     */
    private boolean mLoading = false;
    private boolean mNeedReloading = false;

    /**
     * The cache starts loading only when the shared instance is first created.
     */
    public static void init(Context context) {
        if (sInstance == null) {
            sInstance = new ContactsLoader(context, null);
            ContactsCache.getInstance().startLoading();
        }
    }

    public static ContactsLoader getInstance() {
        if (sInstance == null) {
            init(App.getAppContext());
        }
        return sInstance;
    }

    /**
     * Registers with the shared CallLogLoader, creating it if needed; lookupUri is not used.
     */
    public ContactsLoader(Context context, Uri lookupUri) {
        super(context);
        CallLogLoader.getInstance().addListener(this);
        ContactsCache.getInstance().addOnCacheUpdatedListener(contactCacheListener);
    }

    /**
     * Static, so it reaches the loader through sInstance. Once mContactInfos exists, an unchanged
     * update is ignored, but the first update always creates the list and triggers a load.
     */
    private static CacheLoader.OnCacheUpdatedListener<ArrayList<?>> contactCacheListener =
            new CacheLoader.OnCacheUpdatedListener<ArrayList<?>>() {
                @Override
                public void onCacheUpdated(ArrayList<?> object, boolean isChange) {
                    if (!isChange && sInstance.mContactInfos != null) {
                        return;
                    }
                    if (sInstance.mContactInfos == null) {
                        sInstance.mContactInfos = new ArrayList<SimpleContact>();
                    }
                    sInstance.onContentChanged();
                }

            };

    @Override
    protected void onStartLoading() {

        if (mData != null) {
            deliverResult(mData, false);
        }
        if (consumePendingUpdate() || mData == null) {
            forceLoad();
        }
    }

    /**
     * Example: call logs arrive first, so mCallLogs is set but the guard returns; the next cache
     * update creates mContactInfos and the load proceeds.
     */
    @SuppressWarnings({
        "unchecked", "rawtypes"
    })
    @Override
    protected void onForceLoad() {
        if (mCallLogs == null || mContactInfos == null) return;
        if (!mLoading) {
            mLoading = true;
            mNeedReloading = false;
            mContactInfos.clear();
            // Both snapshots are taken here on the calling thread, before the task reads them in
            // the background.
            mContactInfos.addAll(ContactsCache.getInstance().getContactList());
            mCallLogs.clear();
            // The cast assumes CallLogLoader holds CallerInfoQuery entries; copying with addAll
            // keeps mCallLogs intact when CallLogLoader empties its old list.
            ArrayList<CallerInfoQuery> callLogsDatas =
                    (ArrayList<CallerInfoQuery>) CallLogLoader.getInstance().getLogData();
            if (callLogsDatas != null) {
                mCallLogs.addAll(callLogsDatas);
            }
            LoadContactTask task = new LoadContactTask();
            task.executeOnPool((Void[]) null);
        } else {
            // The running task's onPostExecute sees this flag and starts one more load with fresh
            // snapshots.
            mNeedReloading = true;
        }

    }

    protected void onReset() {

        mData = null;
        mDestroyed = true;

    }


    /**
     * Releases data only when no task is running; a running task checks isStarted itself and
     * clears the same fields.
     */
    @Override
    protected void onStopLoading() {
        super.onStopLoading();
        if (!mLoading) {
            if (mData != null) {
                mData.clear();
            }
            if (mContactInfos != null) {
                mContactInfos.clear();
            }
            mData = null;
            mNeedReloading = false;
        }
    }

    /**
     * Follows the same rule as contactCacheListener: after the first report, only changed call log
     * data triggers a reload.
     */
    @Override
    public void onLoadFinished(ObservableLoader<ArrayList<?>> loader, ArrayList<?> object, boolean isChange) {
        if (!isChange && mCallLogs != null) {
            return;
        }
        if (mCallLogs == null) {
            mCallLogs = new ArrayList<CallerInfoQuery>();
        }
        onContentChanged();
    }

    private final class LoadContactTask
            extends TracedAsyncTask<Void, Void, ArrayList<?>> {
        @Override
        protected ArrayList<?> doInBackground(Void... params) {
            ArrayList<SimpleContact> callData = null;
            try {
                if (mContactInfos != null) {
                    mergeData(mContactInfos, mCallLogs);
                }
                // If loading was stopped during the merge, the lists are released and null is
                // returned, so onPostExecute only resets mLoading, unless a reload is pending.
                if (!isStarted()) {
                    if (mData != null) {
                        mData.clear();
                    }
                    if (mContactInfos != null) {
                        mContactInfos.clear();
                    }
                    mData = null;
                    return callData;
                }
                // Delivers a copy, because the next load clears mContactInfos and refills it in
                // place.
                callData = new ArrayList<SimpleContact>(mContactInfos);

            } catch (Throwable e) {
                e.printStackTrace();
            }
            return callData;
        }

        /**
         * Keys are the getMinMatchNumber forms of every address and main number of each contact. A
         * call log number is appended only when its key is new, and adding that key means a
         * repeated unknown number gets one entry. Example: three calls from one unknown number add
         * a single stranger entry.
         */
        private void mergeData(ArrayList<SimpleContact> contactInfos,
                ArrayList<CallerInfoQuery> callLogs) {
            HashSet<String> numberHashSet = new HashSet<String>();
            for (int j = 0; j < contactInfos.size(); j++) {
                List<ActivatableItem> numbers = contactInfos.get(j).getAddressList();
                for (ActivatableItem number : numbers) {
                    numberHashSet.add(CallLogQueryUtil.getMinMatchNumber(number.getNumber()));
                }
                numberHashSet.add(CallLogQueryUtil.getMinMatchNumber(contactInfos.get(j).getNumber()));
            }
            // call log numbers not yet known are appended as stranger entries
            for (int i = 0; i < callLogs.size(); i++) {
                CallerInfoQuery data = callLogs.get(i);
                if (numberHashSet.add(
                        CallLogQueryUtil.getMinMatchNumber(data.getContact().getNumber()))) {
                    SimpleContact tmp = null;
                    BaseContact baseContact = data.getContact().getBaseContact();
                    // An existing SimpleContact linked to the call log entry is reused and changed
                    // in place: it gets its pinyin and number type -2.
                    if (baseContact != null && baseContact instanceof SimpleContact) {
                        tmp = (SimpleContact)baseContact;
                        tmp.setPinyin(PinyinIndex.build(tmp.getName()));
                        tmp.setNumberType(-2);
                        contactInfos.add(tmp);
                    } else {
                        // A new entry gets id 0, an empty name when the call has none, and the
                        // call's date. It is linked back through setBaseContact, so the next merge
                        // takes the reuse branch for it.
                        tmp = new SimpleContact();
                        String number = data.getContact().getNumber();
                        String name = data.getContact().hasName() ? data.getContact().getName() : "";
                        tmp.setName(name);
                        tmp.setId(0L);
                        tmp.setNumber(number);
                        tmp.setDate(data.getDate());
                        tmp.setPinyin(PinyinIndex.build(name));
                        tmp.setNumberType(-2);
                        contactInfos.add(tmp);
                        data.getContact().setBaseContact(tmp);
                    }
                }
            }
            numberHashSet.clear();
            LogUtils.d("ContactsLoader", "contactInfos.size: " + contactInfos.size());
        }

        @Override
        protected void onPostExecute(ArrayList<?> callData) {
            // This result is dropped. mLoading is cleared first, because otherwise onForceLoad
            // would only set the flag again instead of starting a task.
            if (mNeedReloading) {
                mLoading = false;
                mNeedReloading = false;
                onForceLoad();
            } else {
                if (mDestroyed || callData == null) {
                    mLoading = false;
                    return;
                }
                mData = callData;
                if (mData != null)
                    deliverResult(mData, true);
                mLoading = false;
            }
        }

    }
}
