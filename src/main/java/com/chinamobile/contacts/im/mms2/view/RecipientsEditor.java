/*
 * Lays out recipient chips, which are TextViews, in rows that wrap, with a single EditText kept as
 * the last child so each new chip is inserted just before it. Text typed into the field becomes a
 * recipient when it ends with a separator. Otherwise the text drives a Filter over the cached
 * contacts, and the results appear in an external ListView passed to setListView. Recipients live
 * in two LinkedHashMaps that share integer keys (the same value is the chip's view id):
 * mContactsMap holds the contacts and mCacheViews holds their chips, so adding and removing must
 * update both. Losing focus hides the chips and writes a summary string into the field, and
 * gaining focus shows the chips again. Height and search-state changes are reported through
 * RecipicentsLayoutChanged.
 */
package com.chinamobile.contacts.im.mms2.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.cache.ContactCache;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.cancel.ContactSearch;
import com.chinamobile.contacts.im.contacts.model.CachedContact;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.mms2.MmsConfig;
import com.chinamobile.contacts.im.mms2.adapter.RecipientsInputAdapter;
import com.chinamobile.contacts.im.mms2.data.ContactList;
import com.chinamobile.contacts.im.mms2.provider.MmsUris;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.mms2.utils.MessageUtils;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.ContactsUtils;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 收件人输入框
 */
@NBSInstrumented
public class RecipientsEditor extends ViewGroup implements TextWatcher, View.OnClickListener,
        View.OnFocusChangeListener, View.OnKeyListener {

	/**
	 * Tag for the Logger2 calls in measuring, text handling and filtering.
	 */
	private final String TAG = getClass().getSimpleName();

	/**
	 * Pixel gap between chips in a row; onMeasure and onLayout must use the same value or their
	 * wrap points drift apart.
	 */
	private static int PAD_H = 5;
	/**
	 * Extra pixels added to each row height, and once more to the total measured height.
	 */
	private static int PAD_V = 5;
	
	private EditText inputText;
	private TextView mContactNumbers;
	/**
	 * Created only by setListView; afterTextChanged checks it for null before filtering.
	 */
	private ContactSearchAdpater mSearchAdapter;
	private ListView mSearchList;
	/**
	 * view列表
	 */
	private LinkedHashMap<Integer, View> mCacheViews = new LinkedHashMap<Integer, View>();
	/**
	 * 按输入时间排序
	 */
	public LinkedHashMap<Integer, CachedContact> mContactsMap = new LinkedHashMap<Integer, CachedContact>();
	/**
	 * Mirrors the input field's focus as set in onFocusChange; true means chips are shown, false
	 * means the summary text is shown.
	 */
	private boolean isFocus = false;
	/**
	 * Set on DEL key-down when exactly one character remains, so the following key-up on the
	 * now-empty field ends the search instead of deleting the last chip.
	 */
	private boolean isLastChar = false;
	private RecipientsEditorChanged onChangeListener;
	/**
	 * Height of the first measure, taken as the single-row height; zero means not yet captured.
	 */
	private int mFirstHeight = 0;

	/**
	 * True only while the list is shown because of typing (not a long-click); onMeasure then asks
	 * the parent to pin the editor to the single-row height.
	 */
	private boolean mSearchListStatus = false;
	/**
	 * Three times mFirstHeight; at or above it onMeasure requests WRAP_CONTENT.
	 */
	private int mMaxHeight = 0;
	private LayoutInflater inflater;
	private RecipicentsLayoutChanged mLayoutChanged;
	private boolean isFirstClick = false;
	/**
	 * Row stride: the tallest child plus PAD_V, computed in onMeasure and reused by onLayout.
	 */
	private int mHeight;
	/**
	 * Bottom of the last laid-out row; compared on each layout to decide whether to fire
	 * onHeiChanged.
	 */
	private int mTotalHeight;
	/**
	 * Highlight colour for matched characters in search results.
	 */
	private int color;

	/**
	 * Shows the pressed chip's own contact as the only row of the search list; the chip id is the
	 * key into mContactsMap.
	 */
	private OnLongClickListener mLongClickLietener = new OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			CachedContact c = mContactsMap.get(v.getId());
			ContactList2 mResult = new ContactList2();
			ContactRecord2 r = new ContactRecord2();
			r.setDisplayName(c.getDisplayName());
			r.setPhoneNumber(c.getNumber());
			r.setCommonUse(c.isMarked());
			mResult.add(r);
			// setData shows a non-empty list with isClick false, which sets mSearchListStatus; the
			// call below with isClick true must come after it to reset the flag so onMeasure does
			// not pin the height.
			mSearchAdapter.setData(mResult);
			setSearchListVisibility(View.VISIBLE, true);
			if (mLayoutChanged != null) {
				mLayoutChanged.onRecipientItemClick(true);
			}
			return true;
		}
	};

	/**
	 * Callback run at the start of every touch dispatched to the editor.
	 */
	public interface OptionViewGone {
		void onOptionViewGone();
	}

	private OptionViewGone optionViewGone;

	/**
	 * Must be set before any touch reaches the editor, since dispatchTouchEvent calls it without a
	 * null check.
	 */
	public void setOptionViewGone(OptionViewGone optionViewGone) {
		this.optionViewGone = optionViewGone;
	}

	/**
	 * Returns the live map itself, so changes made by the caller change the editor's recipients.
	 */
	public LinkedHashMap<Integer, CachedContact> getmContactsMap() {
		return mContactsMap;
	}

	/**
	 * initViews casts the context to Activity, so the editor can only be created with an Activity
	 * context.
	 */
	public RecipientsEditor(Context context) {
		super(context);
		initViews(context);
	}

	public RecipientsEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);

	}

	public void setOnRecipientsEditorChanged(RecipientsEditorChanged listener) {
		this.onChangeListener = listener;
	}

	public void setOnRecipicentsLayoutChanged(RecipicentsLayoutChanged layoutChanged) {
		this.mLayoutChanged = layoutChanged;
	}
	/**
	 * Optional counter view showing "N人" once there are more than four recipients.
	 */
	public void setContactNumberView(TextView contactNumbers){
		this.mContactNumbers = contactNumbers;
	}
	/**
	 * Measures children with at most the inner width and walks them as a flow layout: a child
	 * moves to a new row when hPos plus its width passes widthSize. For example, with zero
	 * padding, width 600 and chips 250 wide, the first chip ends at 255, the second at 510, and
	 * the third (510 + 250 > 600) wraps.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthS = View.MeasureSpec.getSize(widthMeasureSpec);
		int heightS = View.MeasureSpec.getSize(heightMeasureSpec);
		int widthSize = widthS - getPaddingLeft() - getPaddingRight();// 父容器的统一可用宽度
		int heightSize = heightS - getPaddingTop() - getPaddingBottom();// 父容器的统一可用高度
		int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

		int childCount = getChildCount();

		int hPos = getPaddingLeft();
		int vPos = getPaddingTop();

		int childHSize = widthSize;
		
		int childHeightMeasureSpec;
		// AT_MOST hands the parent's limit down to the children; every other mode measures them at
		// natural height.
		if (modeHeight == MeasureSpec.AT_MOST) {
			childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);
		} else {
			childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		mHeight = 0;
		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				child.measure(MeasureSpec.makeMeasureSpec(childHSize, MeasureSpec.AT_MOST), childHeightMeasureSpec);
				final int childWidth = child.getMeasuredWidth();
				// Every row uses the tallest child seen so far, so rows have one shared stride.
				mHeight = Math.max(mHeight, child.getMeasuredHeight() + PAD_V);

				if (hPos + childWidth > widthSize) {
					hPos = getPaddingLeft();
					vPos += mHeight;
				}
				hPos += childWidth + PAD_H;
			}
		}
		// UNSPECIFIED takes the top of the last row plus one row height; in AT_MOST mode the size
		// becomes vPos only when the content fits, otherwise the given limit is kept.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			heightSize = vPos + mHeight;

		} else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST && mHeight + vPos < heightSize) {
			heightSize = vPos;
		}
		heightSize += PAD_V;
		// Captured once, from the current height or, before the first layout, from the input
		// field; for example, 60 gives a three-row threshold of 180.
		if (mFirstHeight == 0) {
			mFirstHeight = getHeight() == 0 ? inputText.getMeasuredHeight() + inputText.getPaddingTop()
					+ inputText.getPaddingBottom() : getHeight();
			mMaxHeight = mFirstHeight * 3;
		}
		if (mFirstHeight > 0) {
			// While a typed search is showing, the parent is asked for the single-row height so
			// the list keeps its space; heights at or below mFirstHeight trigger no callback.
			if (mSearchListStatus) {
				Logger2.error(TAG, "getHeight0:" + getHeight() + " FirstH; " + mFirstHeight + " height:" + heightSize);
				if (mLayoutChanged != null) {
					mLayoutChanged.onRecipientsLayoutChanged(0, mFirstHeight);
				}
			} else if (heightSize >= mMaxHeight) {
				if (mLayoutChanged != null) {
					mLayoutChanged.onRecipientsLayoutChanged(0, LayoutParams.WRAP_CONTENT);
				}
				Logger2.error(TAG, "getHeight1:" + getHeight() + " mMaxHeight:" + mMaxHeight + " FirstH; "
						+ mFirstHeight + " height:" + heightSize);
			} else if (heightSize < mMaxHeight && heightSize > mFirstHeight) {
				Logger2.error(TAG, "getHeight2:" + getHeight() + " FirstH; " + mFirstHeight + " height:" + heightSize);
				if (mLayoutChanged != null) {
					mLayoutChanged.onRecipientsLayoutChanged(0, LayoutParams.WRAP_CONTENT);
				}

			}
		}
		// The width passed on excludes the horizontal padding.
		setMeasuredDimension(widthSize, heightSize);
	}

	/**
	 * Replays the wrapping from onMeasure with the measured sizes and mHeight as the row stride,
	 * comparing against the full width and starting one PAD_V below the top padding.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int myWidth = right - left;

		int hPos = getPaddingLeft();
		int vPos = getPaddingTop() + PAD_V;
		int totalHeight = 0;
		int childCount = getChildCount();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				int childW = child.getMeasuredWidth();
				int childH = child.getMeasuredHeight();
				if (hPos + childW > myWidth) {
					if (getPaddingLeft() == 0) {
						hPos = getPaddingLeft();
					} else {
						hPos = getPaddingLeft();
					}
					vPos += mHeight;
				}

				// When the input field is the last child it is stretched to the right edge minus
				// PAD_H, so it fills the rest of its row.
				if (child == inputText && i == childCount - 1) {
					child.layout(hPos, vPos, getWidth() - PAD_H, vPos + childH);
				} else {
					child.layout(hPos, vPos, hPos + childW, vPos + childH);
				}
				hPos += childW + PAD_H;
				// Records the bottom of the row just placed; after the loop this is the content
				// bottom.
				totalHeight = vPos + mHeight;

			}
		}
		// Notifies only when the content height differs from the previous layout.
		if (mTotalHeight != totalHeight && mLayoutChanged != null) {
			mLayoutChanged.onHeiChanged();
		}
		mTotalHeight = totalHeight;
	}
	
	private void initViews(Context context) {
		inputText = new EditText(context);
		// A fixed id that onClick compares against to tell a click on the field from a click on a
		// chip.
		inputText.setId(10);
		inputText.setCursorVisible(true);
		inputText.setBackgroundResource(android.R.color.transparent);
		inputText.setMinWidth(100);
		inputText.setPadding(20, 10, 5, 5);
		inputText.setHint("收件人:");
		inputText.setLines(1);
		inputText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		inputText.setMaxLines(1);
		inputText.setEllipsize(TruncateAt.END);
		// 限定输入框最多312个字符
		inputText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(312) });
		
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		inputText.setLayoutParams(params);
		this.inputText.addTextChangedListener(this);
		inputText.setOnKeyListener(this);
		inputText.setOnFocusChangeListener(this);
		inputText.setVisibility(View.VISIBLE);
		inputText.setSingleLine(true);
		inputText.setOnClickListener(this);
		// Up to API level 10 the field takes input type TYPE_NULL; later versions hide the
		// window's soft keyboard and turn off show-on-focus by reflection, and any exception is
		// printed so the default behaviour remains.
		if (Build.VERSION.SDK_INT <= 10) {
			inputText.setInputType(InputType.TYPE_NULL);
		} else {
			((Activity) getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			Class<EditText> cls = EditText.class;
			Method setShowSoftInputOnFocus = null;
			try {
				setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(inputText, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Focus is requested before the field is added, so the editor starts in chip mode once the
		// focus listener fires.
		requestInputFocus(true);
		addView(inputText);
		setClickable(true);
		// The inflater is used by the search adapter's getView, and the colour by its highlight
		// spans.
		inflater = ((Activity) getContext()).getLayoutInflater();
		color = ((Activity) getContext()).getResources().getColor(R.color.common_green);
	}
	/**
	 * Must be called before typing can filter; each call makes a new adapter and wires the item
	 * click to mItemListener.
	 */
	public void setListView(ListView list){
		mSearchAdapter = new ContactSearchAdpater();
		this.mSearchList = list;
		this.mSearchList.setOnItemClickListener(mItemListener);
		this.mSearchList.setAdapter(mSearchAdapter);
	}

	/**
	 * A chip key that already exists only makes sure the contact is in mContactsMap and clears the
	 * field, so a duplicate never gets a second chip. Otherwise it builds a chip, registers it in
	 * both maps, inserts it before the field and notifies listeners.
	 */
	public void addContact(CachedContact contact) {
		if (mCacheViews.containsKey(contact.hashCode())) {
			putCacheHash(contact);
			setText("");
			return;
		}
		onScrollViewIfNeedChange(true);
		TextView tv = new TextView(getContext());
		tv.setText(contact.getDisplayName());
		tv.setBackgroundResource(R.drawable.selector_contact_btn);
		tv.setPadding(10, 5, 10, 5);
		tv.setMaxLines(1);
		tv.setMinWidth(100);
		tv.setOnLongClickListener(mLongClickLietener);
		// Caps the chip width only once the editor is wider than 150 px; for example, 720 gives a
		// maximum of 690.
		if (getWidth() > 150) {
			tv.setMaxWidth(getWidth() - 30);
		}
		tv.setEllipsize(TruncateAt.END);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		tv.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getContext().getResources().getDrawable(R.drawable.selector_mms_contact_del), null);
		tv.setCompoundDrawablePadding(5);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(params);
		tv.setOnClickListener(this);
		tv.setId(contact.hashCode());
		mCacheViews.put(contact.hashCode(), tv);
		putCacheHash(contact);
		// Inserting at the index before the last child keeps the input field last.
		addView(tv, getChildCount() - 1);
		tv.getMeasuredHeight();
		onRecipientsEditorChanged();
		// The hint is shown only while no recipient exists.
		if (mContactsMap.size() > 0) {
			inputText.setHint("");
		} else {
			inputText.setHint("收件人:");
		}
	}

	/**
	 * The first contact stored under a key is kept; later ones with the same key are ignored.
	 */
	private void putCacheHash(CachedContact contact) {
		if (!mContactsMap.containsKey(contact.hashCode())) {
			mContactsMap.put(contact.hashCode(), contact);
		}
	}

	private void removeCacheHash(Integer key) {
		if (mContactsMap.containsKey(key)) {
			mContactsMap.remove(key);
		}
	}

	/**
	 * Attaches every cached chip that has no parent yet, before the input field; populate relies
	 * on this after caching chips without adding them.
	 */
	private void onDrawViews() {
		for (View view : mCacheViews.values()) {
			if (view.getParent() == null){
				addView(view, getChildCount() - 1);
			}
		}
	}

	/**
	 * 缓存联系人view，needAdd为true时同时添加到布局
	 * @param contact 联系人
	 * @param needAdd 是否添加到布局
	 */
	private void putCacheViews(CachedContact contact,boolean needAdd) {
		// Unlike addContact, this does not touch mContactsMap or notify listeners, so callers put
		// the contact into the map first for the hint to be right.
		if (mCacheViews.containsKey(contact.hashCode())) {
			return;
		}
		TextView tv = new TextView(getContext());
		tv.setText(contact.getDisplayName());
		tv.setBackgroundResource(R.drawable.selector_contact_btn);
		tv.setPadding(10, 5, 10, 5);
		tv.setMaxLines(1);
		tv.setMinWidth(100);
		tv.setOnLongClickListener(mLongClickLietener);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		if (getWidth() > 150) {
			tv.setMaxWidth(getWidth() - 30);
		}
		tv.setEllipsize(TruncateAt.END);
		tv.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getContext().getResources().getDrawable(R.drawable.selector_mms_contact_del), null);
		tv.setCompoundDrawablePadding(5);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(params);
		tv.setOnClickListener(this);
		tv.setId(contact.hashCode());
		mCacheViews.put(contact.hashCode(), tv);
		if (needAdd) {
			addView(tv, getChildCount() - 1);
		}
		if (mContactsMap.size() > 0) {
			inputText.setHint("");
		} else {
			inputText.setHint("收件人:");
		}
	}

	/**
	 * Drops only the map entry; the chip stays in the layout.
	 */
	public View removeCacheViews(Integer key) {
		return mCacheViews.remove(key);
	}

	/**
	 * Refreshes the counter view first, then tells the external listener.
	 */
	private void onRecipientsEditorChanged() {
		onChangeContactNumbers();
		if (onChangeListener != null) {
			onChangeListener.onRecipientsEditorChanged(this);
		}
	}

	public void removeControllerById(int id) {
		removeController(id);
	}

	/**
	 * An id of -1 clears everything; any other id removes that chip from both maps and from the
	 * layout. An unknown id changes nothing, but the listener is still notified.
	 */
	private void removeController(int id) {
		if (id != -1) {
			View view = mCacheViews.remove(id);
			removeCacheHash(id);
			removeCacheViews(id);
			if (view != null) {
				removeView(view);
			}
		} else {
			// 删除所有
			mContactsMap.clear();
			mCacheViews.clear();
			// Removes the first child until one child remains, which works because the input field
			// is kept as the last child.
			do {
				View view = getChildAt(0);
				if (view != inputText) {
					removeView(view);
				}
			} while (getChildCount() > 1);
		}
		onRecipientsEditorChanged();
	}
	/**
	 * Each string is turned into a key with String.hashCode() before lookup, so it only matches
	 * chips stored under that hash.
	 */
	private void removeControllers(List<String> ids) {
			for (String id : ids) {
				int viewId = id.hashCode();
				View view = mCacheViews.remove(viewId);
				removeCacheHash(viewId);
				removeCacheViews(viewId);
				if (view != null) {
					removeView(view);
				}
			}
		onRecipientsEditorChanged();
	}
	
	
	/**
	 * The counter appears only above four recipients and while the field is empty; for example,
	 * five gives "5人". Otherwise it is hidden.
	 */
	private void onChangeContactNumbers() {
		if (mContactNumbers != null && mContactsMap.size() > 4) {
			mContactNumbers.setVisibility(inputText != null && inputText.length() > 0 ? View.GONE : View.VISIBLE);
			mContactNumbers.setText(String.format("%d人", mContactsMap.size()));
		} else if (mContactNumbers != null) {
			mContactNumbers.setVisibility(View.GONE);
		}
	}

	public void removeAllContact() {
		removeController(-1);
	}

	/**
	 * Removes the child just before the input field, which is the most recently placed chip; with
	 * only the field present, nothing is removed.
	 */
	public void removeLastContact() {
		if (mLayoutChanged != null) {
			mLayoutChanged.onScrollChanged(false);
			setSearchListVisibility(View.GONE, false);
		}
		int count = getChildCount();
		if (count - 1 > 0 & count > 0) {
			View view = getChildAt(count - 2);
			removeViewAt(count - 2);
			mCacheViews.remove(view.getId());
			removeCacheHash(view.getId());
		}
		// Listeners are told 100 ms later, through a post on this view's handler.
		postDelayed(new Runnable() {

			@Override
			public void run() {
				onRecipientsEditorChanged();
			}
		}, 100);

	}

	/**
	 * An empty string adds nothing; an invalid number shows a toast with the name and number and
	 * clears the field, and a valid one goes through addContact.
	 */
	private void checkAddContact(String number) {
		CachedContact contact = CachedContact.getContact(number);
		if (number.length() > 0) {
			if (!isPhoneNumber(contact.getNumber())) {
				String contactString = "'" + contact.getDisplayName() + "'" + "('" + contact.getNumber() + "')";
				BaseToast.makeText(getContext(), "收件人" + contactString + "号码错误，请检查", Toast.LENGTH_LONG).show();
				setText("");
			} else {
				addContact(contact);
			}
		}
	}

	/**
	 * Spaces (via moveSpace) and hyphens are removed, then the whole string must be digits with an
	 * optional +86 prefix; "+86 123-456" becomes "+86123456" and passes, while "12a3" and an empty
	 * string fail.
	 */
	private boolean isPhoneNumber(String phoneNumber) {
		Pattern p1 = Pattern.compile("^(\\+86)?[0-9]+$");
		Matcher m1 = p1.matcher(CommonTools.getInstance().moveSpace(phoneNumber).replaceAll("-", ""));
		if (m1.find()) {
			return true;
		}
		return false;
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * A trailing separator (newline, space, ASCII or full-width comma or semicolon) commits the
	 * text. replace removes every occurrence of that separator, so "12 34 " commits "1234".
	 * setText("") then re-enters this method with empty text, which hides the list.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		String number = s.toString();
		if (number.endsWith("\n")) {
			String text = number.replace("\n", "");
			Logger2.error(TAG, "afterTextChanged enter:");
			checkAddContact(text);
			setText("");
		} else if (number.endsWith(" ")) {
			String text = number.replace(" ", "");
			checkAddContact(text);
			setText("");
		} else if (number.endsWith(",")) {
			String text = number.replace(",", "");
			checkAddContact(text);
			setText("");
		} else if (number.endsWith("，")) {
			String text = number.replace("，", "");
			checkAddContact(text);
			setText("");
		} else if (number.endsWith(";")) {
			String text = number.replace(";", "");
			checkAddContact(text);
			setText("");
		} else if (number.endsWith("；")) {
			String text = number.replace("；", "");
			checkAddContact(text);
			setText("");
		} else if (TextUtils.isEmpty(number)) {
			setSearchListVisibility(View.GONE, false);
		} else if (isFocus) {
			
			setSearchListVisibility(View.VISIBLE, false);
			if (mSearchAdapter != null) {
				onScrollViewIfNeedChange(true);
				mSearchAdapter.getFilter().filter(number);
			}
		}
		else {
			setSearchListVisibility(View.GONE, false);
		}
		// Keeps the field narrower than the editor once the editor is wider than 150 px.
		if (getMeasuredWidth() > 150) {
			inputText.setMaxWidth(getMeasuredWidth() - 30);
		}
	}

	/**
	 * mSearchListStatus is true only for VISIBLE with isClick false; with no list set, nothing
	 * happens at all.
	 */
	private void setSearchListVisibility(int visibility, boolean isClick) {
		if (mSearchList != null) {
			if (visibility == View.VISIBLE && !isClick) {
				mSearchListStatus = true;
			} else {
				mSearchListStatus = false;
			}
			mSearchList.setVisibility(visibility);
		}
	}

	/**
	 * On DEL key-down with one character left, isLastChar is set; the key-up then finds the field
	 * empty, clears the flag and reports that the search ended. A DEL key-up on a field that was
	 * already empty deletes the last chip. An Enter key-up clears focus, which collapses the
	 * editor to summary text. Returning false lets the EditText still handle every key.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP
				&& inputText.length() == 0) {
			if (isLastChar) {
				if (mLayoutChanged != null) {
					mLayoutChanged.onRecipientItemClick(false);

				}
				isLastChar = false;
			} else {
				removeLastContact();
			}

		} else if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (inputText.length() == 1) {
				isLastChar = true;
				mSearchAdapter.setData(null);
			} else {
				isLastChar = false;
			}
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
			inputText.clearFocus();
		}
		return false;
	}

	/**
	 * Shared by the chips and the input field: the view's id is removed, which deletes a chip or,
	 * for the field, only notifies listeners. A click on the field also offers to make this app
	 * the default messaging app when it is not.
	 */
	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		onScrollViewIfNeedChange(false);
		setSearchListVisibility(View.GONE, false);
		mSearchAdapter.setData(null);
		removeControllerById(v.getId());
		if (v.getId() == inputText.getId() && !CommonTools.getInstance().isDefaultApp(getContext())) {
			HintsDialog hints = new HintsDialog(getContext(), "提示", "请将和通讯录设为默认应用，才能正常使用短信发送功能");
			hints.setButton(new BaseDialog.ButtonListener() {
				@Override
				public void OnPositiveButtonClickListener(String cla) {
					CommonTools.getInstance().setDefaultApp(getContext());
				}
			}, R.string.setting, 0);
			hints.show();
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * Called after each change to the recipient set, once the counter view has been refreshed.
	 */
	public interface RecipientsEditorChanged {
		void onRecipientsEditorChanged(RecipientsEditor editor);
	}

	/**
	 * Rows come from setData (long-click, reset) or from the filter results; getItem returns null,
	 * so the item click reads the record from the row's tag instead.
	 */
	class ContactSearchAdpater extends BaseAdapter implements Filterable {

		private ContactList2 mContactList;
		private ContactsFilter mContactsFilter;

		public ContactSearchAdpater() {

		}

		/**
		 * Showing a non-empty list here uses isClick false, so mSearchListStatus becomes true.
		 */
		public void setData(ContactList2 result) {
			mContactList = result;
			this.notifyDataSetChanged();
			if(mContactList != null && mContactList.size() > 0){
				setSearchListVisibility(View.VISIBLE, false);
			}

		}

		@Override
		public Filter getFilter() {
			if (mContactsFilter == null) {
				mContactsFilter = new ContactsFilter();
			}
			return mContactsFilter;
		}

		@Override
		public int getCount() {
			return mContactList == null ? 0 : mContactList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses convertView when given and stores the record as the row tag for mItemListener.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.mms_contact_listitem, null);
			}
			ContactRecord2 contactRecord = mContactList.get(position);
			Button button = (Button) convertView.findViewById(R.id.contact_common_use);
			contactRecord.prepare();
			TextView numberTV = (TextView) convertView.findViewById(R.id.contact_number);
			TextView nameTV = (TextView) convertView.findViewById(R.id.contact_name);
			numberTV.setText(contactRecord.getPhoneNumber(), BufferType.SPANNABLE);
			nameTV.setText(contactRecord.getDisplayName(), BufferType.SPANNABLE);
			// The record is marked as common-use when already flagged, or when its primary address
			// matches the number by PhoneNumberUtils.compare; otherwise it is unmarked.
			if (contactRecord.isCommonUse()) {
				button.setVisibility(View.VISIBLE);
			} else if (contactRecord.getPrimaryAddress() != null && PhoneNumberUtils.compare(contactRecord.getPrimaryAddress().getNumber(), contactRecord.getPhoneNumber())) {
				contactRecord.setCommonUse(true);
				button.setVisibility(View.VISIBLE);
			} else {
				contactRecord.setCommonUse(false);
				button.setVisibility(View.GONE);
			}
			convertView.setTag(contactRecord);
			//高亮显示
			
			int length = inputText.getText().toString().length();
			int matchLength = contactRecord.getNameMatchIndex() + length;
			
			// 匹配类型：1 姓名，2 拼音，3 号码
			if(contactRecord.getMatchType() == 1 && contactRecord.getNameMatchIndex() >= 0){
				SpannableString matchString = new SpannableString(nameTV.getText());
				matchString.setSpan(new ForegroundColorSpan(color), contactRecord.getNameMatchIndex(),
						matchLength > nameTV.getText().length() ? nameTV.getText().length() : matchLength,
								SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
				nameTV.setText(matchString);
			}else if(contactRecord.getMatchType() == 2){
				String name = nameTV.getText().toString();
				SpannableString matchPinyinString = new SpannableString(nameTV.getText());
				for(int i = 0;i < contactRecord.getMatchPositions().size();i++){
					int startPos = contactRecord.getMatchPositions().get(i);
					int spanPos = startPos + 1;
					if(spanPos> matchPinyinString.length()){
						break;
					}
					//获取拼音隐形字符所在的实际位置
					int charCount = 0;
					int indent = 0;
					// For the name "A B C" and position 1, the scan counts 'A', skips one space,
					// counts 'B' and stops, so the span starts at 1 + 1 = 2, which is 'B'.
					for(int j = 0;j < nameTV.length();j++){
						if(name.charAt(j)!=' ') {
							charCount++;
							if(charCount == spanPos){
								break;
							}
						}else{
							indent++;
						}
					}
					try{
						ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
						int realStartPos = indent + startPos;
						matchPinyinString.setSpan(colorSpan, realStartPos, realStartPos + 1,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				nameTV.setText(matchPinyinString);
			} else if (contactRecord.getMatchType() == 3
					&& contactRecord.getNumberMatchIndex() >= 0) {
				int start = contactRecord.getNumberMatchIndex();
				Spannable spannable = (Spannable) numberTV.getText();
				if (spannable.length() > start + inputText.getText().toString().length() - 1) {
					spannable.setSpan(new ForegroundColorSpan(color), start, start + length,
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				numberTV.setText(spannable);
			}
			((TextView) convertView.findViewById(R.id.contact_area)).setText(ApplicationUtils2
					.getNumberLocation(contactRecord.getPhoneNumber()));
			((TextView) convertView.findViewById(R.id.contact_service)).setText(ContactsUtils.queryMobileOperators(contactRecord
					.getPhoneNumber()));
			return convertView;
		}

		/**
		 * performFiltering runs on the Filter worker thread and searches a fresh copy of the
		 * active contacts, rebuilding its index first.
		 */
		private class ContactsFilter extends Filter {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				ContactList2 list = new ContactList2();
				list.addAll(ContactCache.getInstance().getContactList().getActiveContacts());
				list.rebuildIndex();
				list = ContactSearch.searchPinyin(constraint.toString(), list, true);
				FilterResults result = new FilterResults();
				result.count = list.size();
				result.values = list;
				return result;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// The list and search state are shown only if the input is still non-empty and
				// focused, so results that arrive after clearing or losing focus stay hidden.
				mContactList = (ContactList2) results.values;
				Logger2.error(TAG, "mContactList:" + mContactList.size());
				if (mContactList != null && mContactList.size() > 0 && inputText.length() > 0 && isFocus) {
					setSearchListVisibility(View.VISIBLE, false);
					if (mLayoutChanged != null) {
						mLayoutChanged.onRecipientItemClick(true);
					}
				} else {
					if (mLayoutChanged != null) {
						mLayoutChanged.onRecipientItemClick(false);
					}
				}
				ContactSearchAdpater.this.notifyDataSetChanged();
			}

		}

	}

	/**
	 * Builds a CachedContact from the tapped row's number, copies its info and common-use mark,
	 * adds it, then clears the field and hides the list.
	 */
	public AdapterView.OnItemClickListener mItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			NBSEventTraceEngine.onItemClickEnter(view, position, this);
			ContactRecord2 contactRecord = (ContactRecord2) (view.getTag());
			CachedContact contact = CachedContact.getContact(contactRecord.getPhoneNumber());
			//标记联系人
			contact.setInfo(contactRecord);
			contact.setNumber(contactRecord.getPhoneNumber());
			contact.setMarked(contactRecord.isCommonUse());
			
			addContact(contact);
			setText("");
			setSearchListVisibility(View.GONE, false);
			if (mLayoutChanged != null) {
				mLayoutChanged.onRecipientItemClick(false);
			}
			NBSEventTraceEngine.onItemClickExit();
		}
	};

	public void setAdapter(RecipientsInputAdapter mRecipientsAdapter) {

	}

	/**
	 * MMS uses MessageUtils rules; SMS accepts a well-formed SMS address or an email address.
	 */
	private boolean isValidAddress(String number, boolean isMms) {
		if (isMms) {
			return MessageUtils.isValidMmsAddress(number);
		} else {
			return PhoneNumberUtils.isWellFormedSmsAddress(number) || MmsUris.EmailAddressUtils.isEmailAddress(number);
		}
	}

	/**
	 * Numbers come back in input order; if a ConcurrentModificationException occurs, the numbers
	 * collected so far are returned.
	 */
	public List<String> getNumbers() {
		List<String> numbers = new ArrayList<String>();
		try{
			for (CachedContact contact : mContactsMap.values()) {
				numbers.add(contact.getNumber());
			}
		}catch(ConcurrentModificationException e){
			
		}
		return numbers;
	}

	public int getRecipientCount() {
		return mContactsMap.size();
	}

	public boolean hasValidRecipient(boolean isMms) {
		for (String number : getNumbers()) {
			if (isValidAddress(number, isMms)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * An invalid address counts, unless MmsConfig is present and the number is an alias.
	 */
	public boolean hasInvalidRecipient(boolean isMms) {
		for (String number : getNumbers()) {

			if (!isValidAddress(number, isMms)) {
				if (MmsConfig.getConfig() == null) {
					return true;
				} else if (!MessageUtils.isAlias(number)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Joins the invalid numbers with ", "; the result is empty when all are valid.
	 */
	public String formatInvalidNumbers(boolean isMms) {
		StringBuilder sb = new StringBuilder();
		for (String number : getNumbers()) {
			if (!isValidAddress(number, isMms)) {
				if (sb.length() != 0) {
					sb.append(", ");
				}
				sb.append(number);
			}
		}
		return sb.toString();
	}

	/**
	 * Replaces the contact map, caches chips without attaching them, then attaches all detached
	 * chips in one pass; when not focused it switches to the summary text.
	 */
	public void populate(ContactList contacts) {
		onScrollViewIfNeedChange(true);
		mContactsMap.clear();
		for (CachedContact c : contacts) {
			mContactsMap.put(c.hashCode(), c);
			putCacheViews(c, false);
				
		}
		onDrawViews();
		if (!isFocus){
			convertToText();
		}
	}

	public void clearInputCache() {
		setText("");
		removeAllContact();
	}

	/**
	 * A snapshot in input order; any exception is printed and the contacts added so far are
	 * returned.
	 */
	public ContactList constructContactsFromInput() {
		ContactList contacts = new ContactList();
		try {
			contacts.addAll(mContactsMap.values());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contacts;
	}

	/**
	 * After spaces are removed, an already-stored contact is reused; a new one must pass
	 * isPhoneNumber, or null is returned with nothing changed. When focused, the chip is shown;
	 * when unfocused, the contact and chip are stored and the summary text is rebuilt.
	 */
	public CachedContact inputRecipient(String number) {
		onScrollViewIfNeedChange(true);
		number = CommonTools.getInstance().moveSpace(number);
		CachedContact contact = mContactsMap.get(number.hashCode());
		if (contact == null) {
			contact = CachedContact.getContact(number);
			if (!isPhoneNumber(contact.getNumber())){
				return null;
			}
		}

		if (isFocus) {
			addContact(contact);
		} else {
			putCacheHash(contact);
			putCacheViews(contact,true);
			setText("");
			convertToText();
		}
		return contact;
	}
	
	/**
	 * Only registers the contact for the first address in mContactsMap, without creating a chip; a
	 * missing record, address or value returns null.
	 */
	public CachedContact inputRecipient(ContactRecord2 record) {
		onScrollViewIfNeedChange(true);
		CachedContact contact = null;
		if(record == null || record.getAddress(0) == null || TextUtils.isEmpty(record.getAddress(0).getValue()))return contact;
		String number = record.getAddress(0).getValue();
		contact = mContactsMap.get(number.hashCode());
		if (contact == null) {
			contact = CachedContact.getContact(number);
			putCacheHash(contact);
		}
		contact.setNumber(number);
		return contact;
	}

	public Editable getText() {
		return inputText.getText();
	}

	/**
	 * The lookup key is the number's hashCode.
	 */
	public boolean ishasRecipient(String number) {
		return mContactsMap.get(number.hashCode()) != null;
	}

	public void deleteRecipient(String number) {
		onScrollViewIfNeedChange(false);
		removeControllerById(number.hashCode());
	}

	public void deleteRecipients(List<String> numbers) {
		removeControllers(numbers);
	}

	/**
	 * Stored numbers are scanned only when the current input text contains '@'.
	 */
	public boolean containsEmail() {
		if (TextUtils.indexOf(getText(), '@') == -1) {
			return false;
		}
		for (String number : getNumbers()) {
			if (MmsUris.EmailAddressUtils.isEmailAddress(number)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * true shows the soft input implicitly and then takes focus; false clears focus and still
	 * calls showSoftInput.
	 */
	public void requestInputFocus(boolean isFocus) {
		if (isFocus) {
			InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.showSoftInput(inputText, InputMethodManager.SHOW_IMPLICIT);
			inputText.requestFocus();
		} else {
			inputText.clearFocus();
			InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.showSoftInput(inputText, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * With no contacts and no text there is nothing to do. Pending text without a comma is
	 * committed first; the check for a comma keeps an existing summary from being committed again.
	 */
	private void convertToText() {
		if (mContactsMap.size() == 0 && TextUtils.isEmpty(inputText.getText().toString())) {
			return;
		}
		if (!TextUtils.isEmpty(inputText.getText().toString()) && !inputText.getText().toString().contains(",")) {
			checkAddContact(inputText.getText().toString());
		}
		for (View view : mCacheViews.values()) {
			view.setVisibility(View.GONE);
		}
		int count = 0;
		StringBuffer sb = new StringBuffer();
		sb.setLength(0);
		// The first two names are followed by commas and the third adds the total, so A, B, C, D
		// gives "A,B,C 等4人".
		for (CachedContact c : mContactsMap.values()) {
			if (count <= 1) {
				sb.append(c.getDisplayName());
				sb.append(",");
			} else {
				sb.append(c.getDisplayName());
				sb.append(" 等");
				sb.append(mContactsMap.size());
				sb.append("人");
				break;
			}
			count++;
		}
		// A trailing comma, as with two names ("A,B,"), is removed; without this, afterTextChanged
		// would treat the comma as a separator and commit the summary.
		int lastPosition = sb.lastIndexOf(",");
		if (lastPosition > 0 && sb.length() > lastPosition && lastPosition == sb.length() - 1) {
			sb.deleteCharAt(sb.length() - 1);
		}
		TextPaint paint = inputText.getPaint();
		float f = paint.measureText(sb.toString());
		String text = null;
		float width = getWidth();
		// Text wider than the view keeps only its last width / width("我") characters; for example,
		// 300 / 30 keeps the last 10.
		if (f > width) {
			float w = paint.measureText("我");
			float c = width / w;
			int num = (int) c;
			text = sb.substring(sb.length() - num);
		} else {
			text = sb.toString();
		}
		inputText.setText(text);
	}

	public void setText(String number) {
		inputText.setText(number);
		
	}

	/**
	 * Shows the chips again, clears the summary and shows the counter above four recipients; an
	 * empty map leaves everything unchanged.
	 */
	private void convertToView() {
		if (mContactsMap.size() == 0) {
			return;
		}

		for (View view : mCacheViews.values()) {
			view.setVisibility(View.VISIBLE);
		}
		onRecipientsEditorChanged();
		setText("");

		if (mContactNumbers != null && mContactsMap.size() > 4) {
			mContactNumbers.setText(String.format("%d人", mContactsMap.size()));
			mContactNumbers.setVisibility(View.VISIBLE);
		} else if (mContactNumbers != null) {
			mContactNumbers.setVisibility(View.GONE);
		}

	}

	/**
	 * Switches between chip mode and summary mode and asks the parent for the matching background.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Logger2.info("king", "onFocusChange hasFocus" + hasFocus);
		isFocus = hasFocus;
		if (isFocus) {
			if (mLayoutChanged != null) {
				mLayoutChanged.onChangedParentBackgroundResource(R.drawable.input_edit);
			}
			convertToView();
		} else {
			if (mLayoutChanged != null) {
				mLayoutChanged.onChangedParentBackgroundResource(R.drawable.mms_contact_input_normal);
			}
			convertToText();
			if(mContactNumbers != null){
				mContactNumbers.setText(String.format("%d人", mContactsMap.size()));
				mContactNumbers.setVisibility(View.GONE);

			}
		}

	}

	/**
	 * RecipientsEditor 布局回调接口
	 */
	public interface RecipicentsLayoutChanged {
		void fullScroll(int viewId);

		void onChangedParentBackgroundResource(int resId);

		void onRecipientItemClick(boolean isSearch);

		/**
		 * onMeasure passes 0 as the width and either mFirstHeight or WRAP_CONTENT as the height.
		 */
		void onRecipientsLayoutChanged(int width, int height);

		void onHeiChanged();

		void onScrollChanged(boolean del);
	}

	/**
	 * isFirstClick records whether the touch arrived while unfocused; every touch requests focus
	 * and the soft input before normal dispatch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		optionViewGone.onOptionViewGone();
		if (!isFocus) {
			isFirstClick = true;
		} else {
			isFirstClick = false;
		}
		requestInputFocus(true);
		Logger2.info("king", "dispatchTouchEvent isFirstClick " + isFirstClick);
		return super.dispatchTouchEvent(ev);
	}

	public boolean isFocus() {
		return isFocus;
	}
	public TextView getTextView(){
		return inputText;
	}
/**
 * Forwards the flag to onScrollChanged; it is true on the add and typing paths and false on the
 * click and delete paths.
 */
private void onScrollViewIfNeedChange(boolean del){
	if(mLayoutChanged != null){
		mLayoutChanged.onScrollChanged(del);
	}
}
}
