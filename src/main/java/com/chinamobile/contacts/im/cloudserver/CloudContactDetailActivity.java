/*
 * Shows the signed-in account's stored contact card as a read-only detail screen, and hands
 * editing off to EditCloudContactActivity. onCreate loads the card's contact row and its data rows
 * into per-kind DetailItem lists (loadContact, or initNewContact for a new card). buildSections
 * then turns those lists into views and copies them into the static DetailContact. LoadCardTask
 * fetches the card through JsonRpcInvoker and, on success, SaveCardTask stores it and reloads the
 * screen. The static editMode and contact fields, and SideMenuHeader.alumniCard, are shared state
 * that the tasks, the title-bar buttons and onResume all read and change.
 */
package com.chinamobile.contacts.im.cloudserver;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.alumni.util.JsonRpcInvoker;
import com.chinamobile.contacts.im.alumni.model.AlumniCard;
import com.chinamobile.contacts.im.cloudserver.DetailItems.BaseDetailItem;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.common.PermissionUtils;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.contacts.model.DetailContact;
import com.chinamobile.contacts.im.contacts.model.ContactItem2;
import com.chinamobile.contacts.im.contacts.utils.ContactUtils;
import com.chinamobile.contacts.im.contacts.view.QrCodeDialog;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.enterpriseContact.data.EnterpriseDataManager;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.mms2.view.SentMmsView;
import com.chinamobile.contacts.im.mobilecard.CardMode;
import com.chinamobile.contacts.im.provider.IContacts;
import com.chinamobile.contacts.im.setting.BrowserActivity;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.sync.model.SessionInfo;
import com.chinamobile.contacts.im.theme.style.TitleBarStyler;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.CloudCardBgUtils;
import com.chinamobile.contacts.im.utils.TitleBarUtils;
import com.chinamobile.contacts.im.view.ListDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.icloud.im.sync.model.NamedSyncItem;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.chinamobile.icloud.im.sync.model.OrganizationInfo;
import com.chinamobile.icloud.im.sync.model.SingleValue;
import com.jeremyfeinstein.slidingmenu.lib.SideMenuHeader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import com.chinamobile.contacts.im.utils.DetailListAdapter;
import com.chinamobile.contacts.im.utils.LabeledText;

public final class CloudContactDetailActivity extends ICloudActivity implements OnFocusChangeListener, OnClickListener, TextWatcher {
	private static final File cameraDir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	/**
	 * Shared across instances: onDestroy and openEditor set it to null, and populateContact
	 * creates a fresh DetailContact when it finds null. It is also what the QR dialog and
	 * EnterpriseDataManager.upload receive.
	 */
	private static DetailContact contact = new DetailContact();
	/**
	 * createEmail appends one entry per email row it builds, and nothing here clears it, so the
	 * list grows on every reload.
	 */
	public static List<NamedSyncItem> emailList = new ArrayList<NamedSyncItem>();
	
	// 0: none, 1: edit, 2: insert
	public static int editMode = 0;
	/**
	 * accountId, photoId, syncFlag and style are filled from the contact row by loadContact.
	 * initNewContact sets syncFlag to 1 and style to 0 instead.
	 */
	String accountId;
	String photoId;
    String account;
	int syncFlag;

	int style;
	/**
	 * Points at the card's contact row in iContacts. refreshCard and SaveCardTask can repoint it
	 * at the stored card's contact id, and deleteListener, loadContact and populateContact all
	 * query or delete through it.
	 */
	private Uri contactUri;
	private LayoutInflater inflater;
	private ContentResolver resolver;
	private IcloudActionBar actionBar;
	private Context context;
	private LinearLayout listLayout;
	private TextView nameView;
	private TextView accountNameView;
	private TextView accountCheckView;
	private ImageView bgImage;
	private ImageView photoImage;
	private ImageView scanButton;
	private ViewGroup photoLayout;
	private Bitmap photoBitmap;
	private File photoFile;
	private boolean hasPhotoImage = false;
	private boolean hasPhoto = false;
	/**
	 * Set in onPause and cleared in onResume. LoadCardTask checks it so it does not show a
	 * progress dialog while the screen is paused.
	 */
	private boolean paused;
	
	/**
	 * Reset to false at the end of each loadContact. Set to true by afterTextChanged when the name
	 * view's text changes after the listener is attached.
	 */
	private boolean dirty = false;
	private LinearLayout phoneLayout;
	private LinearLayout faxLayout;
	private LinearLayout emailLayout;
	private LinearLayout addressLayout;
	private LinearLayout imLayout;
	private LinearLayout noteLayout;
	private LinearLayout organizationLayout;
	private LinearLayout genderLayout;
	private LinearLayout birthdayLayout;
	private LinearLayout webLayout;

	private TextView companyView; // 公司、职位
	private ArrayList<DetailItem> phoneItems = new ArrayList<DetailItem>();
	private ArrayList<DetailItem> faxItems = new ArrayList<DetailItem>();
	private ArrayList<DetailItem> emailItems = new ArrayList<DetailItem>();
	private ArrayList<DetailItem> genderItems = new ArrayList<DetailItem>();
	private ArrayList<DetailItem> birthdayItems = new ArrayList<DetailItem>();
	private ArrayList<DetailItem> imItems = new ArrayList<DetailItem>();
	private ArrayList<DetailItem> addressItems = new ArrayList<DetailItem>();
	private ArrayList<DetailItem> organizationItems = new ArrayList<DetailItem>();
	private ArrayList<DetailItem> websiteItems = new ArrayList<DetailItem>();
	private ArrayList<DetailItem> noteItems = new ArrayList<DetailItem>();
	private ArrayList<DetailItem> otherItems = new ArrayList<DetailItem>();

	/**
	 * Filled once by registerSections in a fixed order. loadContact and initNewContact clear every
	 * list through it before refilling, so a new list must be registered there to get cleared.
	 */
	private ArrayList<ArrayList<DetailItem>> sectionLists = new ArrayList<ArrayList<DetailItem>>();
    private ImageView vipEnter;
    private ImageView qrButton;
    private String networkErrorMessage = "请检查网络配置";
    private ContactItem2 contactModel = new ContactItem2();

	/**
	 * Positive button of dialog id 2: deletes the row at contactUri and closes the screen.
	 */
	private DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			resolver.delete(contactUri, null, null);
			finish();
		}
	};
	/**
	 * hasNote keeps loadContact to the first note row and stops a default note being added on top
	 * of a real one. SaveCardTask resets it before reloading. hasMobile is never reset here, so
	 * once a phone row has been seen, later loads do not add the blank placeholder phone.
	 */
	private boolean hasNote = false;
	String mobile;
	private boolean hasMobile = false;
	private boolean hasBirthday = false;
	private boolean hasGender = false;

	/**
	 * Returns -1 whenever the left item is a gender row (type 104). For every other left item the
	 * condition compares lhs with itself and so returns 0.
	 */
	protected Comparator<DetailItem> kindComparator = new Comparator<DetailItem>() {
		@Override
		public int compare(DetailItem lhs, DetailItem rhs) {
			if (lhs.type == 104) {
				return -1;
			}
			if (lhs.type == lhs.type) {
				return 0;
			}
			return 1;
		}
	};

	@Override
	public void onClick(View v) {
		// Dispatches clicks for the VIP entry and for the QR image. The checkable id is matched
		// but does nothing.
		switch (v.getId()) {
		case R.id.cloud_card_vip_enter:
			startVipPage();
			break;
		case R.id.img_only:
			// In insert mode (editMode 2) there is no card to encode yet, so the QR button opens
			// the insert editor instead of a dialog.
			if (editMode == 2) {
				EventTracker.onEvent(this, "cloudServer_QRcode");
				
				startInsert();
			} else {
				// Upload failures are only printed, so the QR dialog still opens with whatever the
				// static contact holds.
				try {
					EnterpriseDataManager.upload(contact);
				} catch(Exception e) {
					e.printStackTrace();
				}
				// photoBitmap may be null when the contact has no photo, and AppUtils.resizeBitmap
				// receives it as is.
				QrCodeDialog dialog = new QrCodeDialog(context, contact, AppUtils.resizeBitmap(photoBitmap));
				dialog.show();
			}
			break;
		case R.id.checkable:
			break;
		}
	}

	private void startVipPage() {
		EventTracker.onEvent(context,"cloud_card_vip_clicked");
		EventTracker.onEvent(context,"cloudServer_vip_entrance");
	      // Opens BrowserActivity on the VIP page with the account token, endpoint id, app version
	      // and channel.
	      Intent toVipPage = new Intent(this,BrowserActivity.class);
	        String token = ContactAccessor.getAuth(context).getToken();
	        String endpointId = AppUtils.getEndpointId(context);
	        // The parameters are appended directly after ServerUrls.IM_VIP_URL with no separator
	        // added, so that constant supplies whatever precedes "token=". Values are appended
	        // without encoding.
	        StringBuilder url = new StringBuilder();
	        url.append(ServerUrls.IM_VIP_URL);
	        url.append("token=");
	        url.append(token);
	        url.append("&endpointId=");
	        url.append(endpointId);
	        url.append("&version=");
	        url.append(AppUtils.getVersionName(context));
	        url.append("&channel=");
	        url.append(AppUtils.getChannel(context));
	        toVipPage.putExtra("url",url.toString());
	        toVipPage.putExtra("title",getResources().getString(R.string.slidingmenu_item_vip));
	        startActivity(toVipPage);
	}

	/**
	 * With no photo, the image view is hidden and the layout shows the default head icon. With a
	 * photo, only the scale type is set here, and the caller makes the view visible and sets the
	 * bitmap.
	 */
	private void updatePhotoState(boolean hasPhoto) {
		this.hasPhotoImage = hasPhoto;
		if (hasPhotoImage) {
			photoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			photoImage.setVisibility(View.GONE);
			photoLayout.setBackgroundResource(R.drawable.edit_contact_head_icon);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// registerSections must run before any load, because loadContact and initNewContact clear
		// the lists through sectionLists.
		resolver = getContentResolver();
		registerSections();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_cloud_contact_detail);
		setContext(this);
		bindContactLayouts();

		inflater = getLayoutInflater();

		actionBar = getIcloudActionBar();
		// The stock action bar is configured here and then hidden by setupTitleBar, which uses the
		// layout's own title bar.
		actionBar.setNavigationMode(3);

		bgImage = (ImageView) findViewById(R.id.call_show_bg);
		listLayout = (LinearLayout) findViewById(R.id.list);
		nameView = (TextView) findViewById(R.id.contact_detail_name);
		organizationLayout = (LinearLayout) findViewById(R.id.contect_detail_organization_ll);
		companyView = (TextView) findViewById(R.id.contect_detail_company);
		photoImage = (ImageView) findViewById(R.id.photoImage);
		photoImage.setOnClickListener(this);
		
		scanButton = (ImageView) findViewById(R.id.scan_editcontact);


		photoLayout = (ViewGroup) findViewById(R.id.photoImage_layout);
		photoLayout.setOnClickListener(this);

		accountNameView = (TextView)findViewById(R.id.account_name);
		accountCheckView = (TextView)findViewById(R.id.account_check);
		accountCheckView.setText("已关闭");
		vipEnter = (ImageView) findViewById(R.id.cloud_card_vip_enter);
		vipEnter.setOnClickListener(this);
		qrButton = (ImageView)findViewById(R.id.img_only);
		qrButton.setOnClickListener(this);
		
		if (PermissionUtils.isVipEnabled(context)) {
			vipEnter.setVisibility(View.VISIBLE);
		} else {
			vipEnter.setVisibility(View.GONE);
		}

		this.setHasOptionsMenu(false);

		// Reset on each create because the field is static and may still hold another instance's
		// mode. It becomes 1 for ACTION_EDIT and 2 for ACTION_INSERT, and stays 0 for any other
		// action or a missing data Uri.
		editMode = 0;

		Intent intent = getIntent();
		String action = intent.getAction();
		contactUri = intent.getData();
		Bundle bundle = intent.getExtras();
		account = bundle.getString("account");
		mobile = bundle.getString("mobile");
		
		// The header shows the mobile extra when present and falls back to the account extra.
		if (mobile != null) {
			accountNameView.setText(mobile);
		} else {
			accountNameView.setText(account);
		}
		
		// Must run before the edit/insert branch: it loads SideMenuHeader.alumniCard, and when no
		// card is stored it launches the insert editor and finishes this screen.
		setupTitleBar();

		if (contactUri != null) {
			if (action.equals(Intent.ACTION_EDIT)) {
				// Loading is skipped when restoring from saved state. editMode is still set so
				// that onResume's refreshCard reloads in edit mode.
				if (savedInstanceState == null) {
					this.loadContact(this.getIntent().getExtras());
					buildSections();
					new LoadCardTask(this).executeOnMainExecutor();
				}
				editMode = 1;
			} else if (action.equals(Intent.ACTION_INSERT)) {
				if (savedInstanceState == null) {
					this.initNewContact(this.getIntent().getExtras());
					buildSections();
					new LoadCardTask(this).executeOnMainExecutor();
				}
				editMode = 2;
			}
		}
		
		// The scan button is shown only in insert mode and only while AppPrefs2 has scanning
		// enabled. startInsert turns that preference off.
		if (editMode == 2) {
			boolean showScan = AppPrefs2.isScanEnabled(context);
			if (showScan) {
				scanButton.setVisibility(View.VISIBLE);
			} else {
				scanButton.setVisibility(View.GONE);
			}
		} else {
			scanButton.setVisibility(View.GONE);
		}
		
		// Any action other than edit or insert, or a missing data Uri, leaves editMode at 0 and
		// closes the screen right away.
		if (editMode == 0) {
			finish();
		}
	}

	private void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Both editor launches share these extras. The account comes from AppUtils.getCurrentAccount,
	 * not from this screen's own account extra.
	 */
	private Intent createEditIntent() {
		Intent intent = new Intent(this, EditCloudContactActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("account", AppUtils.getCurrentAccount(this));
		bundle.putString("mobile", mobile);
		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * Loads the stored card for the current account into SideMenuHeader.alumniCard. Both the edit button and
	 * populateContact read it.
	 */
	private void setupTitleBar() {
		actionBar.setVisibility(View.GONE, false);
		View titleBar = findViewById(R.id.titlebar);
		TextView iab_title = (TextView)titleBar.findViewById(R.id.iab_title);
		iab_title.setTextColor(Color.parseColor("#ffffff"));
		iab_title.setTextSize(16);

		TitleBarStyler.apply(context, titleBar);
		SideMenuHeader.alumniCard = ICloudContactManager.getCardByAccount(this, AppUtils.getCurrentAccount(this));
		TitleBarUtils.setLeftButton(titleBar, R.drawable.iab_icloud_contact_back, "我的名片", new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// The edit button opens the editor on the stored card's contact when a card exists, and
		// otherwise starts an insert. In insert mode it always inserts.
		TitleBarUtils.setRightButton(titleBar, R.drawable.iab_icloud_contact_edit, new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				EventTracker.onEvent(context, "side_bar_cloud_card_edit");
				if (editMode == 2) {
					startInsert();
				} else {
					if (SideMenuHeader.alumniCard != null) {
						openEditor(SideMenuHeader.alumniCard);
					} else {
						startInsert();
					}
				}
			}
		});
		if (SideMenuHeader.alumniCard == null) {
			startInsert();
			this.finish();
		}
	}

	/**
	 * Builds an ACTION_EDIT intent on iContacts with the card's contact id appended. Afterwards
	 * the static contact is set to null, so the next populateContact starts from a new
	 * DetailContact.
	 */
	private void openEditor(AlumniCard card) {
		Intent intent = this.createEditIntent();
		intent.setAction(Intent.ACTION_EDIT);
		Integer contactId = card.getContactId();
		Uri uri = ContentUris.withAppendedId(IContacts.iContacts.CONTENT_URI, contactId);
		if (uri != null) {
			intent.setData(ContentUris.withAppendedId(IContacts.iContacts.CONTENT_URI, contactId));
		}
		startActivity(intent);
        contact = null;
	}

	/**
	 * Launches the editor with ACTION_INSERT on the iContacts content Uri. It also turns the scan
	 * preference off, so the scan button stays hidden on later insert screens.
	 */
	private void startInsert() {
		if (scanButton != null) {
			scanButton.setVisibility(View.GONE);
		}
		AppPrefs2.setScanEnabled(context, false);
		Intent intent = createEditIntent();
		intent.setAction(Intent.ACTION_INSERT);
		intent.setData(IContacts.iContacts.CONTENT_URI);
		startActivity(intent);
	}
	
	/**
	 * Called from onCreate and again at the start of every buildSections, so the layout fields
	 * always refer to the current content view.
	 */
	private void bindContactLayouts() {
		phoneLayout = (LinearLayout) findViewById(R.id.contact_detail_phone_layout);
		emailLayout = (LinearLayout) findViewById(R.id.contact_detail_email_layout);
		genderLayout = (LinearLayout) findViewById(R.id.contact_detail_gender_layout);
		addressLayout = (LinearLayout) findViewById(R.id.contact_detail_address_layout);
		faxLayout = (LinearLayout) findViewById(R.id.contact_detail_fax_layout);
		birthdayLayout = (LinearLayout) findViewById(R.id.contact_detail_birthday_layout);
		imLayout = (LinearLayout) findViewById(R.id.contact_detail_im_layout);
		webLayout = (LinearLayout) findViewById(R.id.contact_detail_web_layout);
		noteLayout = (LinearLayout) findViewById(R.id.contact_detail_note_layout);
	}

	private void registerSections() {
		this.sectionLists.add(this.phoneItems);
		this.sectionLists.add(this.faxItems);
		this.sectionLists.add(this.emailItems);
		this.sectionLists.add(this.genderItems);
		this.sectionLists.add(this.birthdayItems);
		this.sectionLists.add(this.imItems);
		this.sectionLists.add(this.addressItems);
		this.sectionLists.add(this.organizationItems);
		this.sectionLists.add(this.websiteItems);
		this.sectionLists.add(this.noteItems);
		this.sectionLists.add(this.otherItems);
	}

	@Override
	protected void onResume() {
		super.onResume();

		refreshCard();
        paused = false;
	}

	/**
	 * On each resume in insert mode, an already stored card has its contact row deleted. In edit
	 * mode, contactUri is repointed at the stored card's contact, the rows are reloaded, and a new
	 * LoadCardTask starts. Any exception is swallowed, so a failed refresh leaves the screen as it
	 * was.
	 */
	private void refreshCard() {
		try {
			if (editMode == 2) {
				AlumniCard card = ICloudContactManager.getCardByAccount(this.context, AppUtils.getCurrentAccount(this.context));
				if (card != null) {
					contactUri = ContentUris.withAppendedId(IContacts.iContacts.CONTENT_URI, card.getContactId());
					resolver.delete(contactUri, null, null);
				}
			} else if (editMode == 1) {
				AlumniCard card = ICloudContactManager.getCardByAccount(this.context, AppUtils.getCurrentAccount(this.context));
				if (card != null) {
					contactUri = ContentUris.withAppendedId(IContacts.iContacts.CONTENT_URI, card.getContactId());
				}
				this.loadContact(this.getIntent().getExtras());
				buildSections();
				new LoadCardTask(this).executeOnMainExecutor();
			}
		} catch (Exception e) {
		}
	}

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }
	
	@Override
	protected void onDestroy() {
		if (photoBitmap != null && !photoBitmap.isRecycled()) {
			photoBitmap.recycle();
		}
        // Clears the shared static contact so the next screen starts from a fresh DetailContact.
        CloudContactDetailActivity.contact = null;
		super.onDestroy();
	}

    /**
     * Copies the displayed data into the static DetailContact. It must run after addPhoneRows,
     * which fills contactModel's phone list. Returns early, after making sure contact is not null,
     * when the model is null.
     */
    private void populateContact(ContactItem2 contactModel) {
        try {
        	if (contact == null) {
        		contact = new DetailContact();
        	}
            if (contactModel == null) {
            	return;
            }
            contact.getStructuredName().setDisplayName(contactModel.getName());
            
            List<ActivatableItem> phones = new ArrayList<>();
            // The stored card's number goes first as a type-2 phone. Then contactModel's phones
            // (type 1) are added, then a type-2 copy of every phone data row. For example, a card
            // number plus one saved mobile gives three entries, with the mobile appearing twice.
            if (SideMenuHeader.alumniCard != null) {
            	// 默认填入自己的手机号
            	ActivatableItem phone = new ActivatableItem();
            	phone.setNumber(SideMenuHeader.alumniCard.getNumber());
            	phone.setType(2);
            	phones.add(0, phone);
            	contact.setPhones(phones);
            }
            
            phones.addAll(contactModel.getPhones()); // 后加入的
            contact.setPhones(phones);

            resolver = context.getContentResolver();
            
	    	// Rows come newest id first ("_id DESC"). Kinds that call a setter per row, such as
	    	// websites, end up holding the value from the row read last, which is the one with the
	    	// smallest _id.
	    	Cursor dataList = resolver.query(IContacts.iData.CONTENT_URI, null, "contact_id="
                    + ContentUris.parseId(contactUri), null, "_id DESC");
	    	if(dataList != null && dataList.moveToFirst()) {
	    		int _id = dataList.getColumnIndex("_id");
	            int contact_id = dataList.getColumnIndex("contact_id");
	            int mimetype = dataList.getColumnIndex("mimetype");
	            int data1 = dataList.getColumnIndex("data1");
	            int data2 = dataList.getColumnIndex("data2");
	            int data3 = dataList.getColumnIndex("data3");
	            int data4 = dataList.getColumnIndex("data4");
	            int data15 = dataList.getColumnIndex("data15");
	            int is_primary = dataList.getColumnIndex("is_primary");
	            
	            List<NamedSyncItem> emails = new ArrayList<>();
	            List<OrganizationInfo> organizations = new ArrayList<>();
	            do {
	            	int _type = dataList.getInt(mimetype);	            	
	            	int _typeId = dataList.getInt(data2);
	            	String _data1 = dataList.getString(data1);
	            	String _data3 = dataList.getString(data3);
	            	String _data4 = dataList.getString(data4);
	            	int _contact_id = dataList.getInt(contact_id);
	                long _is_primary = dataList.getLong(is_primary);
	            	
	            	// Maps is_primary to -1, 0 or 1 by sign. For example, -5 gives -1, 0 gives 0
	            	// and 7 gives 1.
	            	int _d10 = _is_primary < 0 ? -1 : (_is_primary == 0 ? 0: 1);
	            	int _d = dataList.getInt(_id);
	            	
	            	//获得id的uri
	            	Uri dataUri = ContentUris.withAppendedId(IContacts.iData.CONTENT_URI, _d);
	            	// When at least one organization row exists, this list replaces the one
	            	// updateOrganization set earlier in buildSections. data1, data3 and data4 go
	            	// to name, company and department.
	            	if (_type == 4) {
	            		/**
	            		 * 公司
	            		 */
	            		OrganizationInfo organization = new OrganizationInfo();
	            		organization.setName(_data1);
	            		organization.setCompany(_data3);
	            		organization.setDepartment(_data4);
	            		organizations.add(organization);
	            		contact.setOrganizations(organizations);
	            	} else if (_type == 7) {
	            		// A new one-element list on each website row, so only one website
	            		// survives, namely the one from the row read last.
	            		List<SingleValue> websiteFields = new ArrayList<SingleValue>();
	            		SingleValue websiteField = new SingleValue();
	            		websiteField.setUrl(_data1);
	            		websiteFields.add(websiteField);
	            		contact.setWebsites(websiteFields);
	            	} else if(_type == 5) {
	            		/**
	                     * 电话
	                     */
	            		ActivatableItem phone = new ActivatableItem();
	            		phone.setNumber(_data1);
	            		phone.setType(2);
	            		phones.add(phone);
	            		contact.setPhones(phones);
	            	} else if(_type == 1) {
	            		/**
	                     * 邮件
	                     */
	            		NamedSyncItem email = new NamedSyncItem();
	            		email.setAddress(_data1);
	            		email.setType(4);
	            		emails.add(email);
	            		contact.setEmails(emails);
	            	} 
	            } while (dataList.moveToNext());
	    	}
	    	// The cursor is closed here on both the empty and the filled path. Any exception is
	    	// printed and the contact keeps whatever fields were set before it.
	    	AppUtils.closeCursor(dataList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
	}
	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Keeps the pending photo file path across recreation. onRestoreInstanceState restores it
		// only when no file is set yet and the saved path is not empty.
		if (savedInstanceState != null) {
	        savedInstanceState.putString("filepath", photoFile != null ? photoFile.toString() : null);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (photoFile == null && savedInstanceState != null) {
	        String filepath = savedInstanceState.getString("filepath");
	        if (!TextUtils.isEmpty(filepath)) {
				photoFile = new File(filepath);
	        }
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 2 is handled: a non-cancelable delete confirmation whose OK button runs
		// deleteListener. Other ids go to the superclass.
		switch (id) {
		case (2):
			return new AlertDialog.Builder(this).setTitle("删除").setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage("将会删除此联系人。").setNegativeButton(android.R.string.cancel, null).setPositiveButton(android.R.string.ok, deleteListener)
					.setCancelable(false).create();
		}

		return super.onCreateDialog(id);
	}

	/**
	 * Maps a data kind code to a label array: 1, 2, 3, 4 and 5 use platform arrays, 7 uses the
	 * app's web types, and any other code, 6 included, gets the app's other labels. loadContact
	 * uses only kind 3, indexing it with the decoded IM value.
	 */
	private static String[] labelsForType(Context context, int kind) {
		Resources r = context.getResources();
		String[] array;

		switch (kind) {
		case 1:
			array = r.getStringArray(android.R.array.emailAddressTypes);
			break;
		case 2:
			array = r.getStringArray(android.R.array.postalAddressTypes);
			break;
		case 3:
			array = r.getStringArray(android.R.array.imProtocols);
			break;
		case 4:
			array = r.getStringArray(android.R.array.organizationTypes);
			break;
		case 5:
			array = r.getStringArray(android.R.array.phoneTypes);
			break;
		case 7:
			array = r.getStringArray(R.array.webTypes);
			break;
		default:
			array = r.getStringArray(R.array.otherLabels);
		}

		return array;
	}

	private void loadContact(Bundle bundle) {
		// When contactUri matches no row, the cursor is closed at the end and the screen finishes
		// without filling any section.
		Cursor cursor = resolver.query(contactUri, null, null, null, null);
		Uri uri;
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getColumnIndex("display_name");
			int accountIdColumn = cursor.getColumnIndex("account_id");
			int photo = cursor.getColumnIndex("photo");
			int photoIdColumn = cursor.getColumnIndex("photo_id");
			int ringTone = cursor.getColumnIndex("ringtone");
			int sendToVoicemail = cursor.getColumnIndex("send_to_voicemail");
			int syncColumn = cursor.getColumnIndex("sync_flag");
			int styleColumn = cursor.getColumnIndex("style");
			int birthdayColumn = cursor.getColumnIndex("birthday");
			int genderColumn = cursor.getColumnIndex("gender");

			// Every column is read before loadPhoto, because openPhotoStream closes this cursor
			// once it has read the photo blob.
			String name = cursor.getString(id);
			accountId = cursor.getString(accountIdColumn);
			photoId = cursor.getString(photoIdColumn);
			syncFlag = cursor.getInt(syncColumn);
			style = ContactUtils.filterCallshowId(cursor.getInt(styleColumn));
			String birthday = cursor.getString(birthdayColumn);
			String gender = cursor.getString(genderColumn);

			bgImage.setImageResource(CloudCardBgUtils.getCloudCardBgRes(style));

			// The sync status text has only two states: the "on" text when sync_flag is exactly 1,
			// and the "off" text for any other value.
			if (syncFlag == 1) {
				accountCheckView.setText("已开启");
			} else {
				accountCheckView.setText("已关闭");
			}

			cursor.getString(ringTone);
			cursor.getString(sendToVoicemail);

			contactModel.setName(name);
			String shownName = name;
			// Names longer than 10 characters are cut for display. A 12-character name shows its
			// first 10 characters plus "...", while contactModel keeps the full name.
			if (name != null && name.length() > 10) {
				shownName = name.substring(0, 10) + "...";
			}

			nameView.setText(shownName);
			// The listener is attached after setText, so the initial name does not set dirty. It
			// is attached again on every load.
			nameView.addTextChangedListener(this);
			this.photoBitmap = CloudContactDetailActivity.loadPhoto(resolver, cursor, photo, null);
			if (this.photoBitmap == null) {
				updatePhotoState(false);
			} else {
				updatePhotoState(true);
				photoImage.setVisibility(View.VISIBLE);
				photoImage.setImageBitmap(AppUtils.resizeBitmap(this.photoBitmap));
				photoLayout.setBackgroundResource(R.drawable.icon_border2);
			}

			AppUtils.closeCursor(cursor);

			// Clears every section before refilling, so repeated loads from onResume or
			// SaveCardTask do not duplicate rows.
			for (int i = 0, size = this.sectionLists.size(); i < size; i++) {
				this.sectionLists.get(i).clear();
			}

			DetailItem detailItem;
			
			// Gender and birthday come from columns of the contact row and use the contact Uri. A
			// gender data row (type 104) adds a second gender item below.
			if (gender != null) {
				detailItem = DetailItem.createGender(this, gender, contactUri);
				this.genderItems.add(detailItem);
				this.hasGender = true;
			}
			
			if (birthday != null) {
				detailItem = DetailItem.createBirthday(this, birthday, contactUri);
				this.birthdayItems.add(detailItem);
				this.hasBirthday = true;
			}

			cursor = resolver.query(IContacts.iData.CONTENT_URI, null, "contact_id="
					+ ContentUris.parseId(contactUri), null, null);

			if (cursor != null && cursor.moveToFirst()) {
				int _id = cursor.getColumnIndex("_id");
				int contact_id = cursor.getColumnIndex("contact_id");
				int mimetype = cursor.getColumnIndex("mimetype");
				int data1 = cursor.getColumnIndex("data1");
				int data2 = cursor.getColumnIndex("data2");
				int data3 = cursor.getColumnIndex("data3");
				int data4 = cursor.getColumnIndex("data4");
				int data15 = cursor.getColumnIndex("data15");
				int is_primary = cursor.getColumnIndex("is_primary");

				do {
					int _type = cursor.getInt(mimetype);
					int _typeId = cursor.getInt(data2);
					String _data1 = cursor.getString(data1);
					String _data3 = cursor.getString(data3);
					String _data4 = cursor.getString(data4);
					int _contact_id = cursor.getInt(contact_id);
					boolean _is_primary = cursor.getLong(is_primary) != 0;
					int _d = cursor.getInt(_id);

					uri = ContentUris.withAppendedId(IContacts.iData.CONTENT_URI, _d);

					if (_type == 4) {
						DetailItem organization = DetailItem.createOrganization(this, null, _typeId, _data1, _data3, _data4, uri, _d);
						organization.isPrimary = _is_primary;
						this.organizationItems.add(organization);
					} else if (_type == 104) {
						DetailItem gender_detail = DetailItem.createGender(this, _data1, uri);
						this.genderItems.add(gender_detail);
					} else if (_type == 103) {
						// birthday is taken from the contact row only
					} else if (_type == 6) {
						if (!this.hasNote) {
							DetailItem note = DetailItem.createNote(this, _data1, uri, _d);
							this.noteItems.add(note);
							hasNote = true;
						}
					} else if (_type == 7) {
						DetailItem website = DetailItem.createWebsite(this, _data1, uri, _d);
						this.websiteItems.add(website);
					} else if (_type == 5) {
						// Phone rows whose data2 is 4 go to the fax section and all others to the
						// phone section. Only the latter set hasMobile.
						if (_typeId == 4) {
							DetailItem fax = DetailItem.createFax(this, null, _typeId, _data1, uri, _d);
							fax.isPrimary = _is_primary;
							this.faxItems.add(fax);
						} else {
							hasMobile = true;
							DetailItem phone = DetailItem.createMobile(this, null, _typeId, _data1, uri, _d);
							phone.isPrimary = _is_primary;
							this.phoneItems.add(phone);
						}
					} else if (_type == 1) {
						DetailItem email = DetailItem.createEmail(this, null, _typeId, _data1, uri, _d);
						email.isPrimary = _is_primary;
						this.emailItems.add(email);

					} else if (_type == 2) {
						DetailItem address = DetailItem.createAddress(this, null, _typeId, _data1, uri, _d);
						address.isPrimary = _is_primary;
						this.addressItems.add(address);
					} else if (_type == 3) {
						// IM values may carry a prefix. "pre:N" yields a number N used as an index
						// into the IM protocol labels, and "custom:X" or plain text is used as is.
						// createIm then replaces typeName with its fixed label in both cases. A
						// null data1 adds no row.
						Object type = CloudContactDetailActivity.decodeValue(_data1);
						final DetailItem detailItem1;
						if (type != null) {
							if (type instanceof Number) {
								int value = (((Number) type).intValue());
								detailItem1 = DetailItem.createIm(this, labelsForType(this, 3)[value], value, _data1, uri, _d);

							} else {
								detailItem1 = DetailItem.createIm(this, type.toString(), _typeId, _data1, uri, _d);
							}
							this.imItems.add(detailItem1);
						}
					}

				} while (cursor.moveToNext());
			}

			AppUtils.closeCursor(cursor);
			
			// Guarantees one phone row. The placeholder has a null number, so addPhoneRows builds
			// no view for it but still adds an empty phone to contactModel.
			if (!this.hasMobile) {
				final DetailItem detailItem1 = DetailItem.createPhoneByType(this, null, 2);
				this.phoneItems.add(detailItem1);
			}
			
			if (!this.hasNote) {
				DetailItem note = DetailItem.createNoteDefault(this, null, null);
				this.noteItems.add(note);
				this.hasNote = true;
			}

			this.dirty = false;
			return;
		}
		AppUtils.closeCursor(cursor);
		finish();
	}
	

	/**
	 * Prepares an empty card for insert mode: sync shown as on, background style 0, one blank
	 * primary mobile and one default note. hasMobile and hasNote are read but not set here.
	 */
	private void initNewContact(Bundle bundle) {
		for ( int i = 0, size = this.sectionLists.size(); i < size; i++ ) {
			this.sectionLists.get(i).clear();
		}
		final int type;
		DetailItem item;
		syncFlag = 1;
		if (syncFlag == 1) {
			accountCheckView.setText("已开启");
		} else {
			accountCheckView.setText("已关闭");
		}
		style = 0;
		bgImage.setImageResource(CloudCardBgUtils.getCloudCardBgRes(style));
		if ( !this.hasMobile ) {
			type = 2;
			item = DetailItem.createPhoneByType(this, null, type);
			item.isPrimary = true;
			this.phoneItems.add(item);
		}
		if ( !this.hasNote ) {
			DetailItem note = DetailItem.createNoteDefault(this, null, null);
			this.noteItems.add(note);
		}
	}

	/**
	 * The order matters. Layouts are rebound, organizations are summarized, each section is
	 * rebuilt (addPhoneRows also fills contactModel's phones), and populateContact runs last so it
	 * sees those phones.
	 */
	private void buildSections() {
		this.bindContactLayouts();
		this.updateOrganization(this.organizationItems);
		this.addPhoneRows(this.phoneLayout, this.phoneItems, 3);
		this.addCommonRows(this.emailLayout, this.emailItems, 4);
		this.addCommonRows(this.genderLayout, this.genderItems, 101);
		this.addCommonRows(this.faxLayout, this.faxItems, 10);
		this.addCommonRows(this.birthdayLayout, this.birthdayItems, 102);
		this.addCommonRows(this.imLayout, this.imItems, 5);
		this.addCommonRows(this.webLayout, this.websiteItems, 9);
		this.addCommonRows(this.noteLayout, this.noteItems, 8);
		
		populateContact(contactModel);
	}
	
	/**
	 * Joins name, company and title of each organization with trailing spaces. For example, value
	 * "A", company "B" and empty title give "A B ". One OrganizationInfo instance is added once
	 * per item, so every list slot refers to an object holding the last non-empty values. Title
	 * feeds both title and department.
	 */
	private void updateOrganization(final ArrayList<DetailItem> organizations) {
		List<OrganizationInfo> organizationEntries = new ArrayList<OrganizationInfo>();
		OrganizationInfo organizationEntry = new OrganizationInfo();
		String organization = "";
		for (DetailItem item : organizations) {
			if (!TextUtils.isEmpty(item.value)) {
				organization += item.value + " ";
				organizationEntry.setName(item.value);
			}
			if (!TextUtils.isEmpty(item.company)) {
				organization += item.company + " ";
				organizationEntry.setCompany(item.company);
			}
			if (!TextUtils.isEmpty(item.title)) {
				organization += item.title + " ";
				organizationEntry.setTitle(item.title);
				organizationEntry.setDepartment(item.title);
			}
			organizationEntries.add(organizationEntry);
		}
		// An empty organization list leaves the contact's organizations unchanged. The header line
		// is hidden when the joined text is empty and otherwise scrolls as a repeating single-line
		// marquee.
		if (contact != null && organizationEntries.size() > 0) {
			contact.setOrganizations(organizationEntries);
		}

		if (!TextUtils.isEmpty(organization)) {
			organizationLayout.setVisibility(View.VISIBLE);
			companyView.setText(organization);
			companyView.setVisibility(View.VISIBLE);
			companyView.setSingleLine(true);
			companyView.setEllipsize(TruncateAt.MARQUEE);  
			companyView.setHorizontallyScrolling(true);  
			companyView.setMarqueeRepeatLimit(-1);
		} else {
			organizationLayout.setVisibility(View.GONE);
			companyView.setVisibility(View.GONE);
		}
		companyView.setText(organization);
	}
	

	/**
	 * Rebuilds the phone section. The type argument is not read, and rows are added to the
	 * phoneLayout field. Each item becomes an ActivatableItem of type 1 in contactModel, even when
	 * its number is empty and no row is shown.
	 */
	private void addPhoneRows(final LinearLayout layout, final ArrayList<DetailItem> items, int type) {
		try {
			layout.removeAllViews();
			layout.setVisibility(View.VISIBLE);

			final View labelRow = this.findViewById(R.id.conatct_detail_phone_tag);
			labelRow.setVisibility(View.GONE);

			List<ActivatableItem> phones = new ArrayList<ActivatableItem>();
			for (final DetailItem item : items) {
				LayoutInflater inflater = LayoutInflater.from(this);
				View phoneRow = inflater.inflate(R.layout.cloud_contact_detail_phone_item, null);
				final LinearLayout messageLayout = (LinearLayout) phoneRow.findViewById(R.id.contact_detail_message_layout);
				final LinearLayout phoneImageLayout = (LinearLayout) phoneRow.findViewById(R.id.contact_detail_phone_layout);
				final ImageView mark = (ImageView) phoneRow.findViewById(R.id.contact_detail_phone_mark);
				final TextView phoneNumber = (TextView) phoneRow.findViewById(R.id.contact_detail_phone_number);
				final TextView phoneType = (TextView) phoneRow.findViewById(R.id.contact_detail_phone_type_name);
				phoneType.setText(item.typeName);
				phoneNumber.setText(item.value);
				
				ActivatableItem phone = new ActivatableItem();
				phone.setNumber(item.value);
				phone.setType(1);
				phones.add(phone);

				// The remark is the normalized number plus its location from ApplicationUtils2,
				// with carriage returns removed, then trimmed. It is hidden when nothing remains.
				String phoneRemark = null;
				if (item.value != null) {
					phoneRemark = AppUtils.normalizeNumber(item.value).replace("\r", "") + " " + ApplicationUtils2.getNumberLocation(item.value.replace("\r", ""));
				}
				final TextView remarkView = (TextView) phoneRow.findViewById(R.id.contect_detail_phone_location);

				if (phoneRemark != null) {
					phoneRemark = phoneRemark.trim();
				}
				if ( !TextUtils.isEmpty(phoneRemark)) {
					remarkView.setVisibility(View.VISIBLE);
					remarkView.setText(phoneRemark);
				} else {
					remarkView.setVisibility(View.GONE);
				}

				final String phone1 = phoneNumber.getText().toString();
				OnClickListener listener1 = new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				};
				// Sends an SMS to the displayed number. When the main card mode is positive, the
				// number is prefixed by a fixed digit string followed by that mode, and
				// SentMmsView.currentMode is updated.
				OnClickListener listener2 = new OnClickListener() {
					@Override
					public void onClick(View v) {
						String number1 = "";
						if(CardMode.MAIN_CARD.getMode() > 0){
							SentMmsView.currentMode = CardMode.MAIN_CARD.getMode();
							number1 = "12583" + SentMmsView.currentMode;
						}
						CommonTools.sendSms(context, number1+phone1);

					}
				};

				phoneImageLayout.setOnClickListener(listener1);
				//SMS
				messageLayout.setOnClickListener(listener2);

				final LinearLayout.LayoutParams pv1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils
						.dpToPx(this, 66F));
				// Only rows with a non-empty number are shown, each 66dp high and followed by a
				// divider.
				if (!TextUtils.isEmpty(phoneNumber.getText().toString())) {
					phoneLayout.addView(phoneRow, pv1);

					addDivider(phoneLayout);
				}

			}

			contactModel.setPhones(phones);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds one section: a divider at the top, then one row and divider per item that is not
	 * hidden and has a non-empty value. The shared label row is made visible whenever any row is
	 * added to any section.
	 */
	private void addCommonRows(final LinearLayout layout, final ArrayList<DetailItem> items, int type) {
		layout.removeAllViews();
		layout.setVisibility(LinearLayout.VISIBLE);
		final View labelRow = this.findViewById(R.id.conatct_detail_email_tag);

		layout.addView(inflater.inflate(R.layout.edit_cloud_divider, layout, false));

		for (final DetailItem item : items) {
			item.owner = this;
			if (item.hidden || TextUtils.isEmpty(item.value)) {
				continue;
			}
			View commonRow = LayoutInflater.from(this).inflate(R.layout.cloud_contact_detail_common_item, null);
			final TextView commonNumber = (TextView) commonRow.findViewById(R.id.contact_detail_common_info);
			// Gender section (type 101): "1", "0" and "2", or the matching stored labels, each
			// show one fixed label. Any other value hides the whole section layout, though the row
			// is still added.
			if (type == 101) {
				if (item.value.equals("1") || item.value.equals("男")) {
					commonNumber.setText("男");
				} else if (item.value.equals("0") || item.value.equals("女")) {
					commonNumber.setText("女");
				} else if (item.value.equals("2") || item.value.equals("保密")) {
					commonNumber.setText("保密");
				} else {
					// 默认隐藏
					layout.setVisibility(View.GONE);
				}
			} else {
				commonNumber.setText(item.value);
			}
			
			
			// Note section (type 8): tapping the text opens showNoteDialog with the text captured
			// when the row was built.
			if (type == 8) {
				final String note = commonNumber.getText().toString();
				commonNumber.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showNoteDialog(note);
					}
				});
			}
			
			final TextView commonType = (TextView) commonRow.findViewById(R.id.contact_detail_common_type_name);
			commonType.setText(item.typeName);
			layout.addView(commonRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			labelRow.setVisibility(View.VISIBLE);

			addDivider(layout);

		}

	}

	/**
	 * Shows a one-item list dialog with an empty label. Nothing is shown when the note is empty.
	 */
	private void showNoteDialog(String note) {
		List<LabeledText> items = new ArrayList<LabeledText>();
		if (!TextUtils.isEmpty(note)) {
			LabeledText labeledText = new LabeledText();
			labeledText.setLabel("");
			labeledText.setContent(note);
			items.add(labeledText);
		}
		if (items.size() > 0) {
			DetailListAdapter detailListAdapter = new DetailListAdapter(context, items);
			ListDialog dialog = new ListDialog(context, detailListAdapter, null, "备注");
			dialog.show();
		}
	}

	private void addDivider(LinearLayout layout) {
		ImageView divider = new ImageView(this);
		divider.setBackgroundResource(R.drawable.list_line);
		layout.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes directly and returns false, so onBackPressed is not reached
		// through this key.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			finish();
			return false;
		}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable edit) {
		this.dirty = true;
	}

	@Override
	public void onFocusChange(final View v, boolean hasFocus) {
		v.setSelected(hasFocus);
	}

	/**
	 * Stores a card fetched by LoadCardTask and then reloads the screen. Cards that carry an
	 * errorCode are not stored, though the reload in onLoadFinished still runs.
	 */
	private class SaveCardTask extends MainExecutorTask<AlumniCard, Void, Void> {
		ProgressDialog progressDialog;
		Context context;

		public SaveCardTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
	        super.onPreExecute();
		}

		@Override
		protected Void doInBackground(AlumniCard... params) {
			AlumniCard card = params[0];
			if (card == null) {
				return null;
			}
			if (card.errorCode == null) {
				// In edit mode the card is keyed by this screen's account extra and takes its
				// contact id from contactUri. Otherwise it is keyed by the current account and
				// read back, and if found, contactUri is repointed at it and the screen switches
				// to edit mode.
				if (CloudContactDetailActivity.editMode == 1) {
					//refresh contact id
					int id = (int) ContentUris.parseId(contactUri);
					card.setContactId(id);
					HashMap<String, AlumniCard> cardMap = new HashMap<>();
					cardMap.put(account, card);
					SessionInfo entity = ContactAccessor.getEntity(context);
					ICloudContactManager.saveCards(context, entity.getNumber(), cardMap, true);
				} else {
					HashMap<String, AlumniCard> cardMap = new HashMap<String, AlumniCard>();
					cardMap.put(AppUtils.getCurrentAccount(context), card);
					SessionInfo entity = ContactAccessor.getEntity(context);
					ICloudContactManager.saveCards(context, entity.getNumber(), cardMap, true);
					
					AlumniCard alumniCard = ICloudContactManager.getCardByAccount(context, AppUtils.getCurrentAccount(context));
					if(alumniCard != null){
						contactUri = ContentUris.withAppendedId(IContacts.iContacts.CONTENT_URI, alumniCard.getContactId());
						editMode = 1;
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
	        onLoadFinished(result);
		}

        /**
         * hasNote is reset so loadContact reads the note row again instead of skipping it.
         */
        protected void onLoadFinished(Void result) {
	        super.onPostExecute(result);
			hasNote = false;
			loadContact(getIntent().getExtras());
			buildSections();
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
        }
	}

	/**
	 * Fetches the card through JsonRpcInvoker and passes it to SaveCardTask.
	 */
	private class LoadCardTask extends MainExecutorTask<Void, Void, AlumniCard> {
		ProgressDialog progressDialog;
	    Context context;

	    public LoadCardTask(Context context) {
	        this.context = context;
	    }

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A progress dialog is shown only while the screen is not paused, with a "loading"
			// message when online and a "reading cache" message when offline.
			if (!paused) {
				if (ICloudContactManager.isNetworkConnected(CloudContactDetailActivity.this)) {
					progressDialog = new ProgressDialog(context, "正在加载云名片，请稍候");
					progressDialog.show();
				} else {
					progressDialog = new ProgressDialog(context, "读取缓存，加载云名片");
					progressDialog.show();
				}
			}
		}

		@Override
		protected AlumniCard doInBackground(Void... params) {
			// When offline, waits 100 ms before calling getCard.
			if (!ICloudContactManager.isNetworkConnected(CloudContactDetailActivity.this)) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return JsonRpcInvoker.getCard();
		}

		@Override
		protected void onPostExecute(AlumniCard result) {
	        onCardLoaded(result);
		}

	    protected void onCardLoaded(AlumniCard result) {
	        super.onPostExecute(result);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// A result without errorMessage is handed to SaveCardTask. If errorMessage is set,
			// only the two listed errorCode values change anything, switching the screen to insert
			// mode.
			if (result.errorMessage == null) {
				new SaveCardTask(context).executeOnMainExecutor(result);
			} else if("-32323".equals(result.errorCode) || "32323".equals(result.errorCode)) {
				editMode = 2;
	        }
	    }
	}

    /**
     * Examples: "pre:3" gives Integer 3, "custom:Work" gives "Work", and "abc" is returned
     * unchanged. Null gives null. A "pre:" value that is not a number makes parseInt throw.
     */
    public static Object decodeValue(String encoded) {
        if (encoded == null) {
            return null;
        } else if (encoded.startsWith("pre:")) {
            return Integer.parseInt(encoded.substring(4));
        } else if (encoded.startsWith("custom:")) {
            return encoded.substring(7);
        } else {
            return encoded;
        }
    }

   /**
    * Returns null when the column has no blob. The given cursor is always closed by
    * openPhotoStream before decoding starts, so callers must read every needed column first.
    */
   public static Bitmap loadPhoto(ContentResolver resolver, Cursor cursor, int photoDataColumn, BitmapFactory.Options options) {
        Bitmap bm = null;
        InputStream is = null;
        try {
            is = CloudContactDetailActivity.openPhotoStream(resolver, cursor, photoDataColumn);
            if (is != null) {
                bm = BitmapFactory.decodeStream(is, null, options);
            }
        } catch (OutOfMemoryError e) {
            // free memory and retry the decode once from the data already read
            bm = null;
            System.gc();
            System.runFinalization();
            try {
                // The stream is a ByteArrayInputStream at its initial mark, so reset rewinds to
                // the first byte for the single retry.
                is.reset();
                bm = BitmapFactory.decodeStream(is, null, options);
            } catch (Exception | OutOfMemoryError retryError) {
                bm = null;
            }
        }
        return bm;
    }

    /**
     * Returns a stream over the column's bytes, or null for a null blob or any read failure. The
     * finally block closes the cursor on every path.
     */
    public static InputStream openPhotoStream(ContentResolver resolver, Cursor cursor, int photoColumn) {
        try {
            byte[] photoData = cursor.getBlob(photoColumn);

            if (photoData != null) {
                return new ByteArrayInputStream(photoData);
            }
        } catch (Exception e) {
        } finally {
        	// the cursor is closed after reading the photo
        	if (cursor != null) {
        		cursor.close();
        	}
        }
        return null;
    }

	/**
	 * One display row of a contact detail. type follows the data mimetype codes used above (1
	 * email, 2 address, 3 IM, 4 organization, 5 phone, 6 note, 7 web, 103 birthday, 104 gender).
	 * readOnly, removable and editType describe how the editor may treat the row.
	 */
	private static final class DetailItem extends BaseDetailItem {

		/**
		 * Overwritten with the current screen by addCommonRows for each item it shows.
		 */
		public CloudContactDetailActivity owner;
		/**
		 * editType is -1 for birthday and gender items and stays 1 for every other kind built
		 * here.
		 */
		public int editType = 1;
		public boolean isPrimary;
		public int typeId;
		public String label;
		public String dataColumn;
		public boolean hidden = false;
		public String company;
		public String title;
		public String titleLabel;
		public String deptLabel;
		public boolean readOnly = false;
		public boolean removable = true;
		public int maxLength = -1;
		public int sortRank = 0;
		public int inputType;

		public DetailItem(final CloudContactDetailActivity owner) {
			this.owner = owner;
		}

		public DetailItem(CloudContactDetailActivity owner, final String typeName, final int typeId, final String value, final Uri uri, final long id) {
			this.owner = owner;
			this.isPrimary = false;
			this.typeName = typeName;
			this.typeId = typeId;
			this.value = value;
			this.uri = uri;
			this.rowId = id;
		}

		public static final DetailItem createOrganization(final CloudContactDetailActivity owner, final String typeName, final int typeId, final String companyString,
				final String titleString, final String departmentString, final Uri uri, final long id) {

			// typeName is replaced by the fixed organization label. Arguments are stored shifted:
			// companyString in value, titleString in company, departmentString in title.
			// loadContact passes data1, data3 and data4, so value, company and title hold those
			// three columns.
			DetailItem detailItem = new DetailItem(owner, typeName, typeId, companyString, uri, id);
			detailItem.typeName = "公司组织";
			detailItem.label = "公司";
			detailItem.deptLabel = "部门";
			detailItem.titleLabel = "职位";
			detailItem.company = titleString;
			detailItem.title = departmentString;
			detailItem.dataColumn = "data1";
			detailItem.type = 4;
			detailItem.inputType = android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_FLAG_CAP_WORDS;
			return detailItem;
		}
		
		public static final DetailItem createNoteDefault(final CloudContactDetailActivity owner, final String value, final Uri uri) {
			// Same as createNote with row id 0. loadContact and initNewContact use it for the
			// placeholder note.
			DetailItem detailItem = DetailItem.createNote(owner, value, uri, 0);
			return detailItem;
		}

		public static final DetailItem createNote(final CloudContactDetailActivity owner, final String value, final Uri uri, final long id) {

			DetailItem detailItem = new DetailItem(owner);
			detailItem.typeName = "备注";
			detailItem.label = "我的备注";
			detailItem.value = value;
			detailItem.uri = uri;
			detailItem.dataColumn = "data1";
			detailItem.rowId = id;
			detailItem.type = 6;
			detailItem.inputType = android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
					| android.text.InputType.TYPE_TEXT_FLAG_CAP_WORDS | android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE;
			detailItem.readOnly = true;
			return detailItem;
		}

		public static final DetailItem createWebsite(final CloudContactDetailActivity owner, final String value, final Uri uri, final long id) {

			DetailItem detailItem = new DetailItem(owner);
			detailItem.typeName = "web网站";
			detailItem.label = "网站";
			detailItem.value = value;
			detailItem.uri = uri;
			detailItem.dataColumn = "data1";
			detailItem.rowId = id;
			detailItem.type = 7;
			detailItem.inputType = android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;

			return detailItem;
		}

		public static final DetailItem createBirthday(final CloudContactDetailActivity owner, final String value, final Uri uri){
			DetailItem detailItem = new DetailItem(owner);
			detailItem.typeName = "生日";
			detailItem.label = "我的生日";
			detailItem.value = value;
			detailItem.uri = uri;
			// dataColumn names a contact-row column here rather than a data column, matching where
			// loadContact reads the birthday from.
			detailItem.dataColumn = "birthday";
			detailItem.type = 103;
			detailItem.readOnly = true;
			detailItem.removable = false;
			detailItem.editType = -1;
			return detailItem;
		}
		
		public static final DetailItem createGender(final CloudContactDetailActivity owner, final String value, final Uri uri){
			DetailItem detailItem = new DetailItem(owner);
			detailItem.typeName = "性别";
			detailItem.value = value;
			detailItem.uri = uri;
			detailItem.dataColumn = "gender";
			detailItem.type = 104;
			detailItem.readOnly = true;
			detailItem.removable = false;
			detailItem.editType = -1;
			return detailItem;
		}

		public static final DetailItem createPhoneByType(final CloudContactDetailActivity owner, final Uri uri, final int type) {
			// A blank phone row with a null number and row id 0, so addPhoneRows builds no view
			// for it.
			return CloudContactDetailActivity.DetailItem.createMobile(owner, null, type, null, uri, 0);
		}

		public static final DetailItem createMobile(final CloudContactDetailActivity owner, final String typeName, final int typeId, final String value, final Uri uri, final long id) {

			// Any typeName passed in is replaced by the fixed mobile label. The factories below do
			// the same with their own labels.
			DetailItem detailItem = new DetailItem(owner, typeName, typeId, value, uri, id);
			detailItem.typeName = "手机";
			detailItem.label = "电话号码";
			detailItem.dataColumn = "data1";
			detailItem.type = 5;
			detailItem.inputType = android.text.InputType.TYPE_CLASS_NUMBER;
			return detailItem;
		}

		/**
		 * Uses type 5, like mobile, so fax rows are told apart from mobile rows only by the
		 * section list they sit in.
		 */
		public static final DetailItem createFax(final CloudContactDetailActivity owner, final String typeName, final int typeId, final String value, final Uri uri, final long id) {

			DetailItem detailItem = new DetailItem(owner, typeName, typeId, value, uri, id);
			detailItem.typeName = "传真";
			detailItem.label = "传真号码";
			detailItem.dataColumn = "data1";
			detailItem.type = 5;
			detailItem.inputType = android.text.InputType.TYPE_CLASS_NUMBER;
			return detailItem;
		}

		public static final DetailItem createEmail(final CloudContactDetailActivity owner, final String typeName, final int typeId, final String value, final Uri uri, final long id) {

			DetailItem detailItem = new DetailItem(owner, typeName, typeId, value, uri, id);
			detailItem.typeName = "电子邮箱";
			detailItem.label = "电子邮件地址";
			detailItem.dataColumn = "data1";
			detailItem.type = 1;
			detailItem.inputType = android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
			// Besides building the row, records the address in the static emailList, adding one
			// entry per call.
			NamedSyncItem contactEmail = new NamedSyncItem();
			contactEmail.setAddress(value);
			emailList.add(contactEmail);
			return detailItem;
		}

		public static final DetailItem createAddress(final CloudContactDetailActivity owner, final String typeName, final int typeId, final String value, final Uri uri, final long id) {
			DetailItem detailItem = new DetailItem(owner, typeName, typeId, value, uri, id);
			detailItem.typeName = "地址";
			detailItem.label = "邮政地址";
			detailItem.dataColumn = "data1";
			detailItem.type = 2;
			detailItem.inputType = android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
					| android.text.InputType.TYPE_TEXT_FLAG_CAP_WORDS | android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE;
			// Addresses are the only kind here that sets subType, to 4.
			detailItem.subType = 4;
			return detailItem;
		}

		public static final DetailItem createIm(final CloudContactDetailActivity owner, final String typeName, final int typeId, final String value, final Uri uri, final long id) {

			DetailItem detailItem = new DetailItem(owner, typeName, typeId, value, uri, id);
			detailItem.typeName = "QQ号";
			detailItem.label = "即时通讯帐号";
			detailItem.dataColumn = "data1";
			detailItem.type = 3;
		    detailItem.inputType = android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
			return detailItem;
		}

	}

	String defaultValue = "0";
}
