package com.chinamobile.contacts.im.contacts;

import android.accounts.OnAccountsUpdateListener;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.group.ContactGroupIndex;
import com.chinamobile.contacts.im.contacts.group.GroupManager;
import com.chinamobile.contacts.im.contacts.model.ContactItem2;
import com.chinamobile.contacts.im.contacts.util.GroupUtils;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.mms2.ContactDetailsListener;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.BaseAsyncTask;
import com.chinamobile.contacts.im.view.AspObservableScrollView;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.icloud.im.sync.model.ContactData;
import java.util.ArrayList;

/**
 * Contact editor screen: it loads a contact by raw contact id, keeps one list of ContactDataField
 * entries per kind, and saves on a background task, reporting the result through toasts and hint
 * dialogs.
 */
public class EditContactActivity extends ICloudActivity implements OnAccountsUpdateListener,
		TextWatcher, 
		View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener,
		AspObservableScrollView.ScrollViewListener
{
	public static final int[] phoneTypes = {2, 1, 3, 7, 5, 4, 13};
	public static final int[] emailTypes = {4, 1, 2, 3};
	public static final int[] ORGANIZATION_TYPES = {1, 2};
	public static final int[] eventTypes = {3, 1, 2};
	boolean dirty;
	private ContactItem2 contactData;
	private LayoutInflater inflater;
	private int editMode;
	private Context context;
	private ContactAccessor contactAccessor;
	private com.chinamobile.icloud.im.sync.data.ContactAccessor syncContactAccessor;
	private AspObservableScrollView scrollView;
	private ProgressDialog progressDialog;
	ContentResolver contentResolver;
	private ContactGroupIndex contactGroups;
	final int mode;
	private boolean photoEnabled;
	ArrayList<ContactDataField> emailEntries;
	ArrayList<ContactDataField> eventEntries;
	ArrayList<ContactDataField> noteEntries;
	ArrayList<ContactDataField> relationEntries;
	ArrayList<ContactDataField> sipEntries2;
	ArrayList<ContactDataField> groupEntries;
	ArrayList<ContactDataField> addressEntries2;
	ArrayList<ContactDataField> attributeEntries;
	ArrayList<ContactDataField> extraEntries2;
	ArrayList<ArrayList<ContactDataField>> allEntryLists;
	private ArrayList<Integer> groupIds;
	private int contactId;
	private int contactId2;
	private boolean nameEmpty;
	private int changeCount;
	private ContactData contact;
	private ArrayList<Integer> cachedGroupIds;
	boolean contactChangedFlag;
	private boolean returnToDetail;
	private boolean contactChanged;

	/**
	 * Loads the contact for a raw contact id in the background, then rebuilds the editor from it.
	 */
	private class LoadContactTask2 extends BaseAsyncTask{
		private int contactId;
		public LoadContactTask2(int contactId){
			this.contactId = contactId;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {
			contact = syncContactAccessor.loadContact(contentResolver, this.contactId);
			com.chinamobile.contacts.im.cloudserver.AlumniCardStore.fillCardInfo(context, contact);
			// Remember the previously edited raw contact before switching to the new one
			if(contactId2 > 0){
			  cachedGroupIds.add(contactId2);
			}
			contact.setContactId(this.contactId);
			contactId2 = this.contactId;
			// contactId2 holds the raw contact id and contactId the aggregate contact id derived
			// from it.
			EditContactActivity.this.contactId = contactAccessor.getContactIdFromRawContactId(contactId2);
			// The cast makes this remove the matching value rather than the element at that index;
			// it also keeps the raw contact now being edited out of the list.
			cachedGroupIds.remove((Integer)contactId2);
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			rebuildEntriesFromContact(contact, getIntent().getExtras());
			rebuildEntryViews();
			appendGroupNames(contactId2);
			// Edit mode is set only after the views are rebuilt from the loaded contact.
			editMode = 1;
		}
		
	}
	private class SaveContactTask extends BaseAsyncTask{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			

			com.chinamobile.contacts.im.helper.AppHelper.prepare(getApplicationContext());
			
			try {
				// Not cancelable so the dialog cannot be dismissed while the save runs; failures
				// to show it are ignored and the save still proceeds.
				progressDialog.setCancelable(false);
				if(!progressDialog.isShowing())
				   progressDialog.show();
			} catch (Exception e) {
			}	
			
			
			
		}

		@Override
		protected Object doInBackground(Object... params) {
			
			saveContact();
			// Removed ids are deleted only when the save found the contact present, the name set,
			// at least one change made, and photoEnabled true.
			if (!dirty && !nameEmpty & 0 != changeCount) {
				if(photoEnabled){
				     deleteRemovedIds();
                }
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Checks run in order: deleted contact, empty name, no changes, then photoEnabled
			// false. In the last two the dialog flag stays false, so only the progress dialog is
			// dismissed and the activity stays open.
			boolean showDialog = false;
			if (dirty) {
	            BaseToast.makeText(context,
	                   "该联系人已被删除，保存失败",
	                   10).show();
	            showDialog = true;
	        } else if (nameEmpty) {

	        	// Clearing this flag, together with nameEmpty, keeps the activity open below so a
	        	// name can be entered.
	        	contactChangedFlag = false;
                BaseToast.makeText(context,
                       "联系人姓名不能为空",
                       10).show();
                showDialog = true;
	        } else if (0 == changeCount) {
	        	showPermissionHint();
	        }
	        else if (!photoEnabled) {
	        	showPermissionHint();
	        }
	        else {
	            BaseToast.makeText(context,
	                    "保存成功",
	                    10).show();
	            if(editMode == 1){
	            	
	                // Group removal runs on a background executor after the success toast; it
	                // reads groupIds and contactId2 when it runs, not when it is queued.
	                Main.cachedExecutor.execute(new Runnable() {
						
						@Override
						public void run() {
							ArrayList<Integer> contactIds = new ArrayList<Integer>();
			        		contactIds.add(contactId2);
							// Remove the contact from the groups it no longer belongs to
							ArrayList<Integer> groupIds = GroupUtils.getRemovedGroupIds(EditContactActivity.this.groupIds, contactId2, contactGroups);
			        		if(!groupIds.isEmpty()){
			        			for(Integer groupId : groupIds){
			        				// Each group is updated both in GroupManager and through
			        				// ContactAccessor so the two stay in step.
			        				GroupManager.getInstance().removeContacts(groupId, contactIds);
			        				ContactAccessor.getInstance().deleteContactsFromGroup(groupId, contactIds);
			        			}
			        		}
							
						}
					});
	            	
	            }
	            showDialog = true;
	        }
			
			if(showDialog){
				try {
					progressDialog.setCancelable(true);
					progressDialog.dismiss();
					if(!TextUtils.isEmpty(getIntent().getStringExtra("ringtonguri"))){
						setResult(22);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Result code 22 is set whenever the activity was started with a "ringtonguri"
				// extra.
				if(!TextUtils.isEmpty(getIntent().getStringExtra("ringtonguri"))){
					setResult(22);
				}
				// After a change, either the detail screen opens or the activity finishes; without
				// one it finishes only when the name was not empty.
				if(contactChangedFlag){

					if(returnToDetail) {
						openContactDetail(contactData);
					}else{
						finish();
					}

				}else if(!nameEmpty){
					finish();
				}
			}else{

				try {
					progressDialog.setCancelable(true);
					progressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}		
		}
		
		/**
		 * Shows a hint dialog chosen by editMode: 2 uses the new-contact texts, while 0 and 1 use
		 * the edit texts. No dialog is shown for any other value.
		 */
		private void showPermissionHint() {
			if(editMode==1){
				final HintsDialog dialog = new HintsDialog(context,
						context.getString(R.string.competence_contact_edit_title),
						context.getString(R.string.competence_contact_edit));
				 dialog.setButton(new ContactDetailsListener(EditContactActivity.this.context, 1, 5),
						 R.string.competence_details);
				 dialog.setNegtiveButton(new BaseDialog.ButtonListener() {
					@Override
					public void OnPositiveButtonClickListener(String text) {
						dialog.dismiss();
					}
				});
				 dialog.setCanceledOnTouchOutside(false);
				 dialog.show();
			}
			else if(editMode==2){
				final HintsDialog dialog = new HintsDialog(context,
						context.getString(R.string.competence_contact_new_title),
						context.getString(R.string.competence_contact_new));
				 dialog.setButton(new ContactDetailsListener(EditContactActivity.this.context, 1, 4),
						 R.string.competence_details);
				 dialog.setNegtiveButton(new BaseDialog.ButtonListener() {
					@Override
					public void OnPositiveButtonClickListener(String text) {
						dialog.dismiss();
					}
				});
				 dialog.setCanceledOnTouchOutside(false);
				 dialog.show();
			}
			else if(editMode==0){
				final HintsDialog dialog = new HintsDialog(context,
						context.getString(R.string.competence_contact_edit_title),
						context.getString(R.string.competence_contact_edit));
				 dialog.setButton(new ContactDetailsListener(EditContactActivity.this.context, 1, 5),
						 R.string.competence_details);
				 dialog.setNegtiveButton(new BaseDialog.ButtonListener() {
					@Override
					public void OnPositiveButtonClickListener(String text) {
						dialog.dismiss();
					}
				});
				 dialog.setCanceledOnTouchOutside(false);
				 dialog.show();
			}
		    // Resets photoEnabled to true after any hint, so this flag does not block the next
		    // save.
		    EditContactActivity.this.photoEnabled=true;
		}
	};

	private static final class ContactDataField extends com.chinamobile.contacts.im.contacts.adapter.entry.BaseEntry implements Parcelable{
		
		public boolean isCloud = false; 
		public EditContactActivity activity;

		public View view;
		public String hint;
		public String hint2;
		public String column;
		public String contentDirectory;
		public String data1;
		public String data2;
		public int contentType;
		public int lines = 1;
		public boolean isPrimary;
		public boolean isDeleted = false;
		public boolean isStaticLabel = false;

		/**
		 * When false, getDisplayText ignores the view and returns data.
		 */
		public boolean syncDataWithView = true;
		public boolean isFromEnterprise = false;
		public int type;

		private ContactDataField() {
		}
		public ContactDataField(EditContactActivity activity) {
			this.activity = activity;
		}
		public ContactDataField(EditContactActivity activity, String label, int type, String data, Uri uri, long id) {
			isPrimary = false;
			this.label = label;
			this.type = type;
			this.data = data;
			this.uri = uri;
			this.id = id;
			this.activity = activity;
		}
		
		@Override
		public int describeContents() {
			return 0;
		}


		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Refreshes data from the on-screen text before writing, so parceling also changes
			// this entry's data in place.
			this.data = this.getDisplayText();
			// The write order here must match readFromParcel field for field; adding or reordering
			// a field means changing both.
			dest.writeString(hint);
			dest.writeString(hint2);
			dest.writeString(column);
			dest.writeString(contentDirectory);
			dest.writeString(data1);
			dest.writeString(data2);
			dest.writeInt(contentType);
			dest.writeInt(type);
			dest.writeInt(lines);
			// Booleans are written as 1 or 0 and read back as "== 1".
			dest.writeInt(isPrimary ? 1 : 0);
			dest.writeInt(isDeleted ? 1 : 0);
			dest.writeInt(isStaticLabel ? 1 : 0);
			dest.writeInt(syncDataWithView ? 1 : 0);
			dest.writeInt(isFromEnterprise ? 1 : 0);
			super.writeEntryToParcel(dest);
		}
		
		
		public static final Parcelable.Creator<ContactDataField> CREATOR = new
				Parcelable.Creator<ContactDataField>() {
		    @Override
		    public ContactDataField createFromParcel(Parcel p) {
		    	return readFromParcel(p);
		    }
		    @Override
		    public ContactDataField[] newArray(int size) {
		        return new ContactDataField[size];
		    }
		    
		    public ContactDataField readFromParcel(Parcel p) {
		    	// The private constructor leaves activity and view null, and isCloud is never
		    	// parceled, so a restored entry has isCloud false and no touch listener target.
		    	ContactDataField field = new ContactDataField();
		    	field.hint = p.readString();
		    	field.hint2 = p.readString();
		    	field.column = p.readString();
		    	field.contentDirectory = p.readString();
		    	field.data1 = p.readString();
		    	field.data2 = p.readString();
		    	field.contentType = p.readInt();
		    	field.type = p.readInt();
		    	field.lines = p.readInt();
		    	field.isPrimary = (p.readInt() == 1);
		    	field.isDeleted = (p.readInt() == 1);
		    	field.isStaticLabel = (p.readInt() == 1);
		    	field.syncDataWithView = (p.readInt() == 1);
		    	field.isFromEnterprise = (p.readInt() == 1);
		    	field.readEntryFromParcel(p);
		    	return field;
		    }
		};

		/**
		 * Update entry label view.
		 */

		public void updateLabel(Context context, int type, String label) {
			this.type = type;
			this.label = label;
			if(view != null){
				bindLabelView(context);
			}
		}

		/**
		 * Requires view to be non-null; updateLabel only calls it when a view is bound.
		 */
		public void bindLabelView(Context context) {
			
			TextView labelText = (TextView)view.findViewById(R.id.label);
			// A static label returns before the touch listener is set, so its label cannot be
			// tapped to change it.
			if(isStaticLabel){
				labelText.setText(label);
				return;
			}
			// type indexes the label array for this mimeType, so it must lie within that array's
			// bounds.
			labelText.setText(getTypeLabels(context, mimeType)[type]);

			LinearLayout layout = (LinearLayout) view.findViewById(R.id.label_layout);
			// Cloud entries hide the label image and get no touch listener.
			if(isCloud){
				view.findViewById(R.id.label_image).setVisibility(View.INVISIBLE);
			}else{
				layout.setOnTouchListener(activity);
			}
			
		}
		public String getDisplayText(){
			CharSequence s2 = null;
			// View text wins only while a view is bound and syncDataWithView is true; otherwise
			// data is used, and null is returned when neither exists.
			if(view != null && syncDataWithView && (s2=((TextView)view.findViewById(R.id.data)).getText()) != null){
				return s2.toString();
			}else if(data != null){
				return data.toString();
			}
			return null;
		}

		/**
		 * Builds a blank company entry with id 0 and no label, data, title or extra.
		 */
		public static final ContactDataField newCompanyEntry(EditContactActivity activity, Uri uri, int type) {
			return createCompanyEntry(activity, null,
					type, null, null, uri, 0L,null,null);

		}
		
		public static final  ContactDataField createCompanyEntry(
				EditContactActivity activity, String label, int type, String data, String extra, Uri uri, long id,String data1,String data2) {
			ContactDataField entry = new ContactDataField(activity, label, type, data, uri, id);
			entry.hint = activity.getString(R.string.ghostData_company);
			entry.hint2 = activity.getString(R.string.ghostData_title);
			entry.data2 = extra;
			entry.column = "company";
			entry.contentDirectory = "organizations";
			entry.mimeType = "vnd.android.cursor.item/organization";
			entry.contentType = 8193;
			entry.data1 = data1;
			entry.data2 = data2;
			return entry;

		}
		public static final ContactDataField newNicknameEntry(EditContactActivity activity, Uri uri,
				int type) {
			return createNicknameEntry(activity,null, type, null, uri, 0L);

		}
		public static final  ContactDataField createNicknameEntry(
				EditContactActivity activity, String label, int type, String data, Uri uri, long id) {
			ContactDataField entry = new ContactDataField(activity, label, type, data, uri, id);
			entry.hint = activity.getString(R.string.ghostData_nickname);
			entry.mimeType = "vnd.android.cursor.item/nickname";
			entry.contentType = 3;
			return entry;

		}
		public static final ContactDataField createNotesEntry(
				EditContactActivity activity, String data, Uri uri, int type) {
			ContactDataField entry = new ContactDataField(activity);
			entry.label = activity.getString(R.string.label_notes);
			entry.hint = activity.getString(R.string.ghostData_notes);
			entry.data = data;
			entry.uri = uri;
			entry.type = type;
			entry.column = "notes";
			entry.maxLines = 10;
			entry.lines = 2;
			entry.id = 0L;
			entry.mimeType = "vnd.android.cursor.item/note";
			entry.contentType = 147457;
			// Notes keep a fixed label and show 2 lines, growing up to 10.
			entry.isStaticLabel = true;
			return entry;

		}

		public static final ContactDataField newWebsiteEntry(EditContactActivity activity, Uri uri, int type) {
			return createWebsiteEntry(activity, null, type, null, uri, 0L);
		}

		public static final ContactDataField createWebsiteEntry(
				EditContactActivity activity, String label, int type, String data, Uri uri, long id) {
			ContactDataField entry = new ContactDataField(activity, label, type, data, uri, id);
			entry.hint = activity.getString(R.string.ghostData_web);
			entry.column = "number";
			entry.contentDirectory = "phones";
			entry.mimeType = "vnd.android.cursor.item/website";
			entry.contentType = 3;
			return entry;
		}

		/**
		 * Builds a blank, non-primary phone entry with id 0 and no label or data.
		 */
		public static final ContactDataField newPhoneEntry(EditContactActivity activity, Uri uri, int type) {
			return createPhoneEntry(activity, null, type, null, false, uri, 0L);
		}

		public static final ContactDataField createPhoneEntry(
				EditContactActivity activity, String label, int type, String data, boolean primary, Uri uri, long id) {
			ContactDataField entry = new ContactDataField(activity, label, type, data, uri, id);
			entry.hint = activity.getString(R.string.ghostData_phone);
			entry.column = "number";
			entry.contentDirectory = "phones";
			entry.mimeType = "vnd.android.cursor.item/phone_v2";
			entry.contentType = 3;
			entry.isPrimary = primary;
			return entry;
		}

		public static final ContactDataField newEventEntry(EditContactActivity activity, Uri uri, int type) {
			return createEventEntry(activity, null, type, null, uri, 0L);
		}

		public static final ContactDataField createEventEntry(
				EditContactActivity activity, String label, int type, String data, Uri uri, long id) {
			ContactDataField entry = new ContactDataField(activity, label, type, data, uri, id);
			entry.hint = activity.getString(R.string.ghostData_event);
			entry.column = "data";
			entry.contentDirectory = "contact_methods";
			entry.mimeType = "vnd.android.cursor.item/contact_event";
			entry.contentType = 16;
			return entry;
		}

		public static final ContactDataField newEmailEntry(EditContactActivity activity, Uri uri, int type) {
			return createEmailEntry(activity, null, type, null, uri, 0L);
		}

		public static final ContactDataField createEmailEntry(
				EditContactActivity activity, String label, int type, String data, Uri uri, long id) {
			ContactDataField entry = new ContactDataField(activity, label, type, data, uri, id);
			entry.hint = activity.getString(R.string.ghostData_email);
			entry.column = "data";
			entry.contentDirectory = "contact_methods";
			entry.mimeType = "vnd.android.cursor.item/email_v2";
			entry.contentType = 33;
			return entry;
		}

		public static final ContactDataField newPostalEntry(EditContactActivity activity, Uri uri, int type) {
			return createPostalEntry(activity, null, type, null, uri, 0L, null);
		}

		public static final ContactDataField createPostalEntry(
				EditContactActivity activity, String label, int type, String data, Uri uri, long id, String data1) {
			ContactDataField entry = new ContactDataField(activity, label, type, data, uri, id);
			entry.hint = activity.getString(R.string.ghostData_postal);
			entry.column = "data";
			entry.contentDirectory = "contact_methods";
			entry.mimeType = "vnd.android.cursor.item/postal-address_v2";
			entry.contentType = 139377;
			entry.maxLines = 4;
			// Postal entries show 2 lines and allow up to 4.
			entry.lines = 2;
			entry.data1 = data1;
			return entry;
		}

		public static final ContactDataField newImEntry(EditContactActivity activity, Uri uri, int type) {
			return createImEntry(activity, null, type, null, uri, 0L);
		}

		public static final ContactDataField createImEntry(
				EditContactActivity activity, String label, int type, String data, Uri uri, long id) {
			ContactDataField entry = new ContactDataField(activity, label, type, data, uri, id);
			entry.hint = activity.getString(R.string.ghostData_im);
			entry.column = "data";
			entry.contentDirectory = "contact_methods";
			entry.mimeType = "vnd.android.cursor.item/im";
			entry.contentType = 33;
			return entry;
		}

		@Override
		public String toString() {
			return "EditEntry [isCloud=" + isCloud + ", activity=" + activity + ", view=" + view + ", hint=" + hint
					+ ", hint2=" + hint2 + ", column=" + column + ", contentDirectory=" + contentDirectory
					+ ", data1=" + data1 + ", data2=" + data2 + ", contentType=" + contentType + ", type=" + type
					+ ", lines=" + lines + ", isPrimary=" + isPrimary + ", isDeleted=" + isDeleted
					+ ", isStaticLabel=" + isStaticLabel + ", syncDataWithView=" + syncDataWithView
					+ ", isFromEnterprise=" + isFromEnterprise + "]";
		}
	}

	/**
	 * Applies a label chosen from a list to one entry and marks the contact as changed.
	 */
	private final class LabelItemClickListener implements AdapterView.OnItemClickListener{
		ContactDataField entry;
		String[] labels;
		public LabelItemClickListener(ContactDataField entry, String[] labels) {
			this.entry = entry;
			this.labels = labels;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Only one birthday event is allowed per contact
			if(entry.mimeType.equals("vnd.android.cursor.item/contact_event")){
				if(labels[position].equals("生日")){
					// Picking the birthday label when one already exists returns before
					// contactChanged is set, so the label stays as it was.
					if(hasBirthdayEvent()){
						return;
					}
				}
			}
			contactChanged = true;
			// position is stored as the type as well as picking the label, so the labels list must
			// be in the same order as the type labels bindLabelView indexes.
			entry.updateLabel(EditContactActivity.this, position, labels[position]);
		}

	}
}
