/*
 * Static entry points for the special-contact feature. The list, save, delete and check operations
 * forward directly to SpecialContactDBManager and return its results. registerTelephonyListener
 * attaches the call-state listener that forces ringing for these contacts. The inner task shows an
 * import-success toast on the UI thread after its background step.
 */
package com.chinamobile.contacts.im.specialcontact.util;

import android.content.Context;
import android.os.AsyncTask;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.chinamobile.contacts.im.specialcontact.data.SpecialContactDBManager;
import com.chinamobile.contacts.im.specialcontact.model.SpecialContact;
import com.chinamobile.contacts.im.view.BaseToast;

import java.util.List;

public class SpecialContactUtil {
    /**
     * Key string for the special-contact forced-ring option.
     */
    public static final String FORCE_RING = "special_force_ring";//特殊联系人强制响铃

    public static List<SpecialContact> getSpecialContactList() {
        return SpecialContactDBManager.getSpecialContactList();
    }

    /**
     * 删除SpecialContact表中的某项
     */
    public static int deleteSpecialContact(int raw_id, String phone) {
        return SpecialContactDBManager.deleteSpecialContact(raw_id, phone);
    }

    /**
     * 删除SpecialContact表中所有记录
     */
    public static int deleteAllSpecialContact() {
        return SpecialContactDBManager.deleteAllSpecialContact();
    }

    /**
     * 删除SpecialContact表中无效记录
     */
    public static void deleteInvalidSpecialContact() {
        SpecialContactDBManager.deleteInvalidSpecialContact();
    }

    /**
     * 将人存入SpecialContact表中
     */
    public static int saveSpecialContact(int raw_id, String number) {
        return SpecialContactDBManager.saveSpecialContact(raw_id, number);
    }

    /**
     * Passes a raw id of 0 with the number; the result decides whether a ringing call gets forced
     * ringing in the call-state listener.
     */
    public static boolean isSpecialContactNumber(String number) {
        return SpecialContactDBManager.isExistSpecialContact(0, number);
    }

    /**
     * 注册特殊联系人监听器
     */
    public static void registerTelephonyListener(Context mContext) {
        TelephonyManager mTelephonyMgr;
        mTelephonyMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Each call registers a new listener instance for call-state events only; all instances
        // share one worker thread and the temporary-mode flag.
        mTelephonyMgr.listen(new SpecialContactTelephonyListener(mContext),
                PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Non-static inner class, so creating one needs a SpecialContactUtil instance; it keeps the
     * context for the toast and the list of numbers.
     */
    public class SpecialContactTask extends AsyncTask<Void, Integer, Void> {
        private Context context;
        private int action;
        private List<String> numbers;

        public SpecialContactTask(Context context, List<String> numbers) {
            super();
            this.context = context;
            this.numbers = numbers;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            for (int i = 0; i < numbers.size(); i++) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // onPostExecute runs on the UI thread once the background step returns, so the toast
            // can be shown here.
            BaseToast.makeText(context, "导入成功！", Toast.LENGTH_SHORT).show();
        }

    }
}
