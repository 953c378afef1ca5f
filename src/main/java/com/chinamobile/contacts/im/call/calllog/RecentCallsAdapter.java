/*
 * Backs a dial-pad contact search list: it filters contact records by a typed digit sequence,
 * splits the hits into a local group and an enterprise group, collapses each group to a few rows,
 * and binds rows with the matched characters highlighted. setItems loads the full record set that
 * reset hands to query; query narrows either those records or the previous results, and publish
 * installs the result as displayItems, keeps a full copy in backupItems and collapses the local
 * group. Footer and header clicks flip expandStates and call rebuildDisplayList, which recomputes
 * displayItems from contactItems and searchResults. The static searchKeyword is shared state:
 * query reads it to decide whether to narrow and then stores the new sequence, and binding reads
 * its length to size number highlights. Row clicks dial the number or open a detail screen.
 */
package com.chinamobile.contacts.im.call.calllog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.call.view.DualSimCallDialog;
import com.chinamobile.contacts.im.call.view.StrangeCallsDetailActivity;
import com.chinamobile.contacts.im.contacts.ContactDetailActivity;
import com.chinamobile.contacts.im.contacts.cancel.ContactSearch;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.enterpriseContact.EnterpriseContactDetailActivity;
import com.chinamobile.contacts.im.enterpriseContact.model.ContactEntry;
import com.chinamobile.contacts.im.enterpriseContact.model.ContactParcel;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.prefs.EnterprisePrefs;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.SideBarPrefs;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.LogoCache;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.view.DigitsEditText;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecentCallsAdapter extends BaseAdapter implements ListFilter.ListSource{
	/**
	 * typeDefault is the view type returned for any contact type that viewTypeKeys does not list.
	 */
	public final int typeDefault = 0, typeSection = 1;
	/**
	 * typeEnterprise is the expandStates slot for the searchResults group; typeLocal below is slot
	 * 0, for the contactItems group.
	 */
	private final int typeEnterprise = 1, typeGroupTwo = 2;
	/**
	 * The same limit also decides whether a group has enough rows to show the footer that expands
	 * or collapses it.
	 */
	public final int collapsedLimit = 5;// 只要折叠的情况，就显示5条
	/**
	 * contextRef is used to inflate rows, start activities and show dialogs; appContext is passed
	 * to the preference checks.
	 */
	private WeakReference<Context> contextRef;
	private Context appContext;
	/**
	 * Static, so every adapter instance sees the same value; it holds the sequence of the most
	 * recent query and can be null before the first one.
	 */
	public static String searchKeyword;
	private SimpleDateFormat shortDateFormat;// 例：07/15
	private SimpleDateFormat yearDateFormat;// 例：2013/07/07
	private SimpleDateFormat timeFormat;// 例：15:00
	/**
	 * dayFormat is compared whole and split on "/" to tell whether a call was today, in another
	 * year or yesterday.
	 */
	private SimpleDateFormat dayFormat;// 例：2013/07/07
	/**
	 * Mirrors searchResults whenever setSearchResults runs.
	 */
	public List<ContactRecord2> visibleItems;
	public final int typeLocal = 0;

	/**
	 * Created lazily by getFilter with this adapter as its source.
	 */
	protected ListFilter filter;

	/**
	 * Built on the first query call and reused for every later query.
	 */
	protected SequenceQuery filterImpl;
	private int highlightColor;
	/**
	 * Gates getCount, getItem, getItemId and getView; while false the list shows no rows and
	 * getView throws.
	 */
	protected boolean dataValid;
	/**
	 * Parallel lists: a view type is an index into both, viewTypeKeys holds the contact type for
	 * that index and layoutIds holds the layout inflated for it.
	 */
	private List<Integer> viewTypeKeys;
	private List<Integer> layoutIds;
	/**
	 * displayItems are the rows currently shown; backupItems is the complete result of the last
	 * publish and is what the next, longer query narrows.
	 */
	private List<?> displayItems, backupItems;
	/**
	 * allItems is the full set from setItems; contactItems is the local group; searchResults is
	 * the enterprise group.
	 */
	private List<ContactRecord2> allItems, contactItems, searchResults;
	// 控制标题的展开和折叠
	private List<Integer> expandStates;
	/**
	 * Told after publish installs valid data.
	 */
	private DataLoadListener dataListener;
	//sim卡索引
	private int simSlot;
	
	private static Map<String, Integer> positionCache = new HashMap<String, Integer>();
	private static Map<String, Integer> offsetCache = new HashMap<String, Integer>();

	/**
	 * Registers two view types and marks both groups collapsed; no rows are shown until setItems
	 * or publish runs.
	 */
	public RecentCallsAdapter(Context context) {
		super();
		contextRef = new WeakReference<Context>(context);
		this.appContext = context;
		// Loads the SQLCipher native libraries before any encrypted database is opened.
		net.sqlcipher.database.SQLiteDatabase
		.loadLibs(appContext);
		// displayItems is still null at this point, so dataValid starts false.
		dataValid = displayItems != null;
		highlightColor = contextRef.get().getResources()
				.getColor(R.color.keyboard_edit_text_color);
		viewTypeKeys = new ArrayList<Integer>();
		layoutIds = new ArrayList<Integer>();
		// View type 0 maps contact type 0 to the normal search row; view type 1 maps contact type
		// -1 (enterprise) to the row layout with a department field.
		viewTypeKeys.add(0);
		layoutIds.add(R.layout.contacts_list_search_item);

		viewTypeKeys.add(-1);
		layoutIds.add(R.layout.contacts_list_search_item_enterprise);
		
		//默认都是折叠
		expandStates = new ArrayList<Integer>();
		// In expandStates 1 means collapsed and 0 means expanded; index 0 is the local group and
		// index 1 the enterprise group.
		expandStates.add(1);
		expandStates.add(1);
		// These formats are used only by bindCallRow to label call rows by date.
		shortDateFormat = new SimpleDateFormat("MM/dd");
		yearDateFormat = new SimpleDateFormat("yyyy/MM/dd ");
		timeFormat = new SimpleDateFormat("HH:mm");
		dayFormat = new SimpleDateFormat("yyyy/MM/dd");
		visibleItems = new ArrayList<ContactRecord2>();
	}
  
   
	/**
	 * A non-zero slot changes the dialed string in onClick by prefixing the number.
	 */
	public void setSimSlot(int slot) {
		simSlot = slot;
	}
	public void setDataListener(DataLoadListener dataListener) {
		this.dataListener = dataListener;
	}

	public List<?> getContactItems() {
		return contactItems;
	}
	public List<?> getSearchItems(){
		return searchResults;
	}
	/**
	 * Replaces the enterprise group with a copy of result and mirrors it into visibleItems; a null
	 * or empty result empties both. Elements must be ContactRecord2. displayItems is not touched
	 * and the list is not notified, so the new rows appear only after rebuildDisplayList runs.
	 */
	public void setSearchResults(List<?> result) {
		if(searchResults == null){
			searchResults = new ArrayList<ContactRecord2>();
		}
		searchResults.clear();
		if(result != null && result.size() > 0)
			searchResults.addAll((Collection<? extends ContactRecord2>) result);
		
		if(visibleItems == null){
			visibleItems = new ArrayList<ContactRecord2>();
		}
		visibleItems.clear();
		if(searchResults != null && searchResults.size() > 0){
			visibleItems.addAll(searchResults);
		}
	}
	

	//根据展开和折叠状态,计算显示的view and items
	public void rebuildDisplayList(int reason) {
		// The list is cleared in place rather than replaced, so the object publish installed keeps
		// being used.
		if(displayItems != null){
			displayItems.clear();
		}else{
			displayItems = new ArrayList<ContactRecord2>();
		}
		
		//联系人列表按展开/折叠状态显示
		if(expandStates.get(typeLocal) != 0 && isLocalContactsVisible(appContext)){
			if(contactItems != null && contactItems.size() > 0){
				if(contactItems.size() >= collapsedLimit 
				  && isLocalContactsVisible(appContext)){
					for (int i = 0; i < collapsedLimit; i++) {
						((List) displayItems).add(contactItems.get(i));
					}
				}else{
					((List) displayItems).addAll(contactItems);
				}
			}
		}else{
			// Expanded, or local contacts hidden by the preferences: all local rows are listed,
			// and bindGroupHeader then hides their header.
			if (contactItems != null && contactItems.size() > 0) {
				((List) displayItems).addAll(contactItems);
			}
		}
		
		//如果是企业通讯录，按照展开状态展开
		if(expandStates.get(typeEnterprise) == 0){
			if (searchResults != null && searchResults.size() > 0) {
				((List) displayItems).addAll(searchResults);
			}
		}else{
			if (searchResults != null && searchResults.size() > 0) {
				if(searchResults.size() < collapsedLimit){
					((List) displayItems).addAll(searchResults);
				}else{
					for (int i = 0; i < collapsedLimit; i++) {
						((List) displayItems).add(searchResults.get(i));
					}
				}
			}
		}
	}
	
	/**
	 * Despite its parameter name this takes a row position: the row's view type picks the slot,
	 * view type 0 giving the local slot and view type 1 the enterprise slot, which matches
	 * typeLocal and typeEnterprise.
	 */
	private int getExpandState(int adsType) {
		if (expandStates != null) {
			return expandStates.get(getItemViewType(adsType));
		}
		return 0;
	}
	/**
	 * Here the argument is an expandStates slot (0 or 1), not a row position; other values throw.
	 */
	public int getExpandStateAt(int position){
		if(expandStates != null){
			return expandStates.get(position);
		}
		return 0;
	}

	@Override
	public int getCount() {
		if (dataValid && displayItems != null) {
			return displayItems.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		try {
			if (dataValid && displayItems != null) {
				// A position past the end yields null; any exception, such as a negative index, is
				// printed and also yields null.
				if (displayItems.size() > position) {
					return displayItems.get(position);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		if (dataValid && displayItems != null) {
			if (!displayItems.isEmpty()) {
				// The id is the row position, so ids change whenever displayItems is rebuilt.
				return position;
			}
		}
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Looks up the row's contact type in viewTypeKeys. Example: type -1 gives 1, type 0 gives
		// 0, and unlisted types such as -2 or -3, out-of-range positions and null rows fall back
		// to typeDefault. An exception, such as displayItems being null, also ends at typeDefault.
		int indexOf = -1;
		try {
			if (displayItems.size() > position
					&& displayItems.get(position) != null) {
				indexOf = viewTypeKeys
						.indexOf(((ContactRecord2) displayItems.get(position))
								.getContactType());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (indexOf == -1) ? typeDefault : indexOf;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType can return, which is 0 or 1.
		return viewTypeKeys.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (!dataValid) {
			throw new IllegalStateException(
					"this should only be called when the cursor is valid");
		}
		// A recycled view comes from a row of the same view type, so its holder already has the
		// fields that layout provides, such as deptView or the more footer.
		if (convertView == null) {
			convertView = newView(contextRef.get(), parent, position);
		}
		// A failure while binding one row is logged and swallowed so that the header is still
		// bound and the list keeps drawing.
		try {
			bindView(contextRef.get(), convertView, parent,
					(ContactRecord2) displayItems.get(position));
		} catch (Exception ee) {
			if(ee != null){
				Logger2.info("adaptertest", "getView bindviewE.getmessage=" + ee.getMessage());
			}
		}
		try {
			bindGroupHeader(convertView, position);
		} catch (Exception e) {

			if(e != null){
				Logger2.info("adaptertest", "getView e.getmessage=" + e.getMessage());
				e.printStackTrace();
			}
		}
		return convertView;
	}

	public View newView(Context context, ViewGroup parent, int position) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without a parent so the row is not attached here; the ListView adds it itself.
		View view = inflater.inflate(
				layoutIds.get(getItemViewType(position)),
				null, false);
		bindViewHolder(context, view, position);
		return view;
	}

	/**
	 * Every widget a recycled row may have changed is set again here. Contact type -3 is bound as
	 * a call row showing number, location and date; other types show name, number and pinyin with
	 * the search hits highlighted.
	 */
	public void bindView(Context context, View view, ViewGroup parent,
			ContactRecord2 item) {
		RecentViewHolder holder = (RecentViewHolder) view.getTag();
		holder.item = item;
		// Hidden by default; bindCallRow shows it again for call rows.
		holder.dateView.setVisibility(View.GONE);
		if (item.getNumberMark() != null && PhoneNumberUtils.compare(item.getNumberMark().getNumber(), item.getNumber())) {
			holder.markView.setVisibility(View.GONE);
		} else {
			holder.markView.setVisibility(View.GONE);
		}
		if (item.getContactType() == -3) {
			bindCallRow(holder, item);
		} else {
			holder.nameView.setText(item.getName(),BufferType.SPANNABLE);
			holder.numberView.setText(item.getNumber(),BufferType.SPANNABLE);
			// The lower-case pinyin keeps one word per name character separated by spaces, and an
			// underscore between alternate readings of a word.
			holder.pinyinView
					.setText(item.getIndex().getLowerName(), BufferType.SPANNABLE);
			// 高亮显示拼音
			String pinyin;
			// Match positions are character offsets into the pinyin string filled in by query.
			if (item.getMatchPositions() != null) {
				pinyin = holder.pinyinView.getText().toString();
				// An underscore marks alternate readings inside a word. highlightMatches cuts each
				// word to one reading and returns new hit offsets, so the positions list is used
				// instead of item.getMatchPositions().
				if (pinyin.contains("_")) {
					List<Integer> positions = new ArrayList<Integer>();
					final String pattern = highlightMatches(pinyin, item,
							positions);
					holder.pinyinView.setText(pattern.replace("\u3041", "_"));
					final Spannable text = (Spannable) holder.pinyinView
							.getText();
					// cur counts the spaces before each hit, which is the index of the hit's
					// pinyin word; one name character per pinyin word is assumed, so that
					// character of the name is highlighted too. Example: pinyin "zhang san" with a
					// hit at 6 passes one space, so name character 1 is coloured. j carries over
					// between hits, so positions must be ascending.
					int cur = 0;
					int j = 0;
					for (int i = 0; i < positions.size(); i++) {
						text.setSpan(new ForegroundColorSpan(highlightColor),
								positions.get(i), positions.get(i) + 1,
								Spanned.SPAN_INCLUSIVE_INCLUSIVE);
						while (j <= positions.get(i)) {
							if (holder.pinyinView.getText().toString()
									.charAt(j) == ' ')
								cur++;
							if (j == positions.get(i)) {
								Spannable tmp = (Spannable) holder.nameView
										.getText();
								int tmpCur = cur;
								// Skips spaces in the name so the span lands on a visible
								// character.
								while (tmpCur < holder.nameView.getText()
										.length()
										&& holder.nameView.getText().toString()
												.charAt(tmpCur) == ' ')
									tmpCur++;
								tmp.setSpan(new ForegroundColorSpan(
										highlightColor), tmpCur, tmpCur + 1,
										Spanned.SPAN_INCLUSIVE_INCLUSIVE);
							}
							j++;
						}
					}
					holder.pinyinView.setText(text);
				} else {
					// Without alternate readings the stored positions already index the shown text
					// and are used directly.
					holder.pinyinView.setText(pinyin.replace("\u3041", "_"));
					Spannable text = (Spannable) holder.pinyinView.getText();
					int cur = 0;
					int j = 0;
					for (int i = 0; i < item.getMatchPositions().size(); i++) {
						text.setSpan(new ForegroundColorSpan(highlightColor),
								item.getMatchPositions().get(i), item.getMatchPositions().get(i) + 1,
								Spanned.SPAN_INCLUSIVE_INCLUSIVE);
						while (j <= item.getMatchPositions().get(i)) {
							if (holder.pinyinView.getText().toString()
									.charAt(j) == ' ')
								cur++;
							if (j == item.getMatchPositions().get(i)) {
								Spannable tmp = (Spannable) holder.nameView
										.getText();
								int tmpCur = cur;
								while (tmpCur < holder.nameView.getText()
										.length()
										&& holder.nameView.getText().toString()
												.charAt(tmpCur) == ' ')
									tmpCur++;
								tmp.setSpan(new ForegroundColorSpan(
										highlightColor), tmpCur, tmpCur + 1,
										Spanned.SPAN_INCLUSIVE_INCLUSIVE);
							}
							j++;
						}
					}
					holder.pinyinView.setText(text);
				}
			}
			// 高亮显示数字部分
			if (item.getNumberMatchIndex() != -1) {
				pinyin = holder.pinyinView.getText().toString();
				if (pinyin.contains("_")) {
					// Alternate readings are cut to the first so the pinyin line stays readable
					// when the hit was in the number.
					final String pattern = stripUnderscores(pinyin);
					holder.pinyinView.setText(pattern);
				}
				final Spannable text = (Spannable) holder.numberView.getText();
				int offset = item.getNumberMatchIndex();
				// The span is added only when the keyword fits inside the number. Example: number
				// "13800138000", keyword "0013" at offset 5: length 11 exceeds 5 + 4 - 1, so
				// characters 5 to 8 are coloured.
				if (text.length() > offset + searchKeyword.length() - 1) {
					text.setSpan(new ForegroundColorSpan(highlightColor),
							offset, offset + searchKeyword.length(),
							Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				}
				holder.numberView.setText(text);
			}
			holder.postView.setVisibility(View.GONE);
			// Only the enterprise layout has deptView; for enterprise rows it shows the record's
			// description.
			if (item.getContactType() == -1 && holder.deptView != null) {
				holder.deptView.setText(item.getDescription());
			}

		}
	}
	
	/**
	 * True for the last row and for a non-enterprise row followed by an enterprise row, which is
	 * where the local group ends. Example: types 0, 0, 0, -1 end a group at position 2. A null
	 * next row also counts as an end.
	 */
	private boolean isGroupEnd(int position){
		
		if(position >= displayItems.size() - 1){
			return true;
		}
		
		if (displayItems.get(position + 1) != null) {
			ContactRecord2 next = (ContactRecord2) displayItems.get(position + 1);
			ContactRecord2 current = (ContactRecord2) displayItems.get(position);
			if (current.getContactType() != -1 && next.getContactType() == -1) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}
	
	/**
	 * Header and footer widgets are first reset because views are recycled, then shown according
	 * to this row and the one above it.
	 */
	private void bindGroupHeader(View layout, int position){
		RecentViewHolder holder1 = (RecentViewHolder) layout.getTag();
		ContactRecord2 tmp = (ContactRecord2) displayItems.get(position);
		holder1.typeLayout.setVisibility(View.GONE);
		holder1.typeButtonLayout.setVisibility(View.GONE);
		holder1.lineView.setVisibility(View.VISIBLE);
		if(holder1.moreLayout != null){
			holder1.moreLayout.setVisibility(View.GONE);
		}
		//标题折叠
		if(tmp.getContactType() != -1 && isGroupEnd(position) && isLocalContactsVisible(appContext)){
			if(getContactItems().size() > collapsedLimit){
				holder1.moreLayout.setVisibility(View.VISIBLE);
				if(getExpandState(position) == 0){
					holder1.moreText.setText("折叠");
					holder1.moreImage.setImageResource(R.drawable.moreitemup);
				}else{
					holder1.moreText.setText("获取更多");
					holder1.moreImage.setImageResource(R.drawable.moreitemdown);
				}
			}else{
				// Without a footer the divider line under the last local row is hidden.
				holder1.lineView.setVisibility(View.GONE);
			}
		}
		
		// A section label is shown where the contact type changes from the row above: useful
		// numbers (-2) after a local or enterprise row, enterprise (-1) when the enterprise switch
		// is on, and local (0) when local contacts are visible.
		if (position > 0) {
			ContactRecord2 lastTmp = (ContactRecord2) displayItems.get(position - 1);
			
			if(tmp.getContactType() == -2 && (lastTmp.getContactType() == 0 || lastTmp.getContactType() == -1)){
				holder1.typeLayout.setVisibility(View.VISIBLE);
				holder1.typeLabel.setText(R.string.useful_phone);
			}else if(tmp.getContactType() == -1 && lastTmp.getContactType() != -1 
					 && SideBarPrefs.getEnterpriseSwitch(appContext)){
				holder1.typeLayout.setVisibility(View.VISIBLE);
				holder1.typeLabel.setText("企业联系人");
			}else if(tmp.getContactType() == 0 && lastTmp.getContactType() != 0 
					 && isLocalContactsVisible(appContext)){
				 holder1.typeLayout.setVisibility(View.VISIBLE);
				holder1.typeLabel.setText("本地联系人");
			}else{
				holder1.typeLayout.setVisibility(View.GONE);
			}

		} else if(position == 0){
			// The first row always gets the label of its own group unless that group's header is
			// hidden by the preferences.
			if(tmp.getContactType() == -2){
				holder1.typeLayout.setVisibility(View.VISIBLE);
				holder1.typeLabel.setText(R.string.useful_phone);
			}else if(tmp.getContactType() == -1 && SideBarPrefs.getEnterpriseSwitch(appContext)){
				holder1.typeLayout.setVisibility(View.VISIBLE);
				holder1.typeLabel.setText("企业联系人");
			}else{
				//本地联系人
				if(isLocalContactsVisible(appContext)){
					holder1.typeLayout.setVisibility(View.VISIBLE);
					holder1.typeLabel.setText("本地联系人");
				}else{
					holder1.typeLayout.setVisibility(View.GONE);
				}
			}
		}

		if (holder1.typeButtonLayout.getVisibility() == View.VISIBLE) {
			holder1.typeButton.setTag(position);
			Logger2.info("adaptertest", "position = " + position);
			holder1.typeButton.setOnClickListener(holder1);
			holder1.typeButtonLayout.setOnClickListener(holder1);
			//根据折叠状态显示内容
			if (getExpandState(position) == 0) {
				holder1.typeButton.setText("收起");
			} else {
				holder1.typeButton.setText("展开");
			}
			if(getItemViewType(position) == viewTypeKeys.indexOf(-1)){
				if(searchResults.size() <= collapsedLimit){
					holder1.typeButtonLayout.setVisibility(View.GONE);
				}
			}else{
				if(contactItems.size() <= collapsedLimit){
					holder1.typeButtonLayout.setVisibility(View.GONE);
				}
			}
		}					
		
	}

	/**
	 * Call rows put the number in the name line and its location in the number line. The date
	 * reads today as "HH:mm", another year as "yyyy/MM/dd ", the previous day of the same month as
	 * the yesterday label, and anything else as "MM/dd"; a call on the last day of the previous
	 * month therefore shows as "MM/dd".
	 */
	private void bindCallRow(RecentViewHolder holder, ContactRecord2 item) {
		holder.nameView
				.setText(item.getNumber(), BufferType.SPANNABLE);
		holder.numberView.setText(ApplicationUtils2.getNumberLocation(item.getNumber()),BufferType.SPANNABLE);
		String currentDate = dayFormat
				.format(new Date(System.currentTimeMillis()));
		String[] splitCurrent = currentDate.split("/");
		String itemDate = dayFormat.format(new Date(item.getDate()));
		String[] splitItem = itemDate.split("/");
		if (currentDate.equals(itemDate)) {
			holder.dateView.setText(timeFormat.format(new Date(item.getDate())));
		} else if (!splitCurrent[0].equals(splitItem[0])) {
			holder.dateView.setText(yearDateFormat.format(new Date(
					item.getDate())));
		} else if (splitCurrent[0].equals(splitItem[0])
				&& splitCurrent[1].equals(splitItem[1])
				&& Integer.parseInt(splitCurrent[2]) == Integer
						.parseInt(splitItem[2]) + 1) {
			holder.dateView.setText("昨天  ");
		} else {
			holder.dateView.setText(shortDateFormat.format(new Date(item
					.getDate())));
		}
		// The matched part of the number is coloured in the name line, since that line shows the
		// number here.
		final int offset = item.getNumberMatchIndex();
		if (offset >= 0) {
			final Spannable text = (Spannable) holder.nameView.getText();
			text.setSpan(new ForegroundColorSpan(highlightColor),
					offset, offset + searchKeyword.length(),
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			holder.nameView.setText(text);
		}
		holder.pinyinView.setVisibility(View.GONE);
		holder.dateView.setVisibility(View.VISIBLE);
	}

	/**
	 * Created once with this adapter as its list source and a ZeroDelayProvider; later calls
	 * return the same filter.
	 */
	public AsyncFilter getFilter() {
		if (filter == null) {
			filter = new ListFilter(this);
			filter.setDelayProvider(new ZeroDelayProvider());
		}
		return filter;
	}

	@Override
	public List<?> query(CharSequence chars) {
		if (filterImpl == null) {
			this.filterImpl = new SequenceQuery() {
				@Override
				public List<?> query(CharSequence chars) {
					final String sequence = chars.toString();
					List<?> list = null;

					if (!TextUtils.isEmpty(searchKeyword)
							&& sequence.length() > searchKeyword.length()
							&& sequence.startsWith(searchKeyword)
							&& backupItems != null && !backupItems.isEmpty()) {
						list = backupItems;
					} else {
						list = reset();
					}
					if (list == null || list.size() == 0) {
						searchKeyword = sequence;
						return null;
					}
					final List<ContactRecord2> itemList = new ArrayList<ContactRecord2>();
					final ArrayList<ContactRecord2> tmpList = new ArrayList<ContactRecord2>();

					ContactRecord2 tmp;

					final List<ContactRecord2> filterList = new ArrayList<ContactRecord2>();

					for (int j = 0; j < list.size(); j++) {
						tmp = (ContactRecord2) list.get(j);
						// Expanded records are copies made for extra phone matches; skipping them
						// keeps narrowing from adding those rows twice.
						if (tmp.isExpanded())
							continue;

						// Records are shared between queries, so match state from the previous
						// query is cleared before testing again.
						tmp.setFirstLetterMatch(false);
						tmp.setNumberMatchIndex(-1);
						tmp.setMatchPositions(null);
						tmp.flag = 0;

						String s = null;
						// The first numeric variant that contains the sequence wins, and its index
						// is stored as the target id so highlightMatches can pick the same
						// variant.
						List<String> alias = tmp.getIndex().getNumericVariants();

						// 在别名当中查找
						if (alias != null && alias.size() > 0) {
							int i = 0;
							for (String a : alias) {
								if (a.contains(sequence)) {
									tmp.setTargetId(i);
									s = a;
									break;
								}
								i++;
							}
						}

						// For a variant hit each matched digit is mapped through the index
						// positions to a character offset in the pinyin string; count holds the
						// index of the first matched digit and flag the number of hits. Example: a
						// hit at digit 1 of the variant for "zhang san" records the offset of 's'.
						if (s != null) {
							List<Integer> tmpOffset = new ArrayList<Integer>();
							List<Integer> offsets = tmp.getIndex().getPositions();
							int pos;
							if (offsets != null) {
								int hitCount = sequence.length(); // 命中的拼音数
								pos = s.indexOf(sequence);// 命中的拼音在别名中的位置
								tmp.setCount(pos);
								for (int m = 0; m < hitCount; m++) {
									tmpOffset.add(offsets.get(pos));
									tmp.flag++;
									pos++;
								}
							}
							tmp.setMatchPositions(tmpOffset);
							tmp.setFirstLetterMatch(true);

							ContactSearch.addExpandedContacts(tmpList, tmp,
									false);

						} else {

							// No variant hit: a pinyin prefix match is tried next, then a phone
							// number match.
							tmp.setCount(0);
							tmp.setFirstLetterMatch(false);
							boolean tempFlag = ContactSearch.matchPinyinPrefix(
									tmp, sequence, true);
							if (tempFlag) {

								ContactSearch.addExpandedContacts(tmpList, tmp,
										false);

							} else {

								// 号码匹配
								int matchCount = 0;// 命中的号码数
								ContactRecord2 addNode = null;// 匹配成功的,用这个源的来新生成一条记录
								if (tmp.getPhoneCount() != 0) {

									for (int k = 0; k < tmp.getPhoneCount(); k++) {
										if (tmp.getPhone(k).getNumber() == null)
											continue;

										String tStr = tmp.getPhone(k)
												.getNumber();
										int index = tStr.indexOf(sequence);
										if (index != -1) {
											++matchCount;
											if (matchCount > 1) {
												// 生成一个新的子节点对象
												addNode = new ContactRecord2();
												addNode.setExpanded(true);
												addNode.copyFrom(tmp);

											} else
												addNode = tmp;

											addNode.setNumberMatchIndex(index);
											addNode.setPhoneNumber(tStr);

											filterList.add(addNode);

										}
									}
								} else {// 没有号码列表的记录
									int index = tmp.getNumber().indexOf(
											sequence);
									if (index != -1) {
										tmp.setNumberMatchIndex(index);
										tmp.setPhoneNumber(tmp.getNumber());
										filterList.add(tmp);
									}
								}

							}
						}
					}

					// Name hits are placed before number hits, then weights decide the final
					// order; Collections.sort is stable, so equal records keep that placement.
					itemList.addAll(tmpList);
					itemList.addAll(filterList);
					// Stored only after filtering so that the narrowing check at the top compared
					// against the previous sequence.
					searchKeyword = sequence;
					ContactSearch.computeWeights(itemList);
					Collections.sort(itemList, new ContactSearch.HitCountPinyinComparator());
					return itemList;
				}
			};
		}
		return filterImpl.query(chars);
	}

	@Override
	public List<?> reset() {
		if (allItems == null) {
			return null;
		}
		return allItems;
	}

	/**
	 * allItems must already exist, so setItems has to run first; the added records carry only a
	 * name and a number.
	 */
	public void addRecentItems() {
		for (LogoCache.ContactEntry entry : LogoCache.getInstance().getContacts()) {
			ContactRecord2 record = new ContactRecord2();
			record.setName(entry.name);
			record.setNumber(entry.number);
			allItems.add(record);
		}
		notifyDataSetChanged();
	}

	/**
	 * Copies result into allItems and a fresh contactItems and empties the enterprise group;
	 * displayItems is not rebuilt here, so the shown rows change once publish or
	 * rebuildDisplayList runs. A null result throws.
	 */
	public void setItems(List<?> result) {
		if (allItems != null) {
			allItems.clear();
		}else{
			allItems = new ArrayList<ContactRecord2>();
		}
		allItems.addAll((Collection<? extends ContactRecord2>) result);
		dataValid = allItems != null;
		contactItems = new ArrayList<ContactRecord2>();
		if (allItems != null && allItems.size() > 0) {
			contactItems.addAll(allItems);
		}
		if (searchResults != null) {
			searchResults.clear();
		}
		if (dataValid) {
			notifyDataSetChanged();
		} else {
			notifyDataSetInvalidated();
		}
	}

	@Override
	public void publish(List<?> results) {
		try {
			//初始都是折叠
			expandStates.set(typeLocal, 1);
			expandStates.set(typeEnterprise, 1);
			if (displayItems != null) {
				displayItems = null;
			}
			if (backupItems != null) {
				backupItems = null;
			}

			if(contactItems != null){
				contactItems.clear();
			}else{
				contactItems = new ArrayList<ContactRecord2>();
			}

			if(results == null){
				displayItems = new ArrayList<ContactRecord2>();
			}else{
				// When results has fewer than 300 entries it stays as displayItems, so the clear
				// below empties the caller's list as well; backupItems and contactItems hold
				// copies.
				displayItems = results;
			}

			dataValid = displayItems == null ? false : true;

			if (dataValid) {
				backupItems = new ArrayList<Object>(displayItems);
				if(displayItems.size() >= 300){
					List<Object> lsObject = new ArrayList<Object>();
					for (int i = 0; i < 300; i++) {
						lsObject.add(displayItems.get(i));
					}
					displayItems = lsObject;
				}
				//初始本地联系人数据
				if(displayItems != null && displayItems.size() > 0){
					
					contactItems.addAll((Collection<? extends ContactRecord2>) displayItems);
					
					//联系人列表按展开/折叠状态显示
					if(expandStates.get(typeLocal) != 0 && isLocalContactsVisible(appContext)){
						if(contactItems != null && contactItems.size() > 0){
							displayItems.clear();
							if(contactItems.size() < collapsedLimit){
								((List) displayItems).addAll(contactItems);
							}else{
								for (int i = 0; i < collapsedLimit; i++) {
									((List) displayItems).add(contactItems.get(i));
								}
							}
						}
					}
				}
				
				// The enterprise group stays empty until setSearchResults supplies it.
				if(searchResults != null){
					searchResults.clear();
				}
				notifyDataSetChanged();
				if(dataListener != null){
					dataListener.onDataLoaded();
				}
			} else {
				notifyDataSetInvalidated();
			}
		} catch (Exception e) {
			e.printStackTrace();
			notifyDataSetInvalidated();
		}
	}

	/**
	 * The holder is the click listener for its row. Only the enterprise layout gets deptView, and
	 * only the other layout gets the more footer, so code touching those fields checks the view
	 * type or null first.
	 */
	private void bindViewHolder(Context context, View view, int position) {
		RecentViewHolder holder = new RecentViewHolder();
		holder.nameView = (TextView) view.findViewById(R.id.name);
		holder.numberView = (TextView) view.findViewById(R.id.number);
		holder.markView = (ImageView) view.findViewById(R.id.mark);
		holder.postView = (TextView) view.findViewById(R.id.post);
		holder.pinyinView = (TextView) view.findViewById(R.id.pinyin);
		holder.divider = view.findViewById(R.id.divider);
		holder.detailButton = view.findViewById(R.id.call_detail);
		holder.dateView = (TextView) view.findViewById(R.id.date);
		holder.searchLayout = (ViewGroup) view.findViewById(R.id.listview_rl);
		holder.typeLayout = (LinearLayout) view.findViewById(R.id.contact_type_layout);
		holder.typeLabel = (TextView) view.findViewById(R.id.contact_type);
		holder.typeButton = (TextView) view.findViewById(R.id.contact_type_btn);
		holder.typeButtonLayout = view.findViewById(R.id.contact_type_btnlayout);
		holder.mainLayout = view.findViewById(R.id.contact_list_item_mainlayout);
		holder.lineView = view.findViewById(R.id.itemlinex);
		if(getItemViewType(position) == viewTypeKeys.indexOf(-1)){
			holder.deptView = (TextView) view.findViewById(R.id.deptname);
		}else{
			holder.moreLayout = view.findViewById(R.id.more_mainlayout);
			holder.moreText = (TextView) view.findViewById(R.id.more_text);
			holder.moreImage = (ImageView) view.findViewById(R.id.more_img);
			holder.moreLayout.setOnClickListener(holder);
		}
		holder.searchLayout.setOnClickListener(holder);
		holder.detailButton.setOnClickListener(holder);
		view.setTag(holder);
	}

	/**
	 * Afterwards the next query searches allItems instead of narrowing the previous result.
	 */
	public void clearBackupItems() {
		if (backupItems != null) {
			backupItems.clear();
			backupItems = null;
		}
	}	
	
	/**
	 * Returns the index just after the nearest space or underscore before index, or -1 when index
	 * is 0, past the end, or has no separator before it. Example: in "zhang san" index 8 returns
	 * 6; index 3 returns -1, which callers read as 0.
	 */
	public static int findWordStart(String input, int index) {
		if (!(input.length() < index) && !(index == 0)) {
			int i = index;
			while (i > 0) {
				String s = input.substring(i - 1, i);
				if (s.equals(" ") || s.equals("_")) {
					return i;
				}
				--i;
			}
			return -1;
		}
		return -1;
	}

	/**
	 * Returns the pinyin with each word cut to a single reading and fills offsets with highlight
	 * positions in that shortened text. For pinyin prefix hits it finds the reading that contains
	 * each hit; for numeric variant hits it keeps the reading whose digit form starts with the
	 * variant's digit for that word.
	 */
	public static String highlightMatches(String originalNumber,
			ContactRecord2 phone, List<Integer> offsets) {
		StringBuffer pattern = new StringBuffer();
		List<Integer> matches;
		if (!phone.isFirstLetterMatch()) {
			StringBuffer testBuilder = new StringBuffer();
			String[] words = originalNumber.split(" ");
			int cur = 0;
			int start = 0;

			matches = phone.getMatchPositions();
			int prev = 0;
			int pos = 0;
			int col = 0;
			for (int i = 0; i < matches.size(); i++) {
				cur = matches.get(i);
				// A hit right after the previous one continues the same word, so its offset is the
				// previous offset plus one.
				if (cur - prev == 1) {
					pos = pos + 1;
					offsets.add(pos);
					testBuilder.append(originalNumber.substring(cur, cur + 1));
				} else {
					// The reading around the hit ends at whichever comes first of the next
					// underscore and the next space, and starts after the separator found by
					// findWordStart. Example: in "chong_zhong qing" a hit at 6 gives "zhong".
					int llIdx = originalNumber.indexOf("_", cur);
					int lIdx = originalNumber.indexOf(" ", cur);
					int rIdx = findWordStart(originalNumber, cur);
					if(lIdx == -1)  lIdx = originalNumber.length();
					if(llIdx == -1)  llIdx = originalNumber.length();
						
					String match = null;	
					if(lIdx > llIdx){
						match = originalNumber.substring(rIdx==-1?0:rIdx, llIdx);
					}else if(llIdx==lIdx){
						match = originalNumber.substring(cur, lIdx);
					}else{
						match = originalNumber.substring(rIdx==-1?0:rIdx, lIdx);
					}
					// col follows word starts in the original text while pos is measured in the
					// shortened text, because earlier words are cut before they are summed.
					// Continuing the example, word 0 contains "zhong", so offset 0 is added and
					// the text becomes "zhong qing ".
					for (int j = start; j < words.length && cur >= col;) {
						if (cur >= col
								&& ((cur < col + words[j].length() && words[j]
										.contains(match)))) {
							pos = 0;
							for (int k = 0; k < j; k++) {
								pos = pos + words[k].length() + 1;
							}
							offsets.add(pos);
							col = col + words[j].length() + 1;
							words[j] = match;
							start = j + 1;
							break;
						} else {
							col = col + words[j].length() + 1;
							if(words[j].contains("_")){
								words[j] = words[j].split("_")[0];
							}
							pos = pos + words[j].length() + 1;
							j++;
						}
					}

					testBuilder.append(" " + originalNumber.substring(cur, cur+1));
				}
				prev = cur;
			}
			for (int j = 0; j < words.length; j++) {
				if (words[j].contains("_")) {
					words[j] = words[j].split("_")[0];
				}
				pattern.append(words[j]);
				pattern.append(" ");
			}
		} else {
			// Variant hits: each word with alternate readings keeps the first reading whose number
			// form starts with the variant's digit at that word's index; if none does, or the
			// variant is missing, the first reading stays.
			String[] words = originalNumber.split(" ");
			char[][] t = ContactSearch.getT9Map();
			String alias = null;
			try {
				if (phone.isFirstLetterMatch()) {
					List<String> aliasList = phone
							.getIndex().getNumericVariants();
					int index = phone.getTargetId();

					if (aliasList != null && aliasList.size() > index) {
						alias = aliasList.get(index);
					}
				}
			} catch (Exception e) {
			}

			for (int i = 0; i < words.length; i++) {
				if (words[i].contains("_")) {
					String[] spli = words[i].split("_");
					String s = spli[0];
					if (alias != null) {
						try {
							int ind = 0;
							while (ind < spli.length) {
								String nu = ContactAccessor.nameToNumber(
										spli[ind], t);
								if (nu.startsWith("" + alias.charAt(i))) {
									s = spli[ind];
									break;
								}
								ind++;
							}
						} catch (Exception e) {

						}
					}
					words[i] = s;
				}
				pattern.append(words[i]);
				pattern.append(" ");
			}

			// Count is the word index of the first hit; each hit highlights the first letter of
			// the next word. Example: count 1 over "zhong qing " gives offset 6.
			int start = phone.getCount();
			int pos = 0;
			for (int j = 0; j < start; j++) {
				pos = pos + words[j].length() + 1;
			}
			int ll = phone.getMatchPositions().size();

			for (int i = 0; i < ll; i++) {
				offsets.add(pos);
				pos = pos + words[start].length() + 1;
				start++;
			}
		}

		String patternStr = pattern.toString();

		return patternStr;
	}

	/**
	 * Keeps the first reading of each word and drops the trailing space. Example: "chong_zhong
	 * qing" gives "chong qing".
	 */
	public static String stripUnderscores(String pattern) {
		String[] words = pattern.split(" ");
		StringBuffer builder = new StringBuffer();
		for (int j = 0; j < words.length; j++) {
			if (words[j].contains("_")) {
				words[j] = words[j].split("_")[0];
			}
			builder.append(words[j]);
			builder.append(" ");
		}
		String retVal = builder.toString();
		return retVal.trim();
	}

	/**
	 * 判断是否显示本地联系人
	 */
	public boolean isLocalContactsVisible(Context ctx){
		return SideBarPrefs.getEnterpriseSwitch(ctx) && LoginPrefs.isLoggedIn(ctx) &&
				EnterprisePrefs.isEnterpriseUser(ctx);
	}	
	
	/**
	 * The argument is an expandStates slot, not a row; the more footer passes typeLocal. The
	 * display list is rebuilt before the list is told to redraw.
	 */
	public void toggleExpand(int position){
		if(expandStates.get(position) == 0){
			expandStates.set(position, 1);
		}else{
			expandStates.set(position,0);
		}
		rebuildDisplayList(1);
		// 通知ListView适配器更新视图
		notifyDataSetChanged();
	}
	
	/**
	 * Caches one row's widgets and handles its clicks; item is replaced on every bind so a click
	 * acts on the record currently shown.
	 */
	@NBSInstrumented
	public final class RecentViewHolder implements View.OnClickListener{
		/** {@link TextView} containing the name of the caller */
		private TextView nameView;
		/** {@link TextView} containing the number of the caller */
		private TextView numberView;
		private TextView postView;
		/** {@link TextView} containing pinyin of this contact */
		private TextView pinyinView;
		/** {@link ImageView} marking this number */
		private ImageView markView;
		/** View separating this contact from the one above */
		private View divider;
		/** {@link View} containing the button "Call detail " */
		private View detailButton;
		/** {@link TextView} containing the time of the call */
		private TextView dateView;
		/** {@link ViewGroup} row area that dials the number on click */
		public ViewGroup searchLayout;
		private ContactRecord2 item;
		private View mainLayout;
		private TextView deptView;
		public LinearLayout typeLayout;
		public TextView typeLabel;
		private TextView typeButton;
		private View typeButtonLayout;
		private View lineView;
		private View moreLayout;
		private ImageView moreImage;
		private TextView moreText;
		private Handler handler = new Handler();

		@Override
		public void onClick(View v) {
			// The trace engine calls bracket the whole handler, so every branch reaches the exit
			// call.
			NBSEventTraceEngine.onClickEventEnter(v, this);
			switch (v.getId()) {
			case R.id.contact_type_btnlayout:
			case R.id.contact_type_btn:
				toggleTypeGroup();
				break;
			case R.id.more_mainlayout:
				toggleExpand(typeLocal);
				break;
			case R.id.listview_rl:
				ClickStatistics.onEvent(contextRef.get(), "recentCall_searchContact_click");
			
				// 启动双卡切换拨打电话
				MultiSimCardAccessor mCardAccessor = MultiSimCardAccessor.getInstance();
        	    // When the SIM accessor reports status 23 on a device other than the two listed
        	    // models, a dialog lets the user choose the SIM; otherwise the number is dialed
        	    // directly.
        	    if (mCardAccessor.getCurrentSimStatus() == 23 && !Build.MODEL.equals("GT-S7562") && !Build.MODEL.equals("GT-S7572")) {
					new DualSimCallDialog(contextRef.get(), item.getNumber()).show();
				} else {
					ApplicationUtils2.dialNumber(contextRef.get(),
							simSlot == 0 ? item.getNumber() : "12583"+simSlot+""+item.getNumber(), 0, null);
				}
				
				// Clears the typed digits after dialing; the context must be an Activity or this
				// cast throws.
				DigitsEditText digitsEditText = (DigitsEditText) ((Activity) contextRef.get()).findViewById(R.id.digits);
				if(digitsEditText!=null){
					digitsEditText.setText("");
				}
				break;
			case R.id.call_detail:
				ClickStatistics.onEvent(contextRef.get(), "recentCall_enter_contactdetail");
				openDetail();
				break;
			default:
				break;
			}
			NBSEventTraceEngine.onClickEventExit();
		}
		/**
		 * 企业联系人点击事件
		 */
		private void openEnterpriseDetail(){
	        Intent intent = new Intent().setClass(contextRef.get(), EnterpriseContactDetailActivity.class);
	        ContactParcel contactDetails = new ContactParcel();
	        ContactEntry entry = (ContactEntry) item.getEnterpriseMember();
	        contactDetails.setGroupName(entry.getContactData().getStructuredName().getDisplayName());
	        if (contactDetails.getUpdateTime() > 0) {
	        	contactDetails.setCreateTime(entry.getModifiedTime());
	        	contactDetails.setUpdateTime(entry.getCreateTime());
	        	contactDetails.setGroupId(entry.getKey());
	        }
	        contactDetails.setTag(entry.getSortKey());
	        intent.putExtra("type", 3);
	        intent.putExtra("enterprise_contact_details", contactDetails);
	        contextRef.get().startActivity(intent);
		}
		
		  /**
		   * The row position comes from the tag set in bindGroupHeader; a row of the enterprise
		   * view type flips the enterprise slot and any other row flips the local slot.
		   */
		  private void toggleTypeGroup() { 
			  if(typeButton == null){
				  Logger2.info("adaptertest","typeBtn == null");
				  return;
			  }
			  if(typeButton.getTag() == null){
				  Logger2.info("adaptertest","typeBtn.getTag == null");
				  return;
			  }
				final int position = (Integer) typeButton.getTag();
				if(getItemViewType(position) == viewTypeKeys.indexOf(-1)){
					if(expandStates.get(typeEnterprise) == 0){
						expandStates.set(typeEnterprise, 1);
					}else{
						expandStates.set(typeEnterprise,0);
					}
					rebuildDisplayList(2);
				}else{ 
					Logger2.info("adaptertest","perform_type_btn local");
					if(expandStates.get(typeLocal) == 0){
						expandStates.set(typeLocal, 1);
					}else{
						expandStates.set(typeLocal,0);
					}
					rebuildDisplayList(1);
				}
				// 通知ListView适配器更新视图
				 notifyDataSetChanged();
		  }
		  /**
		   * An empty number opens nothing. A positive id opens the contact detail screen;
		   * otherwise a logged-in user's enterprise row opens the enterprise detail, and anything
		   * else opens the stranger detail. Both non-enterprise screens receive the number and
		   * name as a two-element array.
		   */
		  private void openDetail() {
				if (TextUtils.isEmpty(item.getNumber())) {
					return;
				} else {
					Intent i;
					if (item.getId() > 0) {
						i = new Intent(contextRef.get(),
								ContactDetailActivity.class);
						i.putExtra("_id", (int) item.getId());
					} else {
						if(LoginPrefs.isLoggedIn(contextRef.get()) 
								&& item.getContactType() == -1){
							openEnterpriseDetail();
							return;
						}
						i = new Intent(contextRef.get(),
								StrangeCallsDetailActivity.class);
					}
					
					Bundle b = new Bundle();
					String[] data = new String[2];
					data[0] = item.getNumber();
					data[1] = item.getName();
					b.putStringArray("data", data);
					i.putExtras(b);
					contextRef.get().startActivity(i);

				}
			}
		
	}

	/**
	 * Called after publish installs valid results, once notifyDataSetChanged has run.
	 */
	public interface DataLoadListener {
		void onDataLoaded();
	}
}
