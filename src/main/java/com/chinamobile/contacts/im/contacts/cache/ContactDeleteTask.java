/*
 * Deletes a chosen set of contacts behind a progress dialog, then refreshes the caches and reports
 * the outcome. onPreExecute closes the contacts observer and shows the dialog. doInBackground and
 * onPostExecute only forward to deleteInBackground and onDeleteFinished. The background step may
 * copy the contacts to the recycle bin, drops them from memory, deletes them from the database and
 * asks the cache to load again. The finishing step reopens the observer, republishes the visible
 * contacts, shows a toast or a failure dialog, and may close the activity.
 */
package com.chinamobile.contacts.im.contacts.cache;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.ContactsCheckActivity;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.mms2.ContactGroupAction;
import com.chinamobile.contacts.im.observer.ContactsObserver;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.prefs.SideBarPrefs;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;

import java.util.List;

/**
 * Deletes contacts in the background. The observer is paused in onPreExecute and resumed after
 * completion, so the cache does not reload in the middle of the delete.
 */
public class ContactDeleteTask extends MainExecutorTask {
    
    private Context context;
    private List<Integer> contactIds;
    private boolean clearAll = false;
    /**
     * Written by the background step and read afterwards. A value of 0 leads to the failure dialog
     * and keeps a clear-all screen open.
     */
    private int deletedCount = 0;
    private ProgressDialog progressDialog;
    private ContentResolver resolver;
    private boolean simOnly;
    
    public interface DeleteCallback {
    	void onComplete(Object result);
    }
    
    private DeleteCallback callback;
    
    /**
     * The id list is kept as given, not copied, so changes the caller makes to it before the
     * background step runs change what gets deleted.
     */
    public ContactDeleteTask(Context context, ContentResolver resolver, List<Integer> ids, boolean clearAll) {
        this.context = context;
        this.contactIds = ids;
        this.clearAll = clearAll;
        this.resolver = resolver;
    }
    
    public void setCallback(DeleteCallback callback) {
    	this.callback = callback;
    }
    
    /**
     * Memory is purged first so the list updates right away. If the database delete reports 0
     * rows, it is retried once after 200 ms. The cache is then reloaded from the database.
     */
    protected Void deleteInBackground(Void... arg0) {
    	// Worked out from the ids before anything is deleted. The result toast depends on it
    	// rather than on the delete count.
    	simOnly = isSimContactsOnly();
    	// The recycle bin copy needs both settings on, and it runs while the rows still exist in
    	// the database.
    	if (contactIds.size() > 0 && SettingsPrefs.isContactRecycleBin(context)
    			&& SideBarPrefs.getContactRecoverySwitch(context)) {
            com.chinamobile.contacts.im.contacts.cancel.ContactCache.cacheContactsById(resolver, context, contactIds);
    	}
        // Removes the ids from the full, starred and merged lists and sets
        // ContactListView.defaultEnabled, without touching the database.
        ContactCache.getInstance().removeFromCache(resolver, contactIds);
        deletedCount = ContactAccessor.getInstance().deleteContactsByDb(contactIds);
        if (deletedCount == 0) {
            try {
                Thread.sleep(200);
                deletedCount = ContactAccessor.getInstance().deleteContactsByDb(contactIds);
            } catch (InterruptedException e) {
				e.printStackTrace();
			}
        }

        // Brings memory back in line with whatever the database now holds, including any rows the
        // delete missed.
        ContactCache.getInstance().load();
        return null;
    }
    
    /**
     * The progress dialog is dismissed inside a try block, because the activity may already be
     * gone.
     */
    protected void onDeleteFinished(Void result) {
        super.onPostExecute(result);
        if(callback != null) {
        	// The callback receives the id list itself, not the number of deleted rows.
        	callback.onComplete(contactIds);
        }
        try {
            // Cancelable was turned off in onPreExecute and is turned back on before the dialog is
            // dismissed.
            progressDialog.setCancelable(true);
            progressDialog.dismiss();
        } catch(Exception e) {
            
        }
        
		    // Pairs with close() in onPreExecute. Leaving this out would keep the observer closed
		    // after the task ends.
		    ContactsObserver.getInstance().open();
		    ContactsObserver.getInstance().triggerImmediate();
		    // The list cache is filled from getVisibleContacts(), so it puts starred entries first
		    // and follows the smart merge setting.
		    ContactListCache.doUpdate().save(ContactCache.getInstance().getVisibleContacts());
		    ContactListCache.doUpdate().notifyListeners(true);
			ContactCache.getInstance().notifyListeners(true);
			showResultToast();
		// After a clear-all, the screen closes only if something was actually deleted.
		if(clearAll) {
			if(deletedCount != 0) {
				((Activity)context).finish();
			}
		} 
    }

    private void showResultToast() {
    	if(simOnly) {
    		// Shown whenever every id was 0 or less, even if the database delete counted rows.
    		BaseToast.makeText(context, "很抱歉，SIM卡联系人无法删除", 0).show();
    		ContactsCheckActivity.isChanged = false;
    	} else {
    		if (deletedCount == 0) {
    			ContactsCheckActivity.isChanged = false;
    			showDeleteFailedDialog();
            } else {
            	ContactsCheckActivity.isChanged = true;
            	if (SettingsPrefs.isContactRecycleBin(context) &&
            			SideBarPrefs.getContactRecoverySwitch(context)) {
            		BaseToast.makeText(context, "联系人已删除并移入回收站", 0).show();
            	} else {
            		BaseToast.makeText(context, "联系人已删除", 0).show();
            	}
            }
    	}
    }
    
	private void showDeleteFailedDialog() {
		final HintsDialog dialog = new HintsDialog(context,
        		context.getString(R.string.competence_contact_delete_title), 
        			context.getString(R.string.competence_contact_delete));
        dialog.setButton(new ContactGroupAction(context, 1, 6), R.string.competence_details);
        dialog.setNegtiveButton(new BaseDialog.ButtonListener() {
            @Override
            public void OnPositiveButtonClickListener(String data) {
            	ClickStatistics.recordClick(context, "deleteContactfaildiaglog_cancel");
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
	}

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ContactsObserver.getInstance().close();
        if (clearAll) {
            progressDialog = new ProgressDialog(context, "正在清空联系人...");
        } else {
            progressDialog = new ProgressDialog(context, "正在删除联系人...");
        }
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
    
    @Override
    protected Object doInBackground(Object[] objs) {
    	return deleteInBackground((Void[]) objs);
    }

    @Override
    protected void onPostExecute(Object arg0) {
    	onDeleteFinished((Void) arg0);
    }

    
    /**
     * True only if every id is 0 or less, which is how SIM contacts are told apart here. An empty
     * or null list gives false.
     */
    private boolean isSimContactsOnly() {
    	boolean isSim = false;
    	if(contactIds != null && contactIds.size() > 0) {
	    	for(Integer raw : contactIds) {
	    		// For ids [-3, 5] the scan stops at 5 and gives false. For [0, -2] it gives true.
	    		if(raw.intValue() > 0) {
	    			isSim = false;
	    			break;
	    		} else {
	    			isSim = true;
	    		}
	    	}
    	}
    	return isSim;
    }
}
