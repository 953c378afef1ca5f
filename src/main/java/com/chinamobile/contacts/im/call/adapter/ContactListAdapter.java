/*
 * Adapts a list of SimpleContact rows for an incremental search over contacts and call entries.
 * setDataSource stores the full list plus favourite numbers from UsefulPhoneUtils, and getFilter
 * wraps the adapter in a CursorFilter with a CallFilterDelay so that runQueryOnBackgroundThread
 * runs the search. The search matches the input against pinyin numeric variants, full pinyin, or
 * numbers, records match positions on each contact, and sorts the hits. The results arrive through
 * changeDataSource, which makes them both the shown rows and the cache for the next, longer input.
 * getView then binds each row and colours the matched characters, using mPrevInput's length as the
 * highlight width.
 */
package com.chinamobile.contacts.im.call.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.call.view.DualModeCallDialog;
import com.chinamobile.contacts.im.call.view.RecentCallsDetailActivity;
import com.chinamobile.contacts.im.contacts.model.SimpleContact;
import com.chinamobile.contacts.im.contacts.utils.SearchUtility;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.jni.Jni;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.utils.UsefulPhoneUtils;
import com.chinamobile.contacts.im.view.DigitsEditText;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ContactListAdapter extends BaseAdapter implements Filterable,
		CursorFilter.CursorFilterClient {

	/**
	 * Rows currently shown; only changeDataSource assigns it, and getCount/getItem treat it as
	 * empty while mDataValid is false.
	 */
	private List<?> mData;
	/**
	 * Results of the last query, reused by runQuery when the next input extends the previous one;
	 * changeDataSource points it at the same list as mData.
	 */
	private List<?> mSearchCache;

	/**
	 * Held weakly so the adapter does not keep the context alive; every use dereferences it with
	 * get().
	 */
	private WeakReference<Context> mContext;
	protected boolean mDataValid;
	protected CursorFilter mListFilter;
	protected FilterQueryProvider mFilterQueryProvider;

	/**
	 * bindData compares calendar days through date_format3, then shows date_format2 for today,
	 * date_format1 for another year and date_format for an earlier day of the same year.
	 */
	private SimpleDateFormat date_format = new SimpleDateFormat("MM/dd");
	private SimpleDateFormat date_format1 = new SimpleDateFormat("yyyy/MM/dd ");
	private SimpleDateFormat date_format2 = new SimpleDateFormat("HH:mm");
	private SimpleDateFormat date_format3 = new SimpleDateFormat("yyyy/MM/dd");

	/**
	 * Last filter input, written at the end of each query even when nothing matched; runQuery uses
	 * it to decide cache reuse, and the bind methods use its length as the highlight width.
	 */
	String mPrevInput;
	/**
	 * Highlight colour resolved once from common_green and used for every match span.
	 */
	private int color;
	private SearchContactState listener;

	/**
	 * mData is still null here, so mDataValid starts false and getCount returns 0 until
	 * changeDataSource supplies a non-null list.
	 */
	public ContactListAdapter(Context context) {
		mContext = new WeakReference<Context>(context);
		mDataValid = (mData != null);
		color = mContext.get().getResources()
				.getColor(R.color.common_green);
	}

	public void setSearchContactStateListener(SearchContactState listener) {
		this.listener = listener;
	}

	public int getCount() {
		if (mDataValid && mData != null) {
			return mData.size();
		} else {
			return 0;
		}
	}

	public Object getItem(int pos) {
		if (mDataValid) {
			return (mData == null ? null : mData.get(pos));
		} else {
			return null;
		}
	}

	/**
	 * Uses the position itself as the id, and 0 while there are no rows.
	 */
	public long getItemId(int pos) {
		if (mDataValid && mData != null && !mData.isEmpty()) {
			return pos;
		} else {
			return 0;
		}
	}

	/**
	 * Binding errors are printed and the view is still returned, so a recycled convertView may
	 * keep the previous row's text.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (!mDataValid) {
			throw new IllegalStateException(
					"this should only be called when the cursor is valid");
		}
		View v;
		if (convertView == null) {
			v = newView(mContext.get(), parent);
		} else {
			v = convertView;
		}

		try {
			bindView(mContext.get(), v, parent, (SimpleContact) mData
					.get(position));
			bindTypeView(v, position);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return v;

	}

	public View newView(Context context, ViewGroup parent) {
		// Inflated without a parent; findAndCacheViews stores the holder as the tag that bindView
		// and bindTypeView read back.
		View view = LayoutInflater.from(context).inflate(
				R.layout.contacts_list_search_item, null, false);
		findAndCacheViews(context, view);
		return view;
	}

	/**
	 * Rows with number type -2 go to bindData; all other rows show name, number and lowercase
	 * pinyin and get match highlights from the ids the filter stored on the contact.
	 */
	public void bindView(Context context, View view, ViewGroup parent,
			SimpleContact info) {

		final ContactListItemViews views = (ContactListItemViews) view.getTag();
		views.info = info;
		views.pinyinView.setVisibility(View.VISIBLE);
		views.date.setVisibility(View.GONE);
		// The mark is shown only on the row whose number compares equal to the contact's main
		// address, so among a contact's per-number copies only that one is marked.
		if (info.getMainAddress() != null
				&& PhoneNumberUtils.compare(info.getMainAddress().getNumber(),
						info.getNumber())) {
			views.markView.setVisibility(View.VISIBLE);
		} else {
			views.markView.setVisibility(View.GONE);
		}
		if (info.getNumberType() == -2) {
			bindData(views, info);
		} else {

			// SPANNABLE buffers are required because the lines below cast getText() to Spannable
			// to add colour spans.
			views.nameView.setText(info.getName(),
					TextView.BufferType.SPANNABLE);
			views.mumberView.setText(info.getNumber(),
					TextView.BufferType.SPANNABLE);
			views.pinyinView.setText(info.getPinyin().getLowerName(),
					TextView.BufferType.SPANNABLE);

			if (info.getPinyinMatchId() != null) {
				String pinyin = views.pinyinView.getText().toString();
				// Words with several readings are joined by underscores; multiplePinYinFilter
				// keeps one reading per word and fills matchIndex with offsets into the rewritten
				// string, one character coloured per offset.
				if (pinyin.contains("_")) {
					List<Integer> matchIndex = new ArrayList<Integer>();
					pinyin = multiplePinYinFilter(pinyin, info, matchIndex);
					views.pinyinView.setText(pinyin.replace("\u3041", "_"));
					Spannable spanText = (Spannable) views.pinyinView.getText();

					for (int i = 0; i < matchIndex.size(); i++) {
						spanText.setSpan(new ForegroundColorSpan(color),
								matchIndex.get(i), matchIndex.get(i) + 1,
								Spanned.SPAN_INCLUSIVE_INCLUSIVE);
					}
					views.pinyinView.setText(spanText);
				} else {
					// Without alternative readings, the ids stored by the filter are already
					// character positions in the lowercase pinyin.
					views.pinyinView.setText(pinyin.replace("\u3041", "_"));
					Spannable spanText = (Spannable) views.pinyinView.getText();
					for (int i = 0; i < info.getPinyinMatchId().size(); i++) {
						spanText.setSpan(
								new ForegroundColorSpan(color),
								info.getPinyinMatchId().get(i), info
										.getPinyinMatchId().get(i) + 1,
								Spanned.SPAN_INCLUSIVE_INCLUSIVE);
					}

					views.pinyinView.setText(spanText);
				}

			}
			// A number match first strips alternative readings so the pinyin line shows one
			// reading per word, then colours mPrevInput.length() characters from the match start.
			if (info.getNumberMatchId() != -1) {
				String pinyin = views.pinyinView.getText().toString();
				if (pinyin.contains("_")) {
					pinyin = replaceItem(pinyin);
					views.pinyinView.setText(pinyin);
				}
				Spannable spanText = (Spannable) views.mumberView.getText();
				int index = info.getNumberMatchId();
				// The span is set only when it fits, e.g. number 13800, index 2, input 80: length
				// 5 > 3, so characters 2 to 3 are coloured.
				if (spanText.length() > index + mPrevInput.length() - 1)
					spanText.setSpan(new ForegroundColorSpan(color), index,
							index + mPrevInput.length(),
							Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				views.mumberView.setText(spanText);
			}
		}
	}

	private void bindTypeView(View view, int position) {

		ContactListItemViews views = (ContactListItemViews) view.getTag();
		// Reads mData directly, so position must be valid for the current rows.
		SimpleContact contact = (SimpleContact) mData.get(position);
		if (position > 0) {
			SimpleContact nextContact = (SimpleContact) mData.get(position - 1);
			// The "useful phone" header is shown on the first type -1 entry that follows a type 0
			// entry. Position 0 has no entry before it, so its header is always hidden.
			if ((contact.getNumberType() == -1 && nextContact.getNumberType() == 0)) {
				views.typeLayout.setVisibility(View.VISIBLE);
				views.typeView.setText(R.string.useful_phone);
			} else {
				views.typeLayout.setVisibility(View.GONE);
			}
		} else {
			views.typeLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Shows the number in the name line and Jni.findLoc's text for it in the number line, then a
	 * date label chosen by comparing year, month and day strings with today.
	 */
	private void bindData(ContactListItemViews views, SimpleContact info) {
		views.nameView.setText(info.getNumber(), TextView.BufferType.SPANNABLE);
		views.mumberView.setText(Jni.findLoc(info.getNumber()),
				TextView.BufferType.SPANNABLE);

		Date today = new Date(System.currentTimeMillis());
		String today_sdf = date_format3.format(today);
		String today_string[] = today_sdf.split("/");

		Date date2 = new Date(info.getDate());
		String sdf = date_format3.format(date2);

		String sdf_string[] = sdf.split("/");
		if (today_sdf.equals(sdf)) {

			views.date.setText(date_format2.format(date2));

		} else {

			if (!today_string[0].equals(sdf_string[0])) {

				views.date.setText(date_format1.format(date2));

			} else {

				if (today_string[0].equals(sdf_string[0])
						&& today_string[1].equals(sdf_string[1])) {

					// Compares day numbers as integers, so only the previous day within the same
					// month gets the fixed label; the last day of the previous month has a
					// different month string and falls to MM/dd.
					if (Integer.parseInt(today_string[2]) == Integer
							.parseInt(sdf_string[2]) + 1) {
						views.date.setText("昨天" + "  ");
					} else {
						views.date.setText(date_format.format(date2));
					}

				} else {

					views.date.setText(date_format.format(date2));

				}
			}

		}
		// The number sits in nameView for these rows, so the highlight goes there, ending at index
		// plus the last input's length.
		int index = info.getNumberMatchId();
		if (index >= 0) {
			Spannable spanText = (Spannable) views.nameView.getText();
			spanText.setSpan(new ForegroundColorSpan(color), index, index
					+ mPrevInput.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			views.nameView.setText(spanText);
		}
		// Reverses the defaults set in bindView, which makes pinyin visible and hides the date.
		views.pinyinView.setVisibility(View.GONE);
		views.date.setVisibility(View.VISIBLE);

	}

	/**
	 * Created once and reused; the CallFilterDelay is attached only when the filter is first
	 * built.
	 */
	@Override
	public Filter getFilter() {
		if (mListFilter == null) {
			mListFilter = new CursorFilter(this);
			CallFilterDelay delay = new CallFilterDelay();
			mListFilter.setDelayer(delay);
		}
		return mListFilter;
	}

	/**
	 * The provider is built on the first call; its query reads and writes the adapter fields
	 * mPrevInput and mSearchCache, so state carries between queries.
	 */
	@Override
	public List<?> runQueryOnBackgroundThread(CharSequence constraint) {

		if (mFilterQueryProvider == null) {
			mFilterQueryProvider = new FilterQueryProvider() {
				@Override
				public List<?> runQuery(CharSequence s) {
					String input = s.toString();

					List<?> contacts;

					// a longer input that extends the previous one only needs to search the last results
					if (!TextUtils.isEmpty(mPrevInput)
							&& input.length() > mPrevInput.length()
							&& input.startsWith(mPrevInput)
							&& (mSearchCache != null && !mSearchCache.isEmpty())) {
						// With previous input 13 and new input 138 only the last results are
						// scanned; input 31, or a shorter input such as 1, rescans the full
						// source.
						contacts = mSearchCache;
					} else {
						contacts = getDataSource();
					}
					// Stays null when the source is null or empty, and null is then returned.
					List<SimpleContact> filterList = null;

					// Evaluate and filter each value in the list

					if (contacts != null && contacts.size() != 0) {
						filterList = new ArrayList<SimpleContact>();
						ArrayList<SimpleContact> englishFilterList = new ArrayList<SimpleContact>();
						List<SimpleContact> phoneFilterList = new ArrayList<SimpleContact>();

						for (int i = 0; i < contacts.size(); i++) {
							SimpleContact value = (SimpleContact) contacts
									.get(i);

							// Temporary copies made for extra matching numbers in an earlier query
							// are skipped; rescanning the original contact recreates them when
							// they still match.
							if (value.isSearchTempContact()) {
								continue;
							}

							// The same SimpleContact objects are reused across queries, so match
							// state from the previous query is cleared before matching again.
							value.setFirstMatch(false);
							value.setNumberMatchId(-1);
							value.setPinyinMatchId(null);
							value.firstCharactorCounts = 0;
							String pinyinFalse = null;
							// The first numeric variant that contains the input wins, and its
							// index is stored so multiplePinYinFilter can choose readings from the
							// same variant.
							List<String> simplePinyinFirstList = value
									.getPinyin().getNumericVariants();
							if (simplePinyinFirstList != null
									&& simplePinyinFirstList.size() > 0) {
								for (String simplePinyin : simplePinyinFirstList) {
									if (simplePinyin.contains(input)) {
										pinyinFalse = simplePinyin;
										value.setSimplePinyinMatchIndex(simplePinyinFirstList
												.indexOf(simplePinyin));
										break;
									}
								}
							}

							if (pinyinFalse != null) {

								List<Integer> matchIndex = new ArrayList<Integer>();

								List<Integer> pinyinIndex = value.getPinyin()
										.getPositions();

								if (pinyinIndex != null && pinyinFalse != null) {
									int index = pinyinFalse.indexOf(input);
									value.setStartIndex(index);
									// Each input character maps its variant position to a pinyin
									// character position, e.g. variant 946 and input 46 give index
									// 1, then positions 1 and 2 are added and firstCharactorCounts
									// reaches 2.
									for (int j = 0; j < input.length(); j++) {
										matchIndex.add(pinyinIndex.get(index));

										value.firstCharactorCounts++;
										index = index + 1;
									}

								}

								value.setPinyinMatchId(matchIndex);
								value.setFirstMatch(true);

								SearchUtility.addMatchContact(englishFilterList, value, false);

							} else {
								// No variant matched, so full pinyin is tried through
								// SearchUtility, and only then the contact's numbers.
								value.setStartIndex(0);

								value.setFirstMatch(false);

								if (SearchUtility.matchPinYinString(value, input, true)) {

									SearchUtility.addMatchContact(englishFilterList, value, false);

								} else if (value.getAddressCount() != 0) {

									int numberIndex = 0;
									int count = 0;
									// Every address containing the input becomes a hit; the first
									// hit reuses the contact itself and later hits use copies, so
									// each row carries its own number and match index.
									for (int j = 0; j < value.getAddressCount(); j++) {
										if (value.getAddress(j).getValue() != null) {
											String nuberString = value
													.getAddress(j).getValue();
											numberIndex = nuberString
													.indexOf(input);

											if (numberIndex != -1) {
												SimpleContact contact = value;

												count++;
												// every further matching number gets its own temporary copy
												if (count > 1) {

													contact = new SimpleContact();
													contact.setSearchTempContact(true);
													contact.fill(value);

												}

												contact.setNumberMatchId(numberIndex);
												contact.setNumber(nuberString);
												phoneFilterList.add(contact);
											}

										}
									}

								} else {

									// Contacts without address entries are matched on their single
									// number instead.
									String number = value.getNumber();
									int numberIndex = number.indexOf(input);

									if (numberIndex != -1) {

										value.setNumberMatchId(numberIndex);
										value.setNumber(number);
										phoneFilterList.add(value);

									}

								}
							}

						}
						// Pinyin hits precede number hits before sorting; Collections.sort is
						// stable, so ties under ContacInfoComparator keep that order.
						filterList.addAll(englishFilterList);
						filterList.addAll(phoneFilterList);
						Collections.sort(filterList,
								new SearchUtility.ContacInfoComparator());

						mPrevInput = input;
					} else {
						mPrevInput = input;
					}

					return filterList;
				}
			};
		}

		return mFilterQueryProvider.runQuery(constraint);
	}

	/**
	 * Holds the position and value of the maximum returned by getMaxIndex, plus whether that entry
	 * was flagged as a first character.
	 */
	public static class CompareMax {
		public int index = 0, maxValue = 0;
		public boolean isFirstCharactor = false;

		public CompareMax(int index, int maxValue, boolean isFirstCharactor) {
			super();
			this.index = index;
			this.maxValue = maxValue;
			this.isFirstCharactor = isFirstCharactor;
		}

	}

	/**
	 * Returns the first position of the strictly largest value, e.g. [2, 5, 5] gives index 1 and
	 * value 5; values of 0 or less are never chosen, so such a list yields index 0 with flag
	 * false. isFirstCharactor must be at least as long as sets.
	 */
	public static CompareMax getMaxIndex(ArrayList<Integer> sets,
			int[] isFirstCharactor) {
		int maxIndex = 0;
		int maxValue = 0;
		boolean firstCharactor = false;
		for (int i = 0; i < sets.size(); i++) {
			if (sets.get(i) > maxValue) {
				maxIndex = i;
				maxValue = sets.get(i);
				if (isFirstCharactor[i] != 0) {
					firstCharactor = true;
				} else {
					firstCharactor = false;
				}
			}
		}
		return new CompareMax(maxIndex, maxValue, firstCharactor);
	}

	/**
	 * Returns the full list of contacts
	 * 
	 * @return the list, or null if none was set
	 */
	@Override
	public List<?> getDataSource() {
		// Null until setDataSource has been called; runQuery falls back to this when the cache
		// cannot be used.
		return mOriginalValues == null ? null : mOriginalValues;
	}

	private List<SimpleContact> mOriginalValues;

	/**
	 * Sets the list of contacts, followed by the useful phone numbers
	 * 
	 * @param list
	 *            the list to set
	 */
	public void setDataSource(List<?> list) {
		// The same list object is reused, cleared and refilled; list must be non-null because
		// addAll throws on null.
		if (mOriginalValues != null) {
			mOriginalValues.clear();
		} else {
			mOriginalValues = new ArrayList<SimpleContact>();
		}
		mOriginalValues.addAll((Collection<? extends SimpleContact>) list);
		mOriginalValues.addAll(UsefulPhoneUtils.getInstance()
				.loadFavoriteContactInfo());
		// mOriginalValues is non-null at this point, so this sets mDataValid and notifies a
		// change.
		mDataValid = (this.mOriginalValues != null);
		if (mDataValid) {
			notifyDataSetChanged();
		} else {
			notifyDataSetInvalidated();
		}
	}

	/**
	 * Appends favourite numbers to the full list; setDataSource must have run first, or
	 * mOriginalValues is null.
	 */
	public void addUsefulPhone() {
		mOriginalValues.addAll(UsefulPhoneUtils.getInstance()
				.loadFavoriteContactInfo());
		notifyDataSetChanged();
	}

	/**
	 * New results become both the shown rows and the search cache; the listener is told only when
	 * the list is non-null.
	 */
	@Override
	public void changeDataSource(List<?> list) {

		if (mData != null) {
			mData = null;
		}
		if (mSearchCache != null) {
			mSearchCache = null;
		}
		mData = list;
		mDataValid = (this.mData != null);
		if (mDataValid) {
			mSearchCache = mData;
			notifyDataSetChanged();
			if (listener != null)
				listener.onSearchComplete();
		} else {
			notifyDataSetInvalidated();
		}
	}

	/**
	 * Both the row area and the detail button route clicks to the holder, which acts on whatever
	 * contact bindView last stored in it.
	 */
	private void findAndCacheViews(Context context, View view) {
		// Get the views to bind to
		ContactListItemViews views = new ContactListItemViews();
		views.nameView = (TextView) view.findViewById(R.id.name);
		views.mumberView = (TextView) view.findViewById(R.id.number);
		views.markView = (TextView) view.findViewById(R.id.mark);
		views.pinyinView = (TextView) view.findViewById(R.id.pinyin);
		views.dividerView = view.findViewById(R.id.divider);
		views.callDetail = view.findViewById(R.id.call_detail);
		views.date = (TextView) view.findViewById(R.id.date);
		views.callLayout = (ViewGroup) view.findViewById(R.id.listview_rl);
		views.typeLayout = (LinearLayout) view
				.findViewById(R.id.contact_type_layout);
		views.typeView = (TextView) view.findViewById(R.id.contact_type);

		views.callLayout.setOnClickListener(views);
		views.callDetail.setOnClickListener(views);

		view.setTag(views);

	}

	/**
	 * Row view holder and click handler; info is replaced on every bind, so a recycled row always
	 * acts on its current contact.
	 */
	public final class ContactListItemViews implements View.OnClickListener {

		private TextView nameView;

		private TextView mumberView;
		private TextView markView;

		private TextView pinyinView;

		private TextView date;

		private View dividerView;

		private SimpleContact info;

		public LinearLayout typeLayout;
		public TextView typeView;

		public ViewGroup callLayout;

		private View callDetail;

		private Handler mHandler = new Handler();

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.listview_rl:
				MobclickAgent.onEvent(mContext.get(),
						"recentCall_searchContact_click");
				if (MultiSimCardAccessor.getInstance().getCurrentSimStatus() == 23) {
					DualModeCallDialog singleChoiceDialog = new DualModeCallDialog(
							mContext.get(), info.getNumber());
					singleChoiceDialog.show();
				} else {
					ApplicationUtils.placeCall(mContext.get(), info.getNumber());
				}
				DigitsEditText editText = (DigitsEditText) ((Activity) mContext
						.get()).findViewById(R.id.digits);
				if (editText != null) {
					editText.setText("");
				}
				break;
			case R.id.call_detail:
				showCallLogsDetail();
				break;

			default:
				break;
			}

		}

		/**
		 * Opens the detail screen with a string array of number then name under the key data, and
		 * does nothing for an empty number.
		 */
		private void showCallLogsDetail() {
			if (!TextUtils.isEmpty(info.getNumber())) {
				Intent intent = new Intent(mContext.get(),
						RecentCallsDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putStringArray("data", new String[] { info.getNumber(),
						info.getName() });
				intent.putExtras(bundle);
				mContext.get().startActivity(intent);
			}

		}

	}

	/**
	 * Dropping the cache forces the next query to scan the full source even if the input extends
	 * the previous one.
	 */
	public void clearCache() {
		if (mSearchCache != null) {
			mSearchCache.clear();
			mSearchCache = null;
			notifyDataSetChanged();
		}
	}

	/**
	 * Scans backwards for a space or underscore and returns the position just after it, e.g. ab_cd
	 * with index 4 returns 3; index 0, an index beyond the length, or no separator gives -1.
	 */
	public static int reverseIndex(String pinyin, int index) {

		if (pinyin.length() < index || index == 0) {
			return -1;
		} else {
			while (index > 0) {
				String a = pinyin.substring(index - 1, index);
				if (a.equals(" ") || a.equals("_")) {

					return index;
				}
				index--;
			}
			return -1;
		}

	}

	/**
	 * Rewrites a pinyin string so each word keeps one reading and adds highlight offsets into the
	 * returned string to index; the returned text ends with a space.
	 */
	public static String multiplePinYinFilter(String pinyin,
			SimpleContact contact, List<Integer> index) {

		StringBuffer pinyinShow = new StringBuffer();
		// Full-pinyin matches: the match ids are positions in pinyin, and each non-consecutive
		// position selects the reading around it and the word that holds it.
		if (!contact.isFirstMatch()) {

			StringBuffer matchNumberId = new StringBuffer();

			String items[] = pinyin.split(" ");
			List<Integer> pinyinIndex = contact.getPinyinMatchId();
			int isSelect = 0;
			int j = 0;
			int p = 0;
			int startIndex = 0;
			for (int i = 0; i < pinyinIndex.size(); i++) {
				int localIndex = pinyinIndex.get(i);
				// A position right after the previous one continues the same reading, so its
				// offset is the previous offset plus one.
				if (localIndex - isSelect == 1) {
					startIndex++;
					index.add(startIndex);
					pinyinShow.append(pinyin.substring(localIndex,
							localIndex + 1));
					isSelect = localIndex;
				} else {
					int nextSpace = pinyin.indexOf("_", localIndex); // 下一个
																	// 下划线
					String selectNumber = null;
					int nextBlank = pinyin.indexOf(" ", localIndex);

					int reverse = reverseIndex(pinyin, localIndex);

					// A missing separator is treated as the string end so the substring bounds
					// below stay valid.
					if (nextBlank == -1) {
						nextBlank = pinyin.length();
					}
					if (nextSpace == -1) {
						nextSpace = pinyin.length();
					}

					if (nextBlank > nextSpace) {
						// "b_bb_b"
						if (reverse == -1) {
							reverse = 0;
						}
						selectNumber = pinyin.substring(reverse, nextSpace);
					} else if (nextSpace == nextBlank) {
						// "bb_b_bb" "bb b bb"
						selectNumber = pinyin.substring(localIndex, nextBlank);
					} else {
						// 空格， 下划线之前
						// "bb_b bb"
						if (reverse == -1) {
							reverse = 0;
						}
						selectNumber = pinyin.substring(reverse, nextBlank);
					}
					// Walks words from j, with p the start of word k in the original string; the
					// word containing localIndex and the selected reading is replaced by that
					// reading and its start in the rewritten string is recorded.
					for (int k = j; k < items.length
							&& localIndex >= p; k++) {
						if (localIndex < items[k].length() + p
								&& items[k].contains(selectNumber)) {
							startIndex = 0;
							// Earlier words have already been reduced, so summing their lengths
							// plus one space each gives the offset in the output.
							for (int q = 0; q < k; q++) {
								startIndex = startIndex + 1
										+ items[q].length();
							}
							index.add(startIndex);
							p = p + items[k].length() + 1;
							items[k] = selectNumber;
							j = k + 1;
							break;
						} else {
							p = p + items[k].length() + 1;
							if (items[k].contains("_")) {
								items[k] = items[k].split("_")[0];
							}
							startIndex = startIndex + items[k].length() + 1;
						}
					}
					pinyinShow.append(" " + pinyin.substring(localIndex,
							localIndex + 1));
					isSelect = localIndex;

				}
			}
			// Words not chosen above keep their first reading.
			for (int i = 0; i < items.length; i++) {
				if (items[i].contains("_")) {
					items[i] = items[i].split("_")[0];
				}
				matchNumberId.append(items[i] + " ");
			}

			return matchNumberId.toString();
		} else {
			StringBuffer matchNumberId = new StringBuffer();

			String items[] = pinyin.split(" ");
			char[][] t9Map = SearchUtility.getT9Map();
			String pinyinFirst = null;
			try {
				if (contact.isFirstMatch()) {

					List<String> simplePinyinList = contact.getPinyin()
							.getNumericVariants();
					// The variant chosen during filtering; any exception leaves pinyinFirst null,
					// and then each word keeps its first reading.
					int matchIndex = contact.getSimplePinyinMatchIndex();
					if (simplePinyinList != null
							&& simplePinyinList.size() > matchIndex) {
						pinyinFirst = simplePinyinList.get(matchIndex);
					}

				}
			} catch (Exception e) {
			}
			for (int i = 0; i < items.length; i++) {
				if (items[i].contains("_")) {
					String s[] = items[i].split("_");
					String s1 = s[0];

					// pick the reading whose T9 digits start with the matched first letter
					try {
						if (pinyinFirst != null) {
							for (int k = 0; k < s.length; k++) {
								String s2 = ContactAccessor.nameToNumber(s[k],
										t9Map);
								// Character i of the variant corresponds to word i, so the reading
								// whose T9 digits start with it is kept.
								if (s2.startsWith("" + pinyinFirst.charAt(i))) {
									s1 = s[k];
									break;
								}
							}
						}
					} catch (Exception e) {
					}

					items[i] = s1;
				}
				matchNumberId.append(items[i] + " ");
			}
			// Offsets start at word startIndex and step one word per match id, e.g. zhang san feng
			// with startIndex 1 and two ids gives 6 and 10.
			int count = 0;
			int startIndex = contact.getStartIndex();
			for (int j = 0; j < startIndex; j++) {
				count = count + 1 + items[j].length();
			}
			for (int i = 0; i < contact.getPinyinMatchId().size(); i++) {
				index.add(count);
				count = count + 1 + items[startIndex].length();
				startIndex++;

			}
			return matchNumberId.toString();
		}
	}

	/**
	 * From index on, words before the first one containing s are cut to their first reading and
	 * that word becomes s; its position is returned, or index unchanged when none contains s.
	 */
	public static int replaceItem(String items[], String s, int index) {
		for (int i = index; i < items.length; i++) {
			if (items[i].contains(s)) {
				items[i] = s;
				index = i;
				break;
			} else {
				String s1[] = items[i].split("_");
				items[i] = s1[0];
			}
		}
		return index;
	}

	/**
	 * Keeps the first reading of every word, e.g. a_b c becomes a c; trim drops the trailing
	 * space.
	 */
	public static String replaceItem(String spinyin) {

		String p[] = spinyin.split(" ");
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < p.length; i++) {
			if (p[i].contains("_")) {
				String s1[] = p[i].split("_");
				p[i] = s1[0];
			}
			buffer.append(p[i]).append(" ");
		}

		return buffer.toString().trim();

	}

	/**
	 * Called by changeDataSource after a non-null result list has been set.
	 */
	public interface SearchContactState {
		public void onSearchComplete();
	}
}
