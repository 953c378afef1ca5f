/*
 * Builds the system ringtone picker intent, turns the picker's result into a stored value, and
 * writes a ringtone to raw contacts through ContactAccessor. SaveRingToneTask runs that write off
 * the main thread. It first closes ContactsObserver and shows a non-cancelable progress dialog,
 * then saves each id in the background. Afterwards it reopens the observer, triggers a refresh,
 * dismisses the dialog and shows the optional toast.
 */
package com.chinamobile.contacts.im.contacts.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.observer.ContactsObserver;
import com.chinamobile.contacts.im.view.ProgressDialog;

import java.util.Iterator;
import java.util.List;

public class RingToneUtils
{
    /**
     * Asks for ringtone type 1 (RingtoneManager.TYPE_RINGTONE), with a default entry and no silent
     * entry. When no ringtone is stored, the default ringtone URI is preselected.
     */
    public static Intent createPickRingToneIntent(String ringTone)
    {
        Intent reqIntent = new Intent("android.intent.action.RINGTONE_PICKER");
        reqIntent.putExtra("android.intent.extra.ringtone.SHOW_DEFAULT", true);
        reqIntent.putExtra("android.intent.extra.ringtone.TYPE", 1);
        reqIntent.putExtra("android.intent.extra.ringtone.SHOW_SILENT", false);
        Uri uri = ringTone != null ? Uri.parse(ringTone) : RingtoneManager.getDefaultUri(1);
        reqIntent.putExtra("android.intent.extra.ringtone.EXISTING_URI", uri);
        return reqIntent;
    }

    /**
     * Null stands for the default ringtone: a null URI and a default URI both give null, and any
     * other URI gives its string form.
     */
    public static String getPickedRingTone(Uri uri)
    {
        if ((uri == null) || (RingtoneManager.isDefault(uri))) {
            return null;
        }
        return uri.toString();
    }

    public static Ringtone getRingTone(Context context, Uri uri)
    {
        return uri != null ? RingtoneManager.getRingtone(context, uri) : null;
    }

    public static void saveRingToneData(String ringTone, int rawContactId)
    {
        ContactAccessor.getInstance().saveRingtone(rawContactId, ringTone);
    }

    /**
     * Writes the ids one at a time in list order; an empty list writes nothing.
     */
    public static void saveRingToneData(String ringTone, List<Integer> rawContactIds)
    {
        Iterator<Integer> i = rawContactIds.iterator();
        while (i.hasNext())
        {
            int rawContactId = i.next().intValue();
            saveRingToneData(ringTone, rawContactId);
        }
    }

    public static class SaveRingToneTask
            extends AsyncTask<Void, Integer, Void>
    {
        private List<Integer> rawContactIds;
        private String ringTone;
        private Context context;
        private Toast finishToast;
        /**
         * Created in onPreExecute and dismissed in onPostExecute, so the dialog only exists when
         * the task runs through execute.
         */
        private Dialog waittingDialog;

        public SaveRingToneTask(Context context, String ringTone, List<Integer> rawContactIds, Toast toast)
        {
            this.rawContactIds = rawContactIds;
            this.ringTone = ringTone;
            this.context = context;
            finishToast = toast;
        }

        protected Void doInBackground(Void... params)
        {
            RingToneUtils.saveRingToneData(this.ringTone, this.rawContactIds);
            return null;
        }

        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // The observer stays closed during the save. It reopens after 500 ms, and an immediate
            // refresh is triggered.
            ContactsObserver.getInstance().reopenAfter(500L);
            ContactsObserver.getInstance().triggerImmediate();
            waittingDialog.dismiss();
            if (finishToast != null) {
                finishToast.show();
            }
        }

        protected void onPreExecute()
        {
            super.onPreExecute();
            ContactsObserver.getInstance().close();
            waittingDialog = new ProgressDialog(context, "正在设置铃声...");
            waittingDialog.setCancelable(false);
            waittingDialog.show();
        }
    }
}
