/*
 * Keeps one shared, in-memory list of sub-phone records and notifies listeners when loading them
 * finishes. Loading runs on Main.executor and passes through an access-token step, an
 * auto-register step and a login step in that order. It refreshes the list from OneCardDao only
 * when all three succeed and LoginPrefs reports a sub phone. Each reload also rebuilds an
 * order-to-number map and writes every record's alias and switch states into SettingsPrefs. The
 * list and map are guarded by the instance lock, and the listener set by its own lock.
 */
package com.chinamobile.contacts.im.mobilecard.data;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.mobilecard.OneCardLoginController.OnLoadCompletedListener;
import com.chinamobile.contacts.im.mobilecard.controller.AccessTokenController;
import com.chinamobile.contacts.im.mobilecard.controller.QueryUserInfoController;
import com.chinamobile.contacts.im.mobilecard.controller.UserAutoregisterController;
import com.chinamobile.contacts.im.mobilecard.controller.UserLoginController;
import com.chinamobile.contacts.im.mobilecard.dao.OneCardDao;
import com.chinamobile.contacts.im.mobilecard.dao.SubPhone;
import com.chinamobile.contacts.im.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.Future;

public class SubPhonesCache {
    /**
     * Created on the first getInstance call and then returned to every caller.
     */
    private static SubPhonesCache subPhonesCache;
    private final ArrayList<SubPhone> mSubPhones = new ArrayList<SubPhone>();
    /**
     * Maps each record's order string to its sub-phone number, and is rebuilt on each database
     * reload.
     */
    private final HashMap<String, String> subPhoneOrderPhoneMap = new HashMap<String, String>();
    /**
     * Holds only the most recently submitted load, so cancelLoadingTask can reach only that one.
     */
    private Future<?> future = null;
    private final HashSet<OnLoadCompletedListener> mListeners = new HashSet<OnLoadCompletedListener>();

    public static SubPhonesCache getInstance() {
        if (subPhonesCache == null) {
            subPhonesCache = new SubPhonesCache();
        }
        return subPhonesCache;
    }

    /**
     * Each call submits a new task and replaces the stored future, so an earlier task that is
     * still running can no longer be cancelled.
     */
    public void startLoadingSubPhones(final OnLoadCompletedListener listener) {
        future = Main.executor.submit(new Runnable() {
            @Override
            public void run() {
                loadSubPhonesFromNet(listener);
            }
        });
    }

    public void addOnSubphoneLoadCompletedListener(OnLoadCompletedListener listener) {
        synchronized (mListeners) {
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    public void removeOnSubphoneLoadCompletedListener(OnLoadCompletedListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    /**
     * Cancelling with interruption has no effect once the task is done, so that case is skipped.
     */
    public void cancelLoadingTask() {
        if (future != null && !future.isDone()) {
            future.cancel(true);
        }

    }

    /**
     * Each step runs only if the step before it returned true. On any failure the load result is
     * set to -1 and the failure message goes to the passed listener and then to every registered
     * one. On success an empty string goes to both.
     */
    public void loadSubPhonesFromNet(OnLoadCompletedListener listener) {

        boolean getTokenResult = new AccessTokenController(App.getAppContext()).getAccessToken();
        if (getTokenResult) {
            boolean isAutoRegisterSuccess = UserAutoregisterController.getAccessToken();
            if (isAutoRegisterSuccess) {
                boolean isLoginSuccess = UserLoginController.getUserLoginController();
                if (isLoginSuccess) {
                    // This call's result is not checked. If LoginPrefs then reports no sub phone,
                    // the cache keeps whatever it already held.
                    QueryUserInfoController.getQueryUserInfo();
                    if (LoginPrefs.hasSubPhone(App.getAppContext())) {
                        loadSubPhonesFromDB();
                    }
                    LogUtils.info("kpm", "----start to callback-----");
                    if (listener != null) {
                        listener.onLoadCompleted("");
                    }
                    notifyListener("");

                } else {
                    LogUtils.error("OneCardLoginController", "用户登陆失败");
                    LoginPrefs.setLoadSubPhoneResult(App.getAppContext(), -1);
                    if (listener != null) {
                        listener.onLoadCompleted("副号信息获取失败");
                    }
                    notifyListener("副号信息获取失败");
                }
            } else {
                LogUtils.error("OneCardLoginController", "免密码登陆失败");
                LoginPrefs.setLoadSubPhoneResult(App.getAppContext(), -1);
                if (listener != null) {
                    listener.onLoadCompleted("副号信息获取失败");
                }
                notifyListener("副号信息获取失败");
            }
        } else {
            LogUtils.error("OneCardLoginController", "获取Access Token接口失败");
            LoginPrefs.setLoadSubPhoneResult(App.getAppContext(), -1);
            if (listener != null) {
                listener.onLoadCompleted("副号信息获取失败");
            }
            notifyListener("副号信息获取失败");
        }

    }

    /**
     * Callbacks run on the calling thread, which is the executor thread for loads started by
     * startLoadingSubPhones. They run while the set's lock is held, so add and remove calls from
     * other threads wait until every listener has been called.
     */
    public void notifyListener(String error) {
        synchronized (mListeners) {
            for (OnLoadCompletedListener listener : mListeners) {
                listener.onLoadCompleted(error);
            }
        }
    }

    /**
     * Locks on this instance, as getSubPhones and clearCache do, so those calls wait for a reload
     * in progress instead of running during one.
     */
    public synchronized void loadSubPhonesFromDB() {
        // The list is emptied before the query. If the DAO returns null, the list stays empty and
        // the order map keeps its previous entries.
        if (mSubPhones != null) {
            if (!mSubPhones.isEmpty()) {
                mSubPhones.clear();
            }
            OneCardDao dao = new OneCardDao(App.getAppContext());
            ArrayList<SubPhone> iniData = (ArrayList<SubPhone>) dao.getAll();
            if (iniData != null) {
                mSubPhones.addAll(iniData);
                if (!subPhoneOrderPhoneMap.isEmpty()) {
                    subPhoneOrderPhoneMap.clear();
                }
                for (SubPhone subPhone : mSubPhones) {
                    // Records with order "-1" stay in the list but are left out of the map. If two
                    // records share an order, the later one wins because put replaces the earlier
                    // value.
                    if (!subPhone.getOrder().equals("-1")) {
                        subPhoneOrderPhoneMap.put(subPhone.getOrder(), subPhone.getSubphone());
                    }
                    // The alias is stored under the sub-phone number as its key, so each number
                    // keeps one alias.
                    SettingsPrefs.setPreferenceString(App.getAppContext(),
                            subPhone.getSubphone(), subPhone.getAlias());
                    saveSubPhoneSate(subPhone.getOrder(), subPhone.getState());
                }
                LogUtils.info("Mika", "=====subPhones size=====>>" + mSubPhones.size());

            }
        }
    }

    /**
     * Only the first character of state is used. For example, "2" sets the sub phone enabled,
     * calls off and messages on. A first character outside 0 to 4, or an empty state, writes
     * nothing and leaves the earlier settings in place.
     */
    private void saveSubPhoneSate(String order, String state) {
        LogUtils.error("su", "副号状态------>>>" + state);
        if (state.startsWith("0")) { // 首位状态码决定副号启用、接电话、接短信三个开关
            SettingsPrefs.setDeputyState(App.getAppContext(), true, order);
            SettingsPrefs.setAnswerPhoneState(App.getAppContext(), true, order);
            SettingsPrefs.setReceiveMessagesState(App.getAppContext(), true, order);
        } else if (state.startsWith("1")) {
            SettingsPrefs.setDeputyState(App.getAppContext(), false, order);
            SettingsPrefs.setAnswerPhoneState(App.getAppContext(), false, order);
            SettingsPrefs.setReceiveMessagesState(App.getAppContext(), false, order);
        } else if (state.startsWith("2")) {
            SettingsPrefs.setDeputyState(App.getAppContext(), true, order);
            SettingsPrefs.setAnswerPhoneState(App.getAppContext(), false, order);
            SettingsPrefs.setReceiveMessagesState(App.getAppContext(), true, order);
        } else if (state.startsWith("3")) {
            SettingsPrefs.setDeputyState(App.getAppContext(), true, order);
            SettingsPrefs.setAnswerPhoneState(App.getAppContext(), true, order);
            SettingsPrefs.setReceiveMessagesState(App.getAppContext(), false, order);
        } else if (state.startsWith("4")) {
            SettingsPrefs.setDeputyState(App.getAppContext(), true, order);
            SettingsPrefs.setAnswerPhoneState(App.getAppContext(), false, order);
            SettingsPrefs.setReceiveMessagesState(App.getAppContext(), false, order);
        }

    }

    /**
     * The size logged here is read outside the lock. The returned copy is filled under the lock,
     * so callers can iterate it while a reload runs.
     */
    public ArrayList<SubPhone> getSubPhones() {
        LogUtils.info("Mika", "=====getSubPhones=====>>" + mSubPhones.size());
        ArrayList<SubPhone> subPhones = new ArrayList<SubPhone>();
        synchronized (this) {
            subPhones.addAll(mSubPhones);
            return subPhones;
        }

    }

    /**
     * Returns the live map rather than a copy, so callers see later reloads and clears, and no
     * lock is held while they read it.
     */
    public HashMap<String, String> getOrderPhoneMap() {
        return subPhoneOrderPhoneMap;
    }

    /**
     * The two blocks take the lock separately, so another locked call such as a reload can run
     * between clearing the list and clearing the map.
     */
    public void clearCache() {
        synchronized (this) {
            if (!mSubPhones.isEmpty()) {
                mSubPhones.clear();
            }
        }
        synchronized (this) {
            if (!subPhoneOrderPhoneMap.isEmpty()) {
                subPhoneOrderPhoneMap.clear();
            }
        }

    }

}
