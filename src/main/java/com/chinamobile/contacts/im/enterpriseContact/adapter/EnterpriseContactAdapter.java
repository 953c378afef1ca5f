/*
 * Backs the enterprise directory list in one of two ways. When numberContacts is given, every row
 * is a two-line name, short-number and long-number row. Otherwise rows come from the companies,
 * orgs and contacts lists loaded by setData and are laid out by mode: in modes 0 and 4, company
 * rows, then a divider, then departments; in mode 1, departments, a divider, then members; in
 * modes 2 and 3, members only. getView inflates a layout per position and binds it by view class,
 * and the getItem family maps a position back to its record, while multi-select state lives in
 * selected and is reported through SelectionListener.
 */
package com.chinamobile.contacts.im.enterpriseContact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.enterpriseContact.model.ContactEntry;
import com.chinamobile.contacts.im.enterpriseContact.model.DeptInfo;
import com.chinamobile.contacts.im.enterpriseContact.model.EnterpriseContact;
import com.chinamobile.contacts.im.enterpriseContact.model.EnterpriseInfo;
import com.chinamobile.contacts.im.enterpriseContact.view.EnterpriseCompanyItem;
import com.chinamobile.contacts.im.enterpriseContact.view.EnterpriseContactItem;
import com.chinamobile.contacts.im.enterpriseContact.view.EnterpriseFristDepItem;
import com.chinamobile.contacts.im.enterpriseContact.view.EnterpriseOrgItem;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.icloud.im.sync.model.VCardContact;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseContactAdapter extends BaseAdapter{

	Context context;
	private List<DeptInfo> companies = new ArrayList<DeptInfo>();
	private List<EnterpriseInfo> orgs = new ArrayList<EnterpriseInfo>();
	private List<ContactEntry> contacts = new ArrayList<ContactEntry>();
	private final LayoutInflater inflater;
	private boolean multiSelect;
	/**
	 * Members picked by the user, capped at 1000. The same list object is handed out by
	 * getSelectedItems and passed to every member row when binding.
	 */
	private ArrayList<ContactEntry> selected = new ArrayList<ContactEntry>();
	private SelectionListener listener;
	/**
	 * Set by setData and decides both the row layout and how a position maps to a list; any mode
	 * other than 0 to 4 draws one "error" text row per position.
	 */
	private int mode;
	private ArrayList<ContactEntry> alreadySelected;
	/**
	 * Cached size of alreadySelected, used by selectAll to decide whether everything is now
	 * selected.
	 */
	private int alreadyCount;


	public EnterpriseContactAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * The V-net long-number list (SelectLongNumberActivity): one two-line row per contact, its name
	 * and short number over the long number found for it.
	 */
	private List<EnterpriseContact> numberContacts;

	public EnterpriseContactAdapter(Context context, List<EnterpriseContact> numberContacts) {
		this(context);
		this.numberContacts = numberContacts;
	}

	public void changeData(List<EnterpriseContact> numberContacts) {
		this.numberContacts = numberContacts;
		notifyDataSetChanged();
	}

	/**
	 * Unlike the main list, this reuses convertView when one is given; a null long number shows as
	 * an empty second line.
	 */
	private View numberContactView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		EnterpriseContact contact = numberContacts.get(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(contact.getName() + "  " + contact.getShortNumber());
		((TextView) view.findViewById(android.R.id.text2)).setText(
				contact.getLongNumber() == null ? "" : contact.getLongNumber());
		return view;
	}

	/**
	 * Copies the elements of the three given lists into the adapter's own lists and sets the mode
	 * before notifyDataSetChanged. The next layout pass therefore sees the new mode, and later
	 * changes to the caller's lists are not seen. None of the arguments may be null, since addAll
	 * is called on each.
	 */
	public void setData(List<DeptInfo> company,
						  List<EnterpriseInfo> mOrgNodes, List<ContactEntry> mMembers ,int m) {
		notifyDataSetInvalidated();
		this.companies.clear();
		this.companies.addAll(company);
		this.orgs.clear();
		this.orgs.addAll(mOrgNodes);
		this.contacts.clear();
		this.contacts.addAll(mMembers);
		this.mode = m;
		notifyDataSetChanged();

	}
	@Override
	public int getCount() {
		if (numberContacts != null) {
			return numberContacts.size();
		}
		// Example in mode 0 with 2 companies, 3 departments and no members: 2 + 3 + 0 + 1 = 6
		// rows, with the divider at position 2 and departments at positions 3 to 5.
		return companies.size() + orgs.size() + contacts.size()+getHeaderOffset();
	}
	/**
	 * Turning multi-select off empties the selection without calling the listener or redrawing the
	 * list.
	 */
	public void setMultiSelect(boolean multiSelect){
		this.multiSelect = multiSelect;
		if(!multiSelect){
			selected.clear();
		}
	}

	public int getSelectedCount(){
		return selected.size();
	}

	public ArrayList<ContactEntry> getSelectedItems(){
		return selected;
	}
	public void setListener(SelectionListener listener){
		this.listener = listener;
	}
	public interface SelectionListener{
		void onSelectionChanged(boolean isAllSelected);
	}
	/**
	 * Passing null keeps alreadyCount at its previous value.
	 */
	public void setAlreadySelected(ArrayList<ContactEntry> alreadySelected){
		this.alreadySelected = alreadySelected;
		if(this.alreadySelected != null){
			this.alreadyCount = this.alreadySelected.size();
		}
	}
	/**
	 * position indexes contacts directly, not the adapter's row positions, which include header
	 * rows in mode 1. view must be the EnterpriseContactItem drawn for that member. After each
	 * change the listener is told whether every member is now selected.
	 */
	public void toggleSelection(int position, View view) {
		if (contacts.size() <= position) {
			return;
		}
		ContactEntry item = contacts.get(position);
		if (item == null) {
			return;
		}
		// 已经保存的联系人不能被选中也不能被取消选择
		if (alreadySelected != null) {
			if (alreadySelected.contains(item)) {
				return;
			}
		}
		if (selected.contains(item)) {
			selected.remove(item);
			((EnterpriseContactItem) view).setCheckBoxChecked(false);
		} else {

			// With 1000 already picked, a further pick is refused and the limit dialog opens;
			// confirming that dialog clears the whole selection.
			if (selected.size() >= 1000) {
				showLimitDialog();
				return;
			}
			selected.add(item);
			((EnterpriseContactItem) view).setCheckBoxChecked(true);
		}
		// Example: with 5 members and 4 selected, picking the fifth gives 5 == 5, so the listener
		// receives true.
		boolean isAllSelected = selected.size() == contacts.size();
		listener.onSelectionChanged(isAllSelected);
	}

	/**
	 * A single-button dialog that touching outside does not dismiss; its button empties the
	 * selection through clearSelection.
	 */
	private void showLimitDialog() {
		HintsDialog dialog = new HintsDialog(context, "温馨提示", "保存联系人的人数不可超过1000人次，请重新选择");
		dialog.setStyle(HintsDialog.STYLE_SINGLE_BUTTON);
		dialog.setButton(new BaseDialog.ButtonListener() {

			@Override
			public void OnPositiveButtonClickListener(String tag) {
				clearSelection();
			}

		}, R.string.sure);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	/**
	 * Also redraws the rows so their check boxes reset.
	 */
	public void clearSelection() {
		selected.clear();
		listener.onSelectionChanged(false);
		this.notifyDataSetChanged();
	}
	
	/**
	 * 全选
	 */
	public void selectAll() {
		// With more than 1000 members, select-all is refused outright and the limit dialog is
		// shown.
		if(contacts.size() > 1000){
			showLimitDialog();
			return;
		}
		for (ContactEntry item : contacts) {
			if (!selected.contains(item)) {
				if(alreadySelected == null || !alreadySelected.contains(item)){
					selected.add(item);
				}
			}
		}
		if(selected.size() == 0){
			BaseToast.makeText(context,"已无需要保存联系人", 1000).show();
		}
		//加上已选的的数目
		if(selected.size() + alreadyCount == contacts.size()&&alreadyCount<contacts.size()){
			listener.onSelectionChanged(true);
		}
		this.notifyDataSetChanged();
	}
	
	public int getOrgCount() {
		return orgs.size();
	}
	public int getCompanyCount(){
		return companies.size();
	}

	/**
	 * Outside the long-number list, a fresh view is inflated for every position whatever the mode
	 * or convertView, and is then bound by bindItemView.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (numberContacts != null) {
			return numberContactView(position, convertView, parent);
		}
		View view = null;
		if (convertView == null || mode==1) {
			view = createItemView(parent, position);
		} else {
			if(mode == 0 ){
				view = createItemView(parent, position);
			}
			else if(mode == 4){
				view = createItemView(parent, position);
			}
			else {
				view = createItemView(parent, position);
			}
		}
		bindItemView(view, position);
		return view;
	}

	/**
	 * Picks the layout from mode and position alone. The row at index companies.size() (modes 0
	 * and 4) or orgs.size() (mode 1) is the divider; rows before it are companies or departments,
	 * and rows after it are departments or members.
	 */
	private View createItemView(ViewGroup parent, int position) {
		View view = null;
		if (mode == 0||mode == 4) {
			if (position < companies.size()) {
				view = inflater.inflate(R.layout.enterprise_main_company_item, parent, false);
			} else if (position > companies.size()) {
				view = inflater.inflate(R.layout.enterprise_main_frist_dep_item, parent, false);
			} else {
				view = inflater.inflate(R.layout.enterprise_main_mainperson_divide, parent, false);
			}
		} else if (mode == 1) {
			if (position < orgs.size()) {
				view = inflater.inflate(R.layout.enterprise_main_org_item, parent, false);
			} else if (position > orgs.size()) {
				view = inflater.inflate(R.layout.enterprise_main_contact_item, parent, false);
			} else {
				view = inflater.inflate(R.layout.enterprise_main_mainperson_divide, parent, false);
			}
		} else if (mode == 2||mode == 3) {
			view = inflater.inflate(R.layout.enterprise_main_contact_item, parent, false);
		} else {
			TextView text = new TextView(context);
			text.setText("error");
			view = text;
		}
		return view;
	}
	/**
	 * Returns 1 when getCount must include the divider row: in modes 0 and 4 only if there are
	 * departments, and in mode 1 only if there are members.
	 */
	private int getHeaderOffset() {
		int ret = 0;
		if (mode == 4 && orgs.size() > 0 ) {
			ret = 1;
		}
		if (mode == 0 && orgs.size() > 0 ) {
			ret = 1;
		}
		if (mode == 1 && contacts.size() > 0)
			ret = 1;
		return ret;
	}

	/**
	 * Dispatches on the runtime class of the inflated view, and a view of none of these classes is
	 * returned unbound. Department rows subtract the company count and header offset, and member
	 * rows the department count and header offset, to reach their index in the list.
	 */
	private void bindItemView(View view, int position) {
		if (view instanceof EnterpriseCompanyItem) {
			EnterpriseCompanyItem item = (EnterpriseCompanyItem) view;
			item.bind(companies.get(position),1);
			item.setBackgroundDrawable(null);
		} else if (view instanceof EnterpriseFristDepItem) {
			EnterpriseFristDepItem item = (EnterpriseFristDepItem) view;
			item.bind(orgs.get(position - companies.size() - getHeaderOffset()));
			item.setBackgroundDrawable(null);
		} else if (view instanceof EnterpriseOrgItem) {
			EnterpriseOrgItem item = (EnterpriseOrgItem) view;
			item.bind(orgs.get(position));
			item.setBackgroundDrawable(null);
		} else if (view instanceof EnterpriseContactItem) {
			boolean isRoot = false;
			if (mode == 3) {
				isRoot = true;
			}
			
			// Positions past the end of contacts, and members without a structured name, are left
			// unbound.
			if (contacts.size() > position - orgs.size()- getHeaderOffset() ) {
			} else {
				return;
			}
			EnterpriseContactItem item = (EnterpriseContactItem) view;
			VCardContact vCardData = contacts.get(position - orgs.size()- getHeaderOffset()).getContactData();
			if (vCardData.getStructuredName()!=null) {
				item.bind(contacts.get(position - orgs.size()- getHeaderOffset()),position
						,multiSelect, selected, alreadySelected,isRoot);
			} else {
				return;
			}
		}
	}

	/**
	 * Returns the DeptInfo, EnterpriseInfo or ContactEntry behind a row, or null at the divider
	 * and in unknown modes. Rows after the divider subtract one more, so in mode 1 with 3
	 * departments, position 4 maps to contacts.get(0).
	 */
	@Override
	public Object getItem(int position) {
		if (numberContacts != null) {
			return numberContacts.get(position);
		}
		if (mode == 0||mode == 4) {
			if (position < companies.size()) {
				return companies.get(position);
			} else if (position > companies.size()) {
				return orgs.get(position - companies.size()  -1);
			}
		}
		else if (mode == 1) {
			if (position < orgs.size()) {
				return orgs.get(position );
			} else if (position > orgs.size()) {
				return contacts.get(position - orgs.size()  -1);
			}
		}else if (mode == 2||mode == 3) {
			return contacts.get(position);
		}
		return null;
	}

	/**
	 * Uses getItem's position mapping. Divider positions, unknown modes and members without a
	 * structured name give "".
	 */
	public String getItemName(int position) {
		if (mode == 0||mode == 4) {
			if (position < companies.size()) {
				return companies.get(position).getCode();
			} else if (position > companies.size()) {
				return orgs.get(position - companies.size() -1).getFullName();
			}
		}
		else if (mode == 1) {
			if (position < orgs.size()) {
				return orgs.get(position ).getFullName();
			} else if (position > orgs.size()) {
				if (contacts.get(position - orgs.size() -1).getContactData().getStructuredName() == null) {
					return "";
				}
				return contacts.get(position - orgs.size() -1).getContactData().getStructuredName().getDisplayName();
			}
		}else if (mode == 2||mode == 3) {
			if (contacts.get(position).getContactData().getStructuredName() == null) {
				return "";
			}
			return contacts.get(position).getContactData().getStructuredName().getDisplayName();
		}
		return "";

	}
	/**
	 *获取索引字母
	 */
	public String getItemSortKey(int position) {
		// Only member rows have a sort key, meaning rows after the divider in mode 1 and every row
		// in modes 2 and 3; all other rows give "".
		if(mode == 1){

			if (position > orgs.size()) {
				return contacts.get(position - orgs.size() -1).getSortKey();
			}
		}
		else if (mode == 2||mode == 3) {
			return contacts.get(position).getSortKey();
		}
		return "";
	}

	public String getItemPosition(int position) {
		if (mode == 0||mode == 4) {
			if (position < companies.size()) {
				return "";
			} else if (position > companies.size()) {
				return orgs.get(position - companies.size() -1).getPosition();
			}
		}
		return "";
	}
	public String getItemPhone(int position) {
		if (mode == 0||mode == 4) {
			if (position < companies.size()) {
				return "0";
			} else if (position > companies.size()) {
				return orgs.get(position - companies.size() -1).getPhone();
			}
		}else if (mode == 1) {
			if (position < orgs.size()) {
				return orgs.get(position ).getPhone();
			} else if (position > orgs.size()) {
				return contacts.get(position - orgs.size() -1).getPinyin();
			}
		}
		return "";
	}
	public String getItemCode(int position) {
		 if (mode == 0||mode == 4) {
			if (position < companies.size()) {
				return companies.get(position).getName();
			} else if (position > companies.size()) {
				return orgs.get(position - companies.size() -1).getDeptCode();
			}
		}else if (mode == 1) {
			if (position < orgs.size()) {
				return orgs.get(position ).getDeptCode();
			} else if (position > orgs.size()) {
				return contacts.get(position - orgs.size() -1).getSummary();
			}
		}	
		return "";
	}

	@Override
	public long getItemId(int position) {
		return position;
	}



	/** The name of the row: company, department or member. */
	public String getName(int position) {
		// Chooses the name by the record's class rather than by mode; a null from getItem, as at
		// the divider, gives "".
		Object item = getItem(position);
		if (item instanceof DeptInfo) {
			return ((DeptInfo) item).getName();
		} else if (item instanceof EnterpriseInfo) {
			return ((EnterpriseInfo) item).getFullName();
		} else if (item instanceof ContactEntry) {
			return ((ContactEntry) item).getName();
		}
		return "";
	}

	/** The company a company or department row opens. */
	public String getCompanyId(int position) {
		Object item = getItem(position);
		if (item instanceof DeptInfo) {
			return ((DeptInfo) item).getCode();
		} else if (item instanceof EnterpriseInfo) {
			// A department row with an empty companyId returns its email instead; member rows and
			// the divider give "".
			EnterpriseInfo info = (EnterpriseInfo) item;
			return info.getCompanyId().length() > 0 ? info.getCompanyId() : info.getEmail();
		}
		return "";
	}

	/** The department a row opens: "0" for a whole company. */
	public String getOrgId(int position) {
		// Any row that is not an EnterpriseInfo gives "0", including companies, members and the
		// divider.
		Object item = getItem(position);
		if (item instanceof EnterpriseInfo) {
			return ((EnterpriseInfo) item).getPhone();
		}
		return "0";
	}

	/** The member's JSON record of a member row. */
	public String getItemInfo(int position) {
		Object item = getItem(position);
		return item instanceof ContactEntry ? ((ContactEntry) item).getSortKey() : null;
	}
}
