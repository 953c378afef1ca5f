/*
 * Stores the per-message download state of MMS rows in the "st" column and decides whether
 * downloads are deferred. A lazily created singleton tracks an auto-download flag derived from the
 * auto-retrieval and roaming preferences. A preference listener and a SERVICE_STATE broadcast
 * receiver both update that flag while holding a lock on the instance. markState loads the PDU,
 * deletes expired notifications that are entering the downloading state, and toasts permanent
 * failures. Otherwise it stores the state, adding a deferred bit when auto-download is off, and
 * getState reads the state back with that bit masked off.
 */
package com.chinamobile.contacts.im.mms2.utils;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.model.CachedContact;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.view.BaseToast;
import com.google.android.mms.MmsException;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.NotificationInd;
import com.google.android.mms.pdu.PduPersister;
import com.google.android.mms.pdu.SendReq;
import com.google.android.mms.util.SqliteWrapper;

/**
 * Manages the state of MMS downloads.
 */
public class DownloadManager {
    private static final String TAG = "DownloadManager";
    private static final boolean LOCAL_LOGV = false;
    private static final boolean DEBUG = false;

    /** Add this value to download state to defer an auto-download */
    private static final int DEFERRED_MASK = 0x04;

    /**
     * Download states written to the "st" column by markState and compared against what getState
     * returns.
     */
    public static final int STATE_UNSTARTED = 0x80;
    public static final int STATE_DOWNLOADING = 0x81;
    public static final int STATE_TRANSIENT_FAILURE = 0x82;
    public static final int STATE_PERMANENT_FAILURE = 0x87;

    /** Pre-downloading */
    public static final int STATE_PRE_DOWNLOADING = 0x86;

    static private DownloadManager sInstance;
    private final Context mContext;
    /**
     * Written by both listeners under the instance lock, and read without locking by isAuto and
     * markState.
     */
    private boolean mAutoDownload;
    private final SharedPreferences mPreferences;
    private final SharedPreferences.OnSharedPreferenceChangeListener mPreferencesChangeListener =
        new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            // Only the two retrieval keys recompute the flag, and on this path the roaming status
            // comes from isRoaming() rather than from the broadcast.
            if ("pref_key_mms_auto_retrieval".equals(key)
                    || "pref_key_mms_retrieval_during_roaming".equals(key)) {
                // Locks on the singleton, the same monitor the roaming receiver uses.
                synchronized (sInstance) {
                    mAutoDownload = getAutoDownloadState(prefs);
                }
            }
        }
    };

    private final BroadcastReceiver mRoamingStateListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.intent.action.SERVICE_STATE".equals(intent.getAction())) {
                // The broadcast's roaming extra is used in place of isRoaming() for this
                // recomputation; a missing extra reads as false.
                boolean isRoaming = intent.getExtras().getBoolean("roaming");
                if (DownloadManager.sInstance != null) {
                    synchronized (DownloadManager.sInstance) {
                        mAutoDownload = getAutoDownloadState(mPreferences, isRoaming);
                    }
                }
            }
        }
    };

    /**
     * Registers both listeners and then computes the initial flag; nothing in this class
     * unregisters them.
     */
    private DownloadManager(Context context) {
        mContext = context;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        mPreferences.registerOnSharedPreferenceChangeListener(mPreferencesChangeListener);
        mContext.registerReceiver(mRoamingStateListener,
                new IntentFilter("android.intent.action.SERVICE_STATE"));
        mAutoDownload = getAutoDownloadState(mPreferences);
    }
    
    public boolean isAuto(){
    	return mAutoDownload;
    }

    /**
     * Logs a warning but still replaces any existing instance.
     */
    private static void init(Context context) {
        if (sInstance != null) {
            Logger2.warn(TAG, "Already initialized.");
        }
        sInstance = new DownloadManager(context);
    }

    /**
     * Creates the singleton on first use, with App.getInstance() as its context.
     */
    public static DownloadManager getInstance() {
        if (sInstance == null) {
            init(App.getInstance());
        }
        return sInstance;
    }

    static boolean getAutoDownloadState(SharedPreferences prefs) {
        return getAutoDownloadState(prefs, isRoaming());
    }

    /**
     * With auto retrieval off, the result is false; with it on and no roaming, the result is true;
     * with it on while roaming, the result is roamingAllowed. Auto retrieval defaults to on and
     * roaming retrieval to off, so with no saved preferences a roaming device gets false.
     */
    static boolean getAutoDownloadState(SharedPreferences prefs, boolean roaming) {
        if (prefs.getBoolean(
                "pref_key_mms_auto_retrieval", true)) {
            boolean roamingAllowed = prefs.getBoolean("pref_key_mms_retrieval_during_roaming", false);
            if (!roaming) {
                return true;
            } else if (roamingAllowed) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    static boolean isRoaming() {
        // The two literals differ, so this returns false on every call.
        return "true".equals("false") ? true : false;
    }

    /**
     * Stores the download state of the message.
     * @param uri the MMS message URI in the database
     * @param state the current state of the message
     */
    public void markState(Uri uri, int state) {
    	// A null URI is ignored and no state is written.
    	if(uri == null)
    		return;
        try {
			// Any load failure, including a PDU that is neither a SendReq nor a NotificationInd
			// (the cast throws), is logged by the catches below and leaves st unchanged.
			GenericPdu pdu = PduPersister.getPduPersister(mContext).load(uri);
			// Outgoing send requests are never marked.
			if(pdu instanceof SendReq){
				return;
			}else{
				NotificationInd ni = (NotificationInd)pdu;
				// The expiry is compared in seconds, hence the division: an expiry of 1000 against
				// a clock of 1001000 ms (1001 s) counts as expired. The check applies only when
				// the new state is STATE_DOWNLOADING.
				if(ni.getExpiry()<(System.currentTimeMillis()/1000)&&state==STATE_DOWNLOADING){//已过期
					try{
						// A Toast needs a running Looper, so off the main thread it is handed to the
						// main thread.
						if(Looper.myLooper()!=Looper.getMainLooper() ) {
							MmsUiThreads.getInstance().mmsToast(mContext, mContext.getString(R.string.dl_expired_notification), Toast.LENGTH_LONG);
						}else {
							BaseToast.makeText(mContext, R.string.dl_expired_notification, Toast.LENGTH_LONG).show();
						}
					}catch(Exception ex) {
						ex.printStackTrace();
					}
					// An expired notification is removed instead of being marked.
					SqliteWrapper.delete(mContext, mContext.getContentResolver(), uri, null, null);
					return;
				}
			}
			
		} catch (MmsException e) {
			Logger2.errorWithCause(TAG, e.getMessage(), e);
			return;
		}catch (Exception ex) {
			Logger2.errorWithCause(TAG, ex.getMessage(), ex);
			return;
		}
        // A permanent failure is stored without the deferred bit, after a toast naming the subject
        // and sender built by getMessage.
        if(state == STATE_PERMANENT_FAILURE) {
        	try{
				MmsUiThreads.getInstance().mmsToast(mContext, getMessage(uri), Toast.LENGTH_LONG);
			}catch (MmsException ex){
				ex.printStackTrace();
			}
        }else if (!mAutoDownload) {
            // For example, STATE_UNSTARTED 0x80 is stored as 0x84 while auto-download is off.
            state |= DEFERRED_MASK;
        }
        // Only the st column of the row the URI points to is updated.
        ContentValues values = new ContentValues(1);
        values.put("st", state);
        SqliteWrapper.update(mContext, mContext.getContentResolver(),
                uri, values, null, null);
    }
    
    /**
     * Any failure while showing the toast is logged and swallowed.
     */
    public void showErrorCodeToast(int id){
    	try {
			MmsUiThreads.getInstance().mmsToast(mContext, mContext.getString(id), Toast.LENGTH_LONG);
		} catch (Exception e) {
			Logger2.error(TAG, "Caught an exception in showErrorCodeToast");
		}
    }
    
    /**
     * Loads the PDU again to build the failure text from its subject and sender, falling back to
     * the no-subject and unknown-sender strings. The cast requires the row to hold a
     * NotificationInd.
     */
    private String getMessage(Uri uri) throws MmsException {
        // Look up the subject of the message and the sender.
        PduPersister p = PduPersister.getPduPersister(mContext);
        NotificationInd ni = (NotificationInd) p.load(uri);
        String subject = null;
        EncodedStringValue subjectEnc = ni.getSubject();
        if (subjectEnc != null) {
            subject = subjectEnc.getString();
        } else {
            subject = mContext.getString(R.string.no_subject);
        }
        
        String location;
        EncodedStringValue from = ni.getFrom();

        if (from != null) {
            // The sender address is resolved to a contact display name through CachedContact.
            location = CachedContact.getContact(from.getString()).getDisplayName();
        } else {
            location = mContext.getString(R.string.unknown_sender);
        }
        return mContext.getString(R.string.dl_failure_notification, subject, location);
    }

    /**
     * Gets the state of the message
     * @return the current state of the message
     */
    public int getState(Uri uri) {
        Cursor cursor = null;
        try {
            cursor = SqliteWrapper.query(mContext, mContext.getContentResolver(),
                    uri, new String[]{"st"}, null, null, null);
            // For example, a stored 0x84 reads back as 0x80, which is STATE_UNSTARTED.
            if (cursor != null && cursor.moveToFirst()) {
                // Mask off the deferred bit.
                return cursor.getInt(0) & ~DEFERRED_MASK;
            }
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // A missing row, an empty cursor or a query error all report STATE_UNSTARTED.
        return STATE_UNSTARTED;
    }
}
