/*
 * Shows an emoticon picker. A radio group picks one of two emoticon sets, each set is split into
 * pages of GridViews inside a ViewPager, and a row of dot images marks the current page. init and
 * onCheckedChanged rebuild in the same order: they fill emoticonGridViewList, draw the dots from
 * its size, then give a fresh pager adapter that list. A tap on a cell writes the matching string
 * into the edit text of the view passed to setSentMmsView, which must be set before the first tap.
 */
package com.chinamobile.contacts.im.mms2.view;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms2.adapter.EmoticonPagerAdapter;
import com.chinamobile.contacts.im.mms2.adapter.FeixinEmoticonAdapter;
import com.chinamobile.contacts.im.mms2.adapter.XiaoyaojiEmoticonAdapter;
import com.chinamobile.contacts.im.mms2.utils.EmoticonParser;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

@NBSInstrumented
public class EmoticonLayoutView extends LinearLayout implements
		ViewPager.OnPageChangeListener, OnItemClickListener,
		OnCheckedChangeListener {
	/**
	 * Emoticons per page for each set. onItemClick also casts these to int to turn a page and cell
	 * position into an array index.
	 */
	private static final float FEIXIN_EMOTICON_PAGE_SIZE_FLOAT = 20.0f;
	private static final float XIAOYAOJI_EMOTICON_PAGE_SIZE_FLOAT = 20.0f;

	public static final int FEIXIN_INDEX = 0;
	public static final int XIAOYAOJI_INDEX = 1;

	private Context mContext;
	private LinearLayout index_layout;
	private SentViewViewPager emoticonViewPager;
	private EmoticonPagerAdapter adapter;
	private RadioGroup emotionbarRadiogroup;
	private RadioButton feixinRadioBtn;
	private RadioButton xiaoyaojiRadioBtn;
	private ArrayList<GridView> emoticonGridViewList;
	private SentMmsView mSentMmsView;
	/**
	 * Set shown now, FEIXIN_INDEX or XIAOYAOJI_INDEX. It picks both the grid adapters and the
	 * string array read on a tap.
	 */
	private int currentEmoticon;
	/**
	 * Page shown in the pager. onPageSelected keeps it, and it is reset to 0 when the set changes.
	 */
	private int currentPager = 0;

	public EmoticonLayoutView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public EmoticonLayoutView(Context context, final AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public void setSentMmsView(SentMmsView mView) {
		mSentMmsView = mView;
	}

	private void init() {
		inflate(mContext, R.layout.emoticon_layout_view, this);
		index_layout = (LinearLayout) findViewById(R.id.index_view);
		emoticonViewPager = (SentViewViewPager)findViewById(R.id.emoticon_viewpager);
		emotionbarRadiogroup = (RadioGroup)findViewById(R.id.emotionbar_radiogroup);
		feixinRadioBtn = (RadioButton)findViewById(R.id.emotionbar_radiobtn_feixin);
		xiaoyaojiRadioBtn = (RadioButton)findViewById(R.id.emotionbar_radiobtn_xiaoyaoji);
		emotionbarRadiogroup.setOnCheckedChangeListener(this);
		emoticonGridViewList = new ArrayList<GridView>();
		currentEmoticon = FEIXIN_INDEX;
		// setGridView must run before initIndex, because the dot count comes from the size of the
		// list it fills.
		setGridView(currentEmoticon);
		initIndex();
		adapter = new EmoticonPagerAdapter(mContext, emoticonGridViewList);
		emoticonViewPager.setAdapter(adapter);
		emoticonViewPager.setOnPageChangeListener(this);
	}

	/**
	 * Draws one dot per grid page and marks the dot at currentPager as selected. Old dots are
	 * removed first so the count matches the new page count after a set switch.
	 */
	private void initIndex() {
		index_layout.removeAllViews();
		for (int i = 0; i < emoticonGridViewList.size(); i++) {
			ImageView view = new ImageView(mContext);
			view.setPadding(8, 0, 8, 0);
			if (i == currentPager) {
				view.setImageDrawable(getResources().getDrawable(R.drawable.emoticon_index_select));
			} else {
				view.setImageDrawable(getResources().getDrawable(R.drawable.emoticon_index_unselect));
			}
			index_layout.addView(view);
		}
	}

	private void setGridView(int index) {
		// 计算底部总小圆点
		int emoticonPageSize = 0;
		if (index == FEIXIN_INDEX) {
			emoticonPageSize = (int) Math.ceil(76 / FEIXIN_EMOTICON_PAGE_SIZE_FLOAT);
		} else {
			emoticonPageSize = (int) Math.ceil(20 / XIAOYAOJI_EMOTICON_PAGE_SIZE_FLOAT);
		}
		emoticonGridViewList.clear();
		for (int i = 0; i < emoticonPageSize; i++) {
			GridView gridView = new GridView(mContext);
			if (index == FEIXIN_INDEX) {
				FeixinEmoticonAdapter mAdapter = new FeixinEmoticonAdapter(mContext, i);
				gridView.setAdapter(mAdapter);
			} else {
				XiaoyaojiEmoticonAdapter mAdapter = new XiaoyaojiEmoticonAdapter(mContext, i);
				gridView.setAdapter(mAdapter);
			}
			gridView.setNumColumns(7);
			gridView.setVerticalSpacing(20);
			gridView.setHorizontalSpacing(15);
			gridView.setPadding(5, 0, 5, 0);
			gridView.setGravity(Gravity.CENTER);
			gridView.setOnItemClickListener(this);
			emoticonGridViewList.add(gridView);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View CurView, int position, long id) {
		NBSEventTraceEngine.onItemClickEnter(CurView, position, this);
		// Position 20 acts as a backspace: a KEYCODE_DEL press goes to the edit text and no
		// emoticon is inserted.
		if (position == 20) {
			KeyEvent evt = new KeyEvent(KeyEvent.ACTION_DOWN,
					KeyEvent.KEYCODE_DEL);
			mSentMmsView.mEditText.onKeyDown(KeyEvent.KEYCODE_DEL, evt);
			NBSEventTraceEngine.onItemClickExit();
			return;
		}
		int index = mSentMmsView.mEditText.getSelectionStart();
		// A negative selection start means the edit text has no cursor, so there is nowhere to
		// insert.
		if (index < 0) {
			NBSEventTraceEngine.onItemClickExit();
			return;
		}
		EmoticonParser parser = EmoticonParser.getInstance();
		String emotionStr = "";
		// Index is page times 20 plus cell position, so position 5 on page 2 reads entry 45.
		if (currentEmoticon == XIAOYAOJI_INDEX) {
			emotionStr = EmoticonParser.xiaoyaojiStrs[currentPager * (int) XIAOYAOJI_EMOTICON_PAGE_SIZE_FLOAT + position];
		} else {
			emotionStr = EmoticonParser.feixinStrs[currentPager * (int) FEIXIN_EMOTICON_PAGE_SIZE_FLOAT + position];
		}
		// The text is inserted at the cursor, rebuilt with emoticon spans and set back. Because
		// setText replaces the content and its cursor, the cursor is then put after the insert:
		// cursor 3 and a 4-character string give cursor 7.
		Editable et = mSentMmsView.mEditText.getText().insert(index, emotionStr);
		SpannableStringBuilder builder = new SpannableStringBuilder(et);
		mSentMmsView.mEditText.setText(parser.addEmoticonSpans(builder, et));
		Selection.setSelection(mSentMmsView.mEditText.getText(), index + emotionStr.length());
		NBSEventTraceEngine.onItemClickExit();
	}

	@Override
	public void onPageSelected(int arg0) {
		NBSEventTraceEngine.onPageSelectedEnter(arg0, this);
		currentPager = arg0;
		for (int i = 0; i < index_layout.getChildCount(); i++) {
			ImageView view = (ImageView) index_layout.getChildAt(i);
			if (i == arg0) {
				view.setImageDrawable(getResources().getDrawable(R.drawable.emoticon_index_select));
			} else {
				view.setImageDrawable(getResources().getDrawable(R.drawable.emoticon_index_unselect));
			}
		}
		NBSEventTraceEngine.onPageSelectedExit();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int id) {
		switch (id) {
		case R.id.emotionbar_radiobtn_feixin:
			currentEmoticon = FEIXIN_INDEX;
			break;
		case R.id.emotionbar_radiobtn_xiaoyaoji:
			currentEmoticon = XIAOYAOJI_INDEX;
			break;
		default:
			break;
		}
		// Switching sets rebuilds the pages and resets to page 0 before initIndex, so the first
		// dot is the selected one. A new adapter makes the pager show the new list.
		setGridView(currentEmoticon);
		currentPager = 0;
		initIndex();
		adapter = new EmoticonPagerAdapter(mContext, emoticonGridViewList);
		emoticonViewPager.setAdapter(adapter);
		emoticonViewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
}
