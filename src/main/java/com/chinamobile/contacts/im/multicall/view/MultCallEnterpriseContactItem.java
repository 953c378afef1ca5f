/*
 * Renders one enterprise-contact row for a multi-call picker. `bind` fills in the name, the first
 * phone number and an organization line from a `ContactEntry`. It can also colour the highlight
 * keyword stored in `EnterprisePrefs`, picks a head icon from the position, then sets the checkbox
 * or saved label from the two lists it is given. The child views are looked up only in
 * `onFinishInflate`, so `bind` must not run before inflation. `bind` stores `checkMode` and
 * `updateCheckState` reads it, so the check state always follows the latest `bind` call.
 */
package com.chinamobile.contacts.im.multicall.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.cancel.ContactPhotoManager;
import com.chinamobile.contacts.im.enterpriseContact.model.ContactEntry;
import com.chinamobile.contacts.im.enterpriseContact.utils.EnterpriseContactUtils;
import com.chinamobile.contacts.im.prefs.EnterprisePrefs;
import com.chinamobile.contacts.im.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业联系人列表条目
 *
 */
public class MultCallEnterpriseContactItem extends LinearLayout {
	private ImageView iconView;
	private TextView nameView;
	private TextView jobView;
	private CheckBox checkBox;
	private TextView savedView;
	protected TextView topTitle;
	private Context context;
	private TextView numberView;
	private boolean searchMode;
	protected LinearLayout titleLayout;
	private boolean checkMode;

	public MultCallEnterpriseContactItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	private void initViews() {
		nameView = (TextView) findViewById(R.id.remote_contact_name);
		numberView = (TextView) findViewById(R.id.remote_contact_number);
		jobView = (TextView) findViewById(R.id.remote_contact_job);
		iconView = (ImageView) findViewById(R.id.contact_icon);
		checkBox = (CheckBox) findViewById(R.id.remote_checkbox);
		savedView = (TextView) findViewById(R.id.tx_remote_saved);
		topTitle = (TextView) findViewById(R.id.contact_top_title);
		titleLayout = (LinearLayout) findViewById(R.id.contact_top_title_layout);
	}

	/**
	 * The icon resource comes from `ContactPhotoManager` keyed by the list position, so the same
	 * row index always gets the same default head. It is skipped when the layout has no
	 * `contact_icon` view.
	 */
	private void loadIcon(int position) {
		if (iconView != null) {
			iconView.setImageResource(ContactPhotoManager.getInstance()
					.getDefaultHeadIcon((long) position));
		}
	}

	/**
	 * The saved label is hidden first so a recycled row never keeps it. In check mode, a contact
	 * found in the unselect list shows the saved label in place of the checkbox. Any other contact
	 * shows the checkbox ticked according to `isChecked`. Outside check mode both stay hidden.
	 */
	private void updateCheckState(boolean isChecked, boolean isSaved) {
		savedView.setVisibility(View.GONE);
		if (checkMode) {// 可选
			checkBox.setVisibility(View.VISIBLE);
			if (isSaved) { // 已存
				savedView.setVisibility(View.VISIBLE);
				checkBox.setVisibility(View.GONE);
				this.setBackgroundResource(R.drawable.common_list_item_bg_state);
			} else { // 未存的
				this.setBackgroundResource(R.drawable.common_list_item_bg_state);
				// 选中
				if (isChecked) {
					checkBox.setChecked(true);
				} else {// 未选
					checkBox.setChecked(false);
				}
			}
		} else {// 不可选
			checkBox.setVisibility(View.GONE);
		}
	}


	public void setCheckBoxChecked(boolean selected) {
		checkBox.setChecked(selected);
	}

	/**
	 * `getOrganizations()` is called without a null check and `selectList` is used directly, so
	 * both must be non-null. `unSelectList` may be null, which makes no contact count as saved.
	 */
	public void bind(ContactEntry enterpriseContact, int position,
					 boolean checkMode, ArrayList<ContactEntry> selectList,
					 ArrayList<ContactEntry> unSelectList,
					 boolean showDepartmentFirst) {
		this.checkMode = checkMode;
		// The highlight switch is read from preferences on every bind, so toggling it takes effect
		// on the next bind without reconfiguring the row.
		searchMode = EnterprisePrefs.isOpenHighlight(context);
		String name = "";
		String phone = "";
		// Without a structured name, name stays "" and the name view is cleared below.
		if (enterpriseContact.getContactData().getStructuredName() != null) {
			name = enterpriseContact.getContactData().getStructuredName().getDisplayName();
			nameView.setText(enterpriseContact.getContactData().getStructuredName().getDisplayName());
		}
		// Only the first phone is shown. When there are no phones, `phone` stays "" and the number
		// view is hidden in the branches below.
		if (enterpriseContact.getContactData().getPhones() != null && enterpriseContact.getContactData().getPhones().size() > 0) {
			Logger2.info("king", "getPhones().size() " + enterpriseContact.getContactData().getPhones().size());
			phone = enterpriseContact.getContactData().getPhones().get(0).getPhoneNumber();
		}
		if (!enterpriseContact.getContactData().getOrganizations().isEmpty()) {
			String division = enterpriseContact.getContactData().getOrganizations().get(0).getDivision();
			String title = enterpriseContact.getContactData().getOrganizations().get(0).getPosition();
			// With division "Sales" and a formatted company "X", the job line reads "X-Sales". An
			// empty formatted company gives just "Sales". An empty division clears the line even
			// when a position title exists.
			if (showDepartmentFirst) {
				String company = "";
				if (!TextUtils.isEmpty(division)) {
					if (enterpriseContact != null && enterpriseContact.getContactData() != null && enterpriseContact.getContactData().getOrganizations() != null
							&& enterpriseContact.getContactData().getOrganizations().get(0) != null) {
						company = EnterpriseContactUtils.formatCompanyName(enterpriseContact.getContactData().getOrganizations().get(0).getCompany());
						Logger2.info("gyptest","simpleName=" + company);
					}

					if (TextUtils.isEmpty(company)) {
						jobView.setText(division);
					} else {
						jobView.setText(company + "-" + division);
					}
				} else {
					jobView.setText("");
				}
			} else {
				// The division is written first and then overwritten by a non-empty title. For
				// example, division "Sales" with title "Manager" shows "Manager", while an empty
				// title leaves "Sales".
				if (!TextUtils.isEmpty(division)) {
					jobView.setText(division);
				} else {
					jobView.setText("");
				}

				if (!TextUtils.isEmpty(title)) {
					jobView.setText(title);
				}
			}
		} else {
			jobView.setText("");
		}
		if (searchMode) {
			int mResultQueryHighlight_color = getResources().getColor(
					R.color.contact_list_resutl_high_light);
			String mHighlightKeyWord = EnterprisePrefs.getHighlightKeyWord(context);

			// Only the first occurrence is coloured, because `indexOf` finds one case-sensitive
			// match. For example, name "Li Ming" with keyword "Ming" gives pos 3, so the span
			// covers characters 3 to 7.
			if (mHighlightKeyWord.length() > 0) {
				if (name != null && name.length() > 0) {
					int pos = name.indexOf(mHighlightKeyWord);
					if (pos != -1) {
						SpannableString spannaleCNName = new SpannableString(
								name);
						spannaleCNName.setSpan(new ForegroundColorSpan(
								mResultQueryHighlight_color), pos,
								pos + mHighlightKeyWord.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						nameView.setText(spannaleCNName);
					} else {
						// 搜索高亮 关键字不匹配
						nameView.setText(name);
					}
				} else {
					nameView.setText(name);
				}

				// When `phone` is empty in this keyword branch, the number view is not written at
				// all.
				if (phone != null && phone.length() > 0) {
					int pos = phone.indexOf(mHighlightKeyWord);
					if (pos != -1) {
						SpannableString spannaleNumberView = new SpannableString(
								phone);
						spannaleNumberView.setSpan(new ForegroundColorSpan(
										mResultQueryHighlight_color), pos,
								pos + mHighlightKeyWord.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						if (!TextUtils.isEmpty(spannaleNumberView)) {
								// A trailing space is appended to the number in every branch that
								// shows it, keeping the same spacing whether or not it is
								// highlighted.
								numberView.setText(TextUtils.concat(spannaleNumberView, " "));
								numberView.setVisibility(View.VISIBLE);
						} else {
							numberView.setText("");
							numberView.setVisibility(View.GONE);
						}
					} else {
						if (!TextUtils.isEmpty(phone)) {
								numberView.setText(phone + " ");
								numberView.setVisibility(View.VISIBLE);
						} else {
							numberView.setText("");
							numberView.setVisibility(View.GONE);
						}
					}

				}
			} else {// 关键字为空时 搜索高亮也置空
				nameView.setText(name);

				if (!TextUtils.isEmpty(phone)) {
						numberView.setText(phone + " ");
						numberView.setVisibility(View.VISIBLE);
				} else {
					numberView.setText("");
					numberView.setVisibility(View.GONE);
				}


			}
		} else {// 未开启搜索高亮
			nameView.setText(name);

			if (!TextUtils.isEmpty(phone)) {
					numberView.setText(phone + " ");
					numberView.setVisibility(View.VISIBLE);
			} else {
				numberView.setText("");
				numberView.setVisibility(View.GONE);
			}
		}



		loadIcon(position);
		// Membership is decided by `ContactEntry.equals` through `ArrayList.contains`, so
		// selection survives rebinding with a different but equal entry.
		boolean isChecked = selectList.contains(enterpriseContact);
		boolean isSaved = false;
		if (null != unSelectList && unSelectList.contains(enterpriseContact)) {
			isSaved = true;
		} else {
			isSaved = false;
		}
		updateCheckState(isChecked, isSaved);
	}

	// 显示或隐藏 "企业联系人"分割符
	public void setDisplayTopTitle(int visible) {
		// `visible` is a `View` visibility constant. The header text is set to the same fixed
		// label whether it is shown or hidden, and the null checks let layouts without a header
		// use this row.
		if (titleLayout != null)
			titleLayout.setVisibility(visible);
		if (topTitle != null)
			topTitle.setText("企业联系人");
	}


}
