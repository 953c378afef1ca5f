package com.chinamobile.contacts.im.contacts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.adapter.ContactSuggestionAdapter;
import com.chinamobile.contacts.im.contacts.repository.ContactLinker;
import com.chinamobile.contacts.im.contacts.repository.GroupTitleUtils;
import com.chinamobile.contacts.im.mms2.utils.MessageUtils;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.ContextMenuAdapter;
import com.chinamobile.contacts.im.utils.ImageCropUtils;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.utils.PermissionRequestHelper;
import com.chinamobile.contacts.im.utils.PermissionUtils;
import com.chinamobile.contacts.im.utils.StyleIcons;
import com.chinamobile.contacts.im.utils.TitleBarUtils;
import com.chinamobile.contacts.im.view.AspObservableScrollView;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.ContextMenuDialog;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.icloud.im.sync.model.ContactData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Activity for the user to create or edit a contact
 */
public class EditContactActivity extends ICloudActivity implements
		OnAccountsUpdateListener, TextWatcher, View.OnClickListener,
		View.OnFocusChangeListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener,AspObservableScrollView.ScrollViewListener {

	public static final int[] phoneTypes = { CommonDataKinds.Phone.TYPE_MOBILE,
			CommonDataKinds.Phone.TYPE_HOME, CommonDataKinds.Phone.TYPE_WORK,
			CommonDataKinds.Phone.TYPE_OTHER,
			CommonDataKinds.Phone.TYPE_FAX_HOME,
			CommonDataKinds.Phone.TYPE_FAX_WORK,
			CommonDataKinds.Phone.TYPE_OTHER_FAX, };

	public static final int[] emailTypes = {//
	CommonDataKinds.Email.TYPE_MOBILE,//
			CommonDataKinds.Email.TYPE_HOME,//
			CommonDataKinds.Email.TYPE_WORK,//
			CommonDataKinds.Email.TYPE_OTHER,//
	};

	public static final int[] postalTypes = {//
	CommonDataKinds.StructuredPostal.TYPE_HOME,//
			CommonDataKinds.StructuredPostal.TYPE_WORK,//
			CommonDataKinds.StructuredPostal.TYPE_OTHER,//
	};

	private LayoutInflater inflater;
	final int mode;
	boolean dirty;

	private ImageView headIcon;
	private EditText nameEditText;
	private EditText companyEditText;
	private EditText depEditText;
	private EditText jobEditText;
	private TextView callShowLabel;
	private TextView ringtoneLabel;
	private TextView groupLabel;
	private RelativeLayout photoContainer;
	private LinearLayout callShowLayout2;
	private LinearLayout groupLayout;
	private LinearLayout extraLayout;
	private CheckBox starredCheckBox;
	private View titleBar;
	private int callShowId;
	private String accountName;
	private String defaultRing;
	private byte[] photoBytes;
	private boolean hasPhoto;
	private File photoFile;
	private File tempPhotoFile;
	ArrayList<ImageView> avatarViews;
	HashMap<Integer, ViewGroup> sectionViews;
	boolean contactChangedFlag;

	ArrayList<ContactDataField> phoneEntries;
	ArrayList<ContactDataField> emailEntries;
	ArrayList<ContactDataField> addressEntries;
	ArrayList<ContactDataField> organizationEntries;
	ArrayList<ContactDataField> nicknameEntries;
	ArrayList<ContactDataField> imEntries;
	ArrayList<ContactDataField> websiteEntries;
	ArrayList<ContactDataField> noteEntries;

	private ContextMenuAdapter helper;
	private ContextMenuDialog contextMenu;
	private Context context;
	private boolean photoChanged;
	private boolean contactChanged;
	private ArrayList<Integer> groupIds;
	private Uri cropUri;
	private File cropFile;
	ContentResolver contentResolver;

	private ArrayList<Account> accounts;

	private ContactData contact;

	ContactSuggestionAdapter.Callback suggestionCallback;

	private final String[] moodNames;

	private final class LabelItemClickListener implements
			AdapterView.OnItemClickListener {
		ContactDataField entry;
		String[] labels;
		public LabelItemClickListener(ContactDataField entry, String[] labels) {
			this.entry = entry;
			this.labels = labels;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int which, long id) {
			// A second birthday is refused; the label stays as it was and the contact is not
			// marked changed.
			if (entry.mimeType.equals(CommonDataKinds.Event.CONTENT_ITEM_TYPE) &&
					 labels[which].equals("生日") && hasBirthdayEvent()) {
				return;	
			}
			contactChanged = true;
			entry.setLabel(EditContactActivity.this, which, labels[which]);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Every request below reads the returned intent, so a cancelled or failed result is
		// dropped here and the current edits stay as they were.
		if (resultCode != RESULT_OK) {
			return;
		}
		
		switch (requestCode) {
		case 5: // group selection
			try {
				contactChanged  = true;
				if (groupIds != null) {
					groupIds.clear();
				}
				// The returned list replaces the previous selection outright; a missing or empty
				// extra means the contact is shown as ungrouped.
				groupIds = data.getIntegerArrayListExtra("GROUP_IDS_KEY");
				
				if (groupIds == null || groupIds.isEmpty()) {
					groupLabel.setText("未分组");
					break;
				}
				
				StringBuffer sb = new StringBuffer();
				for (int index = 0; index < groupIds.size(); index++) {
                    appendGroupTitle(context, groupIds.get(index), sb);
				}
				// appendGroupTitle ends every title with a comma, so the last one is stripped:
				// groups "A" and "B" build "A,B," and show "A,B".
				if (sb.toString().length() > 0 && sb.toString().lastIndexOf(
						",") == sb.toString().length() - 1) {
					groupLabel.setText(sb.toString().substring(0,
							sb.toString().length() - 1));
					LogUtils.log("sb.tostring()", sb.toString());
					LogUtils.log(
							"sb.toString().substring(0,sb.toString().length() - 1)",
							sb.toString().substring(0,
									sb.toString().length() - 1));
				} else {
					groupLabel.setText(sb.toString());
				}
			} catch (Exception e) {

			}
			break;
		case 3023: // ringtone picked
			try {
				contactChanged  = true;
				Uri ringtoneUri = data
						.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				// The field named accountName holds the chosen ringtone as a string. A null URI
				// still marks the contact changed and falls back to the default ring label.
				accountName = ContactLinker.toRingtoneString(ringtoneUri);
				if (ringtoneUri != null) {
					Ringtone ringtone = ContactLinker.getRingtone(
							context, ringtoneUri);
					LogUtils.log("ringtone name:****",
							ringtone.getTitle(context));
					ringtoneLabel.setText(ringtone.getTitle(context));
				} else {
					ringtoneLabel.setText(defaultRing);
				}
			} catch (Exception e) {

			}
			break;
		case 11001: // call show selected
			try {
				// A missing extra gives -1, which refreshCallShowLabel shows as entry 0.
				callShowId = data.getIntExtra("callshow", -1);
				if(callShowLayout2 != null)
				callShowLayout2.setBackground(new BitmapDrawable(
			             ImageLoader.getInstance().loadImageSync("drawable://"+ StyleIcons
			     				.getDrawableId(callShowId))));
			
				refreshCallShowLabel();
			
			} catch (Exception e) {

			}
			break;
		case 160: // local photo picked, crop it
			try {
				if (ContactDetailActivity.isSdCardMounted()) {
					if (PermissionUtils.hasPermissions(App.getAppContext(),
							PermissionUtils.STORAGE)) {
						// The crop result is written to this fixed file on external storage, and
						// request 162 decodes it from the same cropUri.
						cropUri = Uri.fromFile(new File(Environment
								.getExternalStorageDirectory().getPath()
								+ "/crop_photo.jpg"));
						Uri uri = Uri.parse(ImageCropUtils.getPath(this,
								data.getData()));
						// From API 24 a file URI passed to another app throws, so the source goes
						// through the app's FileProvider instead.
						if(Build.VERSION.SDK_INT >= 24){
							uri = FileProvider.getUriForFile(this, "com.chinamobile.contacts.im.fileprovider", new File(uri.getPath()));
						}
						// Asks for a 1:1 crop scaled to 92x92, returned under request code 162.
						ImageCropUtils.startCrop(this, uri, cropUri, 1,
								1, 92, 92, 162);
					} else {
						BaseToast.makeText(this, "请先允许存储权限", Toast.LENGTH_LONG).show();
					}
				} else {
					BaseToast.makeText(this, "设备没有SD卡！",Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				
			}
			break;
		case 162: // cropped photo
			try {
				Bitmap bitmap = ImageCropUtils.decodeUriAsBitmap(cropUri, this);
				// A failed decode keeps the old photo and leaves the change flags untouched.
				if (bitmap != null) {
					photoChanged = true;
					contactChanged = true;
					setPhotoBitmap(bitmap);
				}
			} catch (Exception e) {
				
			}
			break;
		case 3021: // crop of a taken photo
			try {
				if (data != null) {
					EventTracker.onEvent(context, "contactCreate_set_headPhoto_success");
					// Tries three sources in turn: the file the crop wrote, the inline "data"
					// bitmap, then the returned URI scaled to 92x92. If all are null the
					// placeholder is shown, but the flags are still set.
					Bitmap bitmap = decodeBitmap(Uri.fromFile(tempPhotoFile));
					if (bitmap == null) {
						bitmap = data.getParcelableExtra("data");
					}
					if (bitmap == null && data.getData() != null) {
						bitmap = MessageUtils.getMmsImage(
								data.getData(), EditContactActivity.this, true, 92, 92);
					}
					photoChanged = true;
					contactChanged = true;
					setPhotoBitmap(bitmap);
					LogUtils.log("EditContactActivity", hashCode() + "setPhotoBitmap->mContactChanged = true");
				}
			} catch (Exception e) {

			}
			break;
		case 3024: // photo taken
			try {
				EventTracker.onEvent(context, "contactCreate_set_headPhoto_success");
				// When the camera did not write photoFile, its thumbnail from the extras is saved
				// there so the crop has an input.
				if (!photoFile.exists()) {
					ImageCropUtils.saveBitmap((Bitmap) data.getExtras().get(
							"data"), photoFile);
				}
				cropPhoto(photoFile);
			} catch (Exception e) {

			}
			break;
		}
	}

	void refreshCallShowLabel() {
		if (callShowLabel != null) {
			// -1 (none chosen) maps to index 0, so moodNames must have an entry for every id the
			// call show screen can return.
			int id = this.callShowId;
			int index = id != -1 ? id : 0;
			callShowLabel.setText(moodNames[index]);
		}
	}

	public void setPhotoBitmap(Bitmap bitmap) {

		// A null bitmap only resets the view; photoBytes and hasPhoto keep their earlier values.
		if (bitmap == null) {
			photoContainer.setBackgroundResource(R.drawable.edit_contact_head_icon);
			headIcon.setVisibility(View.GONE);
			return;
		}

		photoContainer.setBackgroundResource(R.drawable.icon_border2);
		headIcon.setVisibility(View.VISIBLE);

		final int photoSize = bitmap.getWidth();
		final int photoHeight = bitmap.getHeight();
		final ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			// PNG is lossless and ignores the quality value. These bytes are what
			// onSaveInstanceState keeps under "headPhoto".
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			photoBytes = os.toByteArray();
			os.flush();
			os.close();
			headIcon.setImageBitmap(AppUtils.toRoundBitmap(bitmap,
					true));
			hasPhoto = true;
		} catch (IOException ioe) {
			LogUtils.e("EditContactActivity", "Unable to serialize photo: " + ioe.toString());
		}

	}

	private void cropPhoto(File file) {
		try {
			// Scanning makes the new file known to the media store before another app is asked to
			// open it.
			MediaScannerConnection.scanFile(this, new String[] { file.getAbsolutePath() }, new String[] { null }, null);
			
			Intent intent = buildCropIntent(Uri.fromFile(file));
			// The crop result comes back as 3021, which reads tempPhotoFile first.
			startActivityForResult(intent, 3021);
		} catch (Exception e) {
			LogUtils.log("EditContactActivity", "Cannot crop image", e);
		}
	}

	public Intent buildCropIntent(Uri data) {

		Intent localIntent = new Intent("com.android.camera.action.CROP");
			try {
				// Expects a file: URI; any other form fails here and leaves cropFile unchanged.
				cropFile = new File(new URI(data.toString()));
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		// Up to API 23 the file URI is passed as is. Later versions need a content URI with a read
		// grant.
		if (Build.VERSION.SDK_INT <= 23) {
			localIntent.setDataAndType(data, "image/*");
		} else {
			data = FileProvider.getUriForFile(this, "com.chinamobile.contacts.im.fileprovider", cropFile);
			localIntent.setDataAndType(data, "image/*");
			localIntent.putExtra("noFaceDetection", true);
			localIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		localIntent.putExtra("crop", "true");
		localIntent.putExtra("aspectX", 1);
		localIntent.putExtra("aspectY", 1);
		localIntent.putExtra("outputX", 92);
		localIntent.putExtra("outputY", 92);

		// The crop app writes to tempPhotoFile rather than returning the bitmap inline.
		localIntent.putExtra("return-data", false);
		localIntent.putExtra("output", Uri.fromFile(tempPhotoFile));

		localIntent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		localIntent.putExtra("noFaceDetection", true);
		return localIntent;

	}

	@Override
	public boolean onTouch(final View v, MotionEvent event) {
		// DOWN is not consumed, so the view still gets the rest of the gesture.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			event.getY();
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			switch (v.getId()) {
			case R.id.edit_contact_callshow_layout: {
				// A saved contact opens the call show editor by its raw contact URI. A new contact
				// has no id yet, so the typed name, organisation and first phone are passed
				// instead.
				if (null != contact
						&& !Intent.ACTION_INSERT.equals(getIntent()
								.getAction())) {
					Uri uri = ContentUris.withAppendedId(
							ContactsContract.RawContacts.CONTENT_URI, contact.getContactId());
					Intent intent = new Intent(this.context,
							EditCallShowActivity.class);
					intent.setAction(Intent.ACTION_EDIT);
					intent.setData(uri);
					intent.putExtra("EDIT_DATA", true);
					intent.setClass(this.context, EditCallShowActivity.class);
					startActivityForResult(intent, 11001);
				} else {
					String phoneNumber = "";
					if (phoneEntries.size() > 0) {
						EditText phone = (EditText) phoneEntries.get(0).view
								.findViewById(R.id.data);
						if (!TextUtils.isEmpty(phone.getText().toString()
								.trim())) {
							phoneNumber = phone.getText().toString().trim();
						}
					}

					Intent intent = new Intent(this.context,
							EditCallShowActivity.class);
					intent.putExtra("name", nameEditText.getText()
							.toString());
					// Department and job are joined with no separator: "Acme", "Sales", "Lead"
					// gives "Acme SalesLead".
					intent.putExtra("Org",
							companyEditText.getText() + " "
									+ depEditText.getText()
									+ jobEditText.getText());
					intent.putExtra("phone", phoneNumber);
					intent.putExtra("CallShowValue", callShowId);
					intent.setClass(this.context, EditCallShowActivity.class);
					startActivityForResult(intent, 11001);
				}
				break;
			}
			case R.id.edit_contact_group_layout:
				startGroupSelection();
				break;
			case R.id.edit_contact_ringtone_layout:
				launchAccountSelection();
				break;
			case R.id.label_layout: {
				ContactDataField field = entryFromView(v);
				if (field != null) {
					String[] labels = getTypeLabels(this, field.mimeType);
					// A field with only one type label opens no menu.
					if (labels.length == 1) {
						return false;
					}
					LabelItemClickListener listener = new LabelItemClickListener(
							field, labels);
					helper = new ContextMenuAdapter(context, labels);
					helper.setCheckable(true);
					contextMenu = new ContextMenuDialog(context, helper,
							listener, context.getString(R.string.selectLabel));
					contextMenu.show();
				}
				break;
			}
			default:
				break;
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(event.getY() - 0) > 85) {
			hideKeyboard();
		}

		// Touches are never consumed here.
		return false;
	}

	@Override
	public void onAccountsUpdated(Account[] accounts) {

		LogUtils.d("EditContactActivity", "Account list update detected");

		// Clear out any account-related state that we have.
		this.accounts.clear();
		AccountManager.get(this).getAuthenticatorTypes();
		for (int i = 0; i < accounts.length; i++) {
			this.accounts.add(accounts[i]);
			LogUtils.log("EditContactActivity", "mAccounts:" + accounts[i].name
					+ ",a.type:" + accounts[i].type);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}

	private void clearNameFocus() {
		// In Android, setFocusableInTouchMode(true) also makes the view focusable, so it can take
		// focus from the name field.
		callShowLayout2.setFocusable(false);
		callShowLayout2.setFocusableInTouchMode(true);
		nameEditText.clearFocus();
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard only when an input method is active and some view holds focus.
		if (imm.isActive()) {
			View focus = this.getCurrentFocus();
			if (focus != null) {
				imm.hideSoftInputFromWindow(focus.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	private void showTypeDialog() {
		String[] titles = getTitleItems();
		HashMap<String, Integer> map = buildTitleIndexMap();
		helper = new ContextMenuAdapter(context, titles, map);
		contextMenu = new ContextMenuDialog(context, helper,
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						LogUtils.log("LOGIN", "ID=" + id);
						addField((int) id, true, true);
					}
				}, context.getString(R.string.chooseType));
		contextMenu.show();
	}

	private HashMap<String, Integer> buildTitleIndexMap() {
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		// Maps each title to its index in the full resource array, because the menu list is
		// shorter after removals. Duplicate titles keep the later index.
		String[] titles = getResources().getStringArray(R.array.edit_contact_item_titles);

		for (int i = 0; i < titles.length; i++) {
			map.put(titles[i], i);
		}
		return map;
	}

	private String[] getTitleItems() {
		ArrayList<String> options = new ArrayList<String>();
		String[] strs = getResources().getStringArray(R.array.edit_contact_item_titles);
		/*add contact item titles in order */
		for (int i = 0; i < strs.length; i++) {
			options.add(strs[i]);
		}
		// Indexes 9, 10 and 11 must exist in edit_contact_item_titles. The group and extra entries
		// are left out while their sections are already visible.
		if (groupLayout.getVisibility() == View.VISIBLE) {
			removeItem(options, strs[9]);
		}
		if (extraLayout.getVisibility() == View.VISIBLE) {
			removeItem(options, strs[10]);
		}
		/*the item at index 11 is never offered*/
		removeItem(options, strs[11]);

		String[] array = new String[options.size()];
		for (int i = 0; i < options.size(); i++) {
			array[i] = options.get(i);
		}
		return array;
	}

	/**
	 * Removes every equal entry, so titles that are the same drop out together.
	 */
	private void removeItem(ArrayList<String> options, String item) {
		Iterator<String> it = options.iterator();
		while (it.hasNext()) {
			String s = it.next();
			if (s.equals(item)) {
				it.remove();
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the starred box marks the contact changed.
		if (buttonView == starredCheckBox) {
			contactChanged = true;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		String name = nameEditText.getText().toString();
		outState.putString("mNameView", name);
		
		// ContactDataField must be Parcelable for these lists to survive recreation.
		outState.putParcelableArrayList("mPhoneEntries", phoneEntries);
		outState.putParcelableArrayList("mEmailEntries", emailEntries);
		outState.putParcelableArrayList("mPostalEntries", addressEntries);
		outState.putParcelableArrayList("mOrgEntries", organizationEntries);
		outState.putParcelableArrayList("mNicknameEntries", nicknameEntries);
		outState.putParcelableArrayList("mImEntries", imEntries);
		outState.putParcelableArrayList("mWebEntries", websiteEntries);
		outState.putParcelableArrayList("mNoteEntries", noteEntries);
		// Stored as a path string, or null when no photo file was made.
		outState.putString("filepath", photoFile != null ? photoFile.toString()
				: null);
		outState.putBoolean("mPhotoChanged", photoChanged);
		outState.putBoolean("mContactChanged", contactChanged);
		LogUtils.log("EditContactActivity", "onSaveInstanceState mContactChanged:"
				+ contactChanged);

		outState.putByteArray("headPhoto", photoBytes);

	}

    private void appendGroupTitle(Context context, long groupId, StringBuffer sb) {
        try {
            ContentResolver resolver = context.getContentResolver();
            Cursor groupCursor = resolver.query(
                    ContactsContract.Groups.CONTENT_URI,
                    new String[]{ContactsContract.Groups.TITLE},
                    ContactsContract.Groups._ID + "=?",
                    new String[]{String.valueOf(groupId)}, null);
            String title = "";
            // A missing group or an empty title is shown as "未分组".
            if (groupCursor.moveToFirst()) {
                title = groupCursor.getString(groupCursor.getColumnIndex(ContactsContract.Groups.TITLE));
            }
            if (TextUtils.isEmpty(title)) {
                title = "未分组";
            } else {
                // Below SDK 19 getDisplayTitle runs on the title twice, once here and once in the
                // append.
                if (AppUtils.getSdkVersion() < 19) {
                    title = GroupTitleUtils.getDisplayTitle(title);
                }
            }
            // Each title is followed by a comma. A failing query adds nothing, because the
            // exception is swallowed.
            sb.append(GroupTitleUtils.getDisplayTitle(title) + ",");
            groupCursor.close();
        } catch (Exception ex) {
        }
    }

    @Override
    public void onScrollChanged(AspObservableScrollView who, int x, int y, int oldx, int oldy){
        TitleBarUtils.onScroll(titleBar, callShowLayout2, x, y, oldx, oldy);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2002) {
            try {
                ArrayList<String> deniedList = PermissionRequestHelper.getDeniedPermissions(permissions, grantResults, -1);
                // A null result counts as a denial; photo picking starts only when nothing was
                // refused.
                if (deniedList == null || !deniedList.isEmpty()) {
                    showPermissionNotice(deniedList);
                } else {
                    pickPhotoSource();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showPermissionNotice(ArrayList<String> permissionList) {
        String title = getString(R.string.permission_notice_title);
        // The notice explains the camera permission used for the contact photo. The button adds no
        // action of its own.
        String content = getString(R.string.permission_notice_content,"相机权限 \n此权限用于设置联系人头像\n");
        HintsDialog dlg = new HintsDialog(this, HintsDialog.STYLE_SINGLE_BUTTON, title, content);
        dlg.show();
        dlg.setButton(new BaseDialog.ButtonListener() {

            @Override
            public void OnPositiveButtonClickListener(String inputText) {

            }
        });
    }

}
