/*
 * Renders one local-contact row for a multi-call picker. `bind` stores the contact, its position,
 * its neighbours and the search keyword, then `refresh` runs a fixed sequence: name, number (which
 * also sets the background, checkbox visibility and cancel notice), the letter header or its
 * hiding in search mode, icon, highlight, checkbox, cloud icon and merged tag. The order matters:
 * `highlightMatch` re-spans the text that `bindName` and `bindNumber` already set, and
 * `bindCheckBox` runs after `bindNumber`, so in check mode its visibility decision is the one that
 * sticks. `checkMode`, `disableReg` and `searchType` must be set before `bind` to affect the row.
 */
package com.chinamobile.contacts.im.multicall.view;

import android.content.Context;
import android.media.AudioManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.cloudserver.ICloudContactManager;
import com.chinamobile.contacts.im.contacts.cancel.CancelPhoneHelper;
import com.chinamobile.contacts.im.contacts.cancel.ContactPhotoManager;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;

// 本地联系人列表条目
public class MultCallLocContactListItem extends LinearLayout implements OnCheckedChangeListener {
	private static final String TAG = "MultCallLocContactListItem";
    protected ContactRecord2 simpleContact;
	/**
	 * This regular expression is matched against the whole number string of single-number
	 * contacts. A match greys the row and hides the checkbox. A null value disables the rule.
	 */
	protected String disableReg = null;
	private boolean checkMode = false;
	protected LinearLayout titleLayout; //TOP标题
	protected TextView topTitle;		//标题索引
	protected int position;
	protected ContactRecord2 prevContact;
	protected ContactRecord2 nextContact;
	/**
	 * When true, `refresh` hides the letter header instead of computing it, because search results
	 * are not grouped by letter.
	 */
	private boolean searchType = false;//是否为搜索列表项
	protected View bottomLine;			  //底部分割线
	private TextView numberView; //联系人号码文字
	private TextView mergedView; //智能合并标记

    /**
     * Only its length is used, to size the name or number span whose start index comes from the
     * contact record.
     */
    private String keyword;
	private View cancelNotice;
	private View cancelClose;
	private ImageView cloudIcon;
	private TextView simSlotView;
	private ImageView iconView;
	protected TextView nameView;		  //联系人姓名文字
	protected CheckBox checkBox;
	private Context context;
	protected AudioManager audioManager;

	public MultCallLocContactListItem(Context context) {
		super(context);
		this.context = context;
		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		init();
	}
    public MultCallLocContactListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        init();
    }

    public boolean getSearchType(){
    	return searchType;
    }

    public void setSearchType(boolean type){
    	searchType = type;
    }

	public void setCheckMode(boolean b) {
		this.checkMode = b;
	}

	public boolean getCheckMode() {
		return checkMode;
	}

	public void setMDisableReg(String mDisableReg) {
		this.disableReg = mDisableReg;
	}

	public String getmDisableReg() {
		return disableReg;
	}

	/** 获取简洁联系人 */
	public ContactRecord2 getSimpleContact() {
		return simpleContact;
	}

	@Override
    protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	protected void init() {
	}

	public void reset() {
	}

	/**
	 * 初始化视图
	 */
	protected void initViews() {
		nameView = (TextView) findViewById(R.id.contact_name);
		numberView = (TextView) findViewById(R.id.contact_number);
		mergedView = (TextView)findViewById(R.id.merged_tv);
		iconView = (ImageView) findViewById(R.id.contact_icon);
		bottomLine = findViewById(R.id.contact_line_bottom);
		checkBox = (CheckBox) findViewById(R.id.contact_check);
		topTitle = (TextView) findViewById(R.id.contact_top_title);
		titleLayout = (LinearLayout) findViewById(R.id.contact_top_title_layout);
		cloudIcon = (ImageView)findViewById(R.id.contact_cloud);
		simSlotView = (TextView) findViewById(R.id.sim_slot_extra_txt);
		cancelNotice = findViewById(R.id.cancelphone_noticelayout);
		cancelClose = findViewById(R.id.cancelphone_closeicon);
			// The close icon is always made visible. Whether the user sees it depends only on
			// `cancelNotice`. This line needs `cancelphone_closeicon` in the layout, or it throws.
			cancelClose.setVisibility(View.VISIBLE);
	}

	protected void bindName() {
		nameView.setText(simpleContact.getName());
	}

	/**
	 * SIM-stored contacts get the SIM icon. A slot alias badge appears only on a dual-mode phone
	 * with both cards present, with slot 1 and slot 2 each getting their own background; any other
	 * slot value keeps whatever background the view already had. All other contacts load their
	 * photo through `ContactPhotoManager` by contact id and number.
	 */
	protected void bindIcon() {
		// SIM原卡
		if (simpleContact.getAccountType() != null && simpleContact.getAccountType()
				.equals("ACCOUNT_SIM_CONTACT")) {
			iconView.setImageResource(R.drawable.sim_contact_icon);
			if (MultiSimCardAccessor.getInstance().isDualModePhone()) {
				// 本机为双卡手机
				if (MultiSimCardAccessor.getInstance().getSimCardOneStatus()
						&& MultiSimCardAccessor.getInstance()
						.getSimCardTwoStatus()) {
					// 本机双卡
					int slot = simpleContact.getSimSlot(); // SIM槽位
					String aliasName = MultiSimCardAccessor.getInstance().getAliasName(slot); // SIM卡别名
					simSlotView.setText(aliasName);
					switch(slot) {
						case 1:
							simSlotView.setBackgroundResource(R.drawable.note_item_bg5);
							break;
						case 2:
							simSlotView.setBackgroundResource(R.drawable.note_item_bg3);
							break;
					}
					simSlotView.setVisibility(View.VISIBLE);
				} else {
					simSlotView.setVisibility(View.GONE);
				}
			} else {
				simSlotView.setVisibility(View.GONE);
			}
		} else {
			ContactPhotoManager.getInstance().displayPhoto(iconView, simpleContact.getContactId(),
					0, simpleContact.getPhoneNumber(), 0L);
			simSlotView.setVisibility(View.GONE);
		}
	}

	/**
	 * Any `Throwable` from `refresh` is swallowed, so a failing contact can leave the row partly
	 * bound with views from its previous use.
	 */
	public void bind(ContactRecord2 simpleContact, int position, ContactRecord2 prevContact, ContactRecord2 nextContact, String keyword) {
		try {
			this.keyword = keyword;
			this.simpleContact = simpleContact;
			this.position = position;
			this.prevContact = prevContact;
			this.nextContact = nextContact;
			refresh();
		} catch (Throwable e) {
		}
	}

	public void refresh() {
		bindName();
    	bindNumber();
		if(searchType)
			hideTopTitle();
		else
			updateTopTitle();

		bindIcon();
		applyHighlight();
			bindCheckBox();
		updateCloudIcon();
		updateMergedView();
	}

	protected void updateMergedView(){
		// The merged tag needs both the smart-merge setting and the contact's own merged flag.
		if(SettingsPrefs.isSmartMergeOpened(this.getContext()) && simpleContact.isMerged()){
			mergedView.setVisibility(View.VISIBLE);
		}else{
			mergedView.setVisibility(View.GONE);
		}
	}

	protected void updateCloudIcon(){
		if(LoginPrefs.isLoggedIn(App.getAppContext()) && ICloudContactManager.hasCachedContact(simpleContact)){
			cloudIcon.setVisibility(View.VISIBLE);
		} else {
			cloudIcon.setVisibility(View.GONE);
		}
	}

	protected void hideTopTitle()
	{
		try {
			if (titleLayout != null) {
				titleLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected void updateTopTitle() {
		try {
			// A header appears on the first row, or when this contact's first letter differs from
			// the previous contact's. For example, previous "A" and current "b" shows "B". Equal
			// letters hide it.
			if (position < 1) {
				titleLayout.setVisibility(View.VISIBLE);
				topTitle.setText(simpleContact.getIndex().getFirstLetter()
						.toUpperCase());
			} else {
				if (!simpleContact.getIndex().getFirstLetter()
						.equals(prevContact.getIndex().getFirstLetter())) {
					titleLayout.setVisibility(View.VISIBLE);
					topTitle.setText(simpleContact.getIndex().getFirstLetter()
							.toUpperCase());
				} else {
					titleLayout.setVisibility(View.GONE);
				}
			}

			// The bottom divider is hidden when the next contact starts a new letter, so no line
			// sits directly above the next header. It is shown on the last row, where
			// `nextContact` is null. Exceptions, such as a null `prevContact` past position 0, are
			// printed and leave the views as they were.
			if (nextContact != null) {
				if (!simpleContact.getIndex().getFirstLetter()
						.equals(nextContact.getIndex().getFirstLetter())) {
					setBottomLineVisible(false);
				} else {
					setBottomLineVisible(true);
				}
			} else {
				setBottomLineVisible(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void applyHighlight() {
		// 高亮关键字
		try {
			highlightMatch(keyword);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

    public void setBottomLineVisible(boolean visible) {
    	bottomLine.setVisibility(visible ? View.VISIBLE:View.GONE);
    }

	protected void bindNumber()
	{
		StringBuilder sb = null;

			// When `getPhone(0)` is null the number text is cleared, but the background and
			// checkbox visibility are left untouched from earlier binds.
			if (simpleContact.getPhone(0)!= null)
			{


				sb = new StringBuilder();
				sb.append(simpleContact.getPhoneNumber());

				// A multi-number contact shows its number plus " 多号码" and is never greyed by
				// `disableReg`. Because of that suffix, the regex check in the other branch only
				// ever sees a bare number.
				if (simpleContact.getPhoneCount() > 1) {
					sb.append(" 多号码");
					setBackgroundResource(R.drawable.common_list_item_bg_state);
					checkBox.setVisibility(View.VISIBLE);

				} else {
					if (disableReg != null
							&& sb.toString().matches(disableReg)) {
						setBackgroundResource(R.drawable.common_gray_rectangle);
						checkBox.setVisibility(View.GONE);
					} else {

						setBackgroundResource(R.drawable.common_list_item_bg_state);
						if (getCheckMode()) {
							checkBox.setVisibility(View.VISIBLE);
						} else {
							checkBox.setVisibility(View.GONE);
						}

					}
				}
			}
		if (sb != null) {
			numberView.setText(sb.toString());
		} else {
			numberView.setText(null);
		}
		updateCancelNotice();
	}

	/**
	 * This runs only when hosted by `Main` and when the notice view exists. It scans every phone
	 * of the contact. On the first cancelled number it shows the notice and hides the number line.
	 * The close listener is attached only in that case.
	 */
	private void updateCancelNotice() {
		if ((! (context instanceof Main)) ) {
			return;
		}
		if(cancelNotice == null){
			return;
		}
		cancelNotice.setVisibility(View.GONE);
		boolean isContainsCancel = false;
		for (int i = 0; i < simpleContact.getPhoneCount(); i++) {
			if(CancelPhoneHelper.isCancelNumber(context,simpleContact.getPhone(i).getNumber())){
				isContainsCancel = true;
				cancelNotice.setVisibility(View.VISIBLE);
				break;
			}
		}
		if (isContainsCancel) {
			numberView.setVisibility(View.GONE);
			cancelClose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closing restores the number line and records each cancelled number through
					// `addCancelNumber`, so later checks can treat the notice as dismissed for
					// those numbers.
					cancelNotice.setVisibility(View.GONE);
					numberView.setVisibility(View.VISIBLE);
					for (int i = 0; i < simpleContact.getPhoneCount(); i++) {
						if(CancelPhoneHelper.isCancelNumber(context,simpleContact.getPhone(i).getNumber())){
							CancelPhoneHelper.addCancelNumber(context,simpleContact.getPhone(i).getNumber());
						}
					}
				}
			});
		}else{
			numberView.setVisibility(View.VISIBLE);
		}
	}

	/*根据关键字 搜索高亮联系人*/
    private void highlightMatch(String keyWord)
	{
    	int mResultQueryHighlight_color = getResources().getColor(R.color.contact_list_resutl_high_light);
    	//名称高亮
    	if (simpleContact.getMatchType() == 1)
    	{
    		SpannableString spannale = new SpannableString(nameView.getText());
			try {
	    		spannale.setSpan(new ForegroundColorSpan(mResultQueryHighlight_color), simpleContact.getNameMatchIndex(),
	    				simpleContact.getNameMatchIndex() + keyWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (Exception e) {
				e.printStackTrace();
			}

    		nameView.setText(spannale);
    	}
    	//拼音匹配
		else if(simpleContact.getMatchType() == 2)
		{
			String str  = nameView.getText().toString();
			ContactRecord2 record2 = simpleContact;
			SpannableString spannable = new SpannableString(nameView.getText());

			//从列表选出位置
			for(int i=0; i<record2.getIdList().size(); i++)
			{

				int l = record2.getIdList().get(i);
				// This returns before `setText`, so one out-of-range index drops every highlight
				// for this row, including spans already added.
				if(l+1>spannable.length())
				{
					return;
				}
				//统计第l个字母之前的空格数
				int offSet = 0;
				int j=0, k=0;
				while(j<str.length())
				{
					char a = str.charAt(j);
					if (a!=' ')
					{
						k++;
						if (k==l+1)
						{
							break;
						}
					}
					else
					{
						offSet++;
					}
					j++;
				}
				try {
					spannable.setSpan(new ForegroundColorSpan(mResultQueryHighlight_color), offSet + l,
							offSet + l + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			nameView.setText(spannable);
		}
		else if(simpleContact.getMatchType() == 3)
		{
	    	SpannableString spannale = new SpannableString(numberView.getText());
			try {
		    	spannale.setSpan(new ForegroundColorSpan(mResultQueryHighlight_color),simpleContact.getNumberMatchIndex(),
		    			simpleContact.getNumberMatchIndex() + keyWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (Exception e) {
				e.printStackTrace();
			}

			numberView.setText(spannale);
		}
	}

	protected void bindCheckBox()
    {
        if(getCheckMode())
        {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setOnCheckedChangeListener(this);
            checkBox.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
            boolean state;
                // The box is ticked only when the record's check state equals 1. Any other value
                // unticks it, which also clears a tick left by a recycled row.
                state = simpleContact.getCheckState() == 1 ? true:false;
            if (state)
                checkBox.setChecked(true);
            else
                checkBox.setChecked(false);
        }
        else
        {
                checkBox.setVisibility(View.GONE);
        }
    }

	public void setClickCheckBox(boolean clickable) {
		// The null checks allow these to be called before inflation has found the checkbox.
		if (checkBox != null) {
			checkBox.setClickable(clickable);
		}
	}

	public void setEnableCheckBox(boolean enabled) {
		if (checkBox != null) {
			checkBox.setEnabled(enabled);
		}
	}

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      }




}
