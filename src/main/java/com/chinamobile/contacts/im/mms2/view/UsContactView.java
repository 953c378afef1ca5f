/*
 * Shows up to eight frequently used contacts as two rows of four labels, highlighting those
 * already among the recipients. showUsuallySendContact reads the shared list from ContactAccessor,
 * fills the labels, records each label in the caller's number-to-view map, and on a click passes
 * the number to the recipients watcher. hideUsuallySendContact hides the panel, parses the
 * editor's input into contacts on a pool thread, then posts back through a handler to fill the
 * recipient list. getRealHeight estimates the panel height from which of its parts are visible.
 */
package com.chinamobile.contacts.im.mms2.view;

import com.chinamobile.contacts.im.mms2.ui.RecipientList;

import android.content.Context;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.model.CachedContact;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.mms2.data.ContactList;
import com.chinamobile.contacts.im.mms2.data.UsuallyContact;
import com.chinamobile.contacts.im.mms2.utils.ThreadPoolMms;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.StringUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UsContactView extends LinearLayout {

	private Context mcontext;
	private View v;
	private LinearLayout usually_layout; 
	private LinearLayout usually_layout2;
	/** 高频联系人 */
	private ArrayList<TextView> usually_contacts;
	/**
	 * Bound to the thread that constructs the view; used to move the parsed contacts from the pool
	 * thread back to that thread.
	 */
	private Handler mHandler = new Handler();
	private LinearLayout line;

	public UsContactView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mcontext = context;
		initUsuallyContactLayout();
	}

	/**
	 * The order of the add calls below sets each label's index: 0 to 3 are row one and 4 to 7 are
	 * row two, matching contact i in the usual-contacts list.
	 */
	private void initUsuallyContactLayout() {
		v = inflate(getContext(), R.layout.us_text, null);
		usually_layout = (LinearLayout) v.findViewById(R.id.usually_send_contact);
		usually_layout2 = (LinearLayout) v.findViewById(R.id.usually2);
		line = (LinearLayout) v.findViewById(R.id.line);
		if(usually_contacts == null){
			usually_contacts = new ArrayList<TextView>();
		}
		TextView row1_usually_contact1 = (TextView) v.findViewById(R.id.row1_usually_contact1);
		usually_contacts.add(row1_usually_contact1);
		TextView row1_usually_contact2 = (TextView) v.findViewById(R.id.row1_usually_contact2);
		usually_contacts.add(row1_usually_contact2);
		TextView row1_usually_contact3 = (TextView) v.findViewById(R.id.row1_usually_contact3);
		usually_contacts.add(row1_usually_contact3);
		TextView row1_usually_contact4 = (TextView) v.findViewById(R.id.row1_usually_contact4);
		usually_contacts.add(row1_usually_contact4);
		TextView row2_usually_contact1 = (TextView) v.findViewById(R.id.row2_usually_contact1);
		usually_contacts.add(row2_usually_contact1);
		TextView row2_usually_contact2 = (TextView) v.findViewById(R.id.row2_usually_contact2);
		usually_contacts.add(row2_usually_contact2);
		TextView row2_usually_contact3 = (TextView) v.findViewById(R.id.row2_usually_contact3);
		usually_contacts.add(row2_usually_contact3);
		TextView row2_usually_contact4 = (TextView) v.findViewById(R.id.row2_usually_contact4);
		usually_contacts.add(row2_usually_contact4);
		// The layout was inflated with a null root, so it is attached here with full width and
		// content height.
		addView(v, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		
	}
	
	/**
	 * Adds fixed dp heights instead of measuring: 37 dp per visible row, 1 dp for the divider,
	 * plus 6 dp always. With both rows and the line shown that is 37 + 37 + 1 + 6 = 81 dp,
	 * converted to pixels.
	 */
	public int getRealHeight(){
		int h = 0;
		if(usually_layout.getVisibility() == View.VISIBLE) {
			h += ApplicationUtils2.dpToPx(mcontext, 37);
		}
		if(usually_layout2.getVisibility() == View.VISIBLE) {
			h += ApplicationUtils2.dpToPx(mcontext, 37) ;
		}
		if(line.getVisibility() == View.VISIBLE) {
			h += ApplicationUtils2.dpToPx(mcontext, 1) ;
		}
		h += ApplicationUtils2.dpToPx(mcontext, 6) ;
		return h;
	}
	
	/**
	 * 显示常用联系人
	 * @param mRecipientsEditor
	 * @param mRecipientsWatcher
	 * @param mContactsView
	 */
	public void showUsuallySendContact(final RecipientsEditor mRecipientsEditor,
			final TextWatcher mRecipientsWatcher, HashMap<String, TextView> mContactsView) {
		// With an empty list only the first row is hidden; the view's own visibility is left as it
		// was.
		int uSize = ContactAccessor.getInstance().usuallyContacts.size();
		if (uSize > 0) {//有常用联系人信息时才显示
			setVisibility(View.VISIBLE);
			usually_layout.setVisibility(View.VISIBLE);
			// More than four contacts need the second row. With 5 contacts, row two and the
			// divider are shown and labels 0 to 4 are filled.
			if (ContactAccessor.getInstance().usuallyContacts.size() > 4) {
				usually_layout2.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
			} else {
				usually_layout2.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
			}
			List<UsuallyContact> uContacts = ContactAccessor.getInstance().usuallyContacts;
			// Capped at eight, the number of labels. With 11 contacts all eight labels are filled;
			// with 3, only labels 0 to 2 are filled, and the rest keep whatever text and
			// visibility they had before.
			int max = uContacts.size() < 4*2 ? uContacts.size():4*2;
			for (int i = 0; i < max; i++) {
				UsuallyContact us  = uContacts.get(i);
				final CachedContact contact = us.getContact();
				final TextView textview = usually_contacts.get(i );
				final String num = contact.getNumber();
				// A contact that is already in the editor starts out highlighted.
				if(mRecipientsEditor.ishasRecipient(num)){
					enable(true, textview);
				}else {
					enable(false, textview);
				}
				// Keyed by number so the caller can find the label for a number; a repeated number
				// overwrites the earlier entry.
				mContactsView.put(contact.getNumber(), textview);
				textview.setVisibility(View.VISIBLE);
				String name = contact.getDisplayName();
				name = StringUtils.ellipsize(name,6);
				textview.setText(name);
				textview.setTag(contact);
				textview.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						NBSEventTraceEngine.onClickEventEnter(v, this);
						// The highlight is chosen from whether the number is present before the
						// watcher call below runs. A present number becomes unhighlighted and an
						// absent one highlighted.
						if(mRecipientsEditor.ishasRecipient(num)){
							enable(false, v);
						}else {
							enable(true, v);
						}
						mRecipientsWatcher.afterTextChanged(new SpannableStringBuilder(num));
						NBSEventTraceEngine.onClickEventExit();
					}
				});
			}
		}else {
			usually_layout.setVisibility(View.GONE);
		}
	
	}
	
	/**
	 * Only the background marks selection: the pressed colour when chang is true, white otherwise.
	 * The text colour is reset to black in both cases.
	 */
	private void enable(final boolean chang,final View v){
		TextView textview = (TextView)v;
		if(chang){
			textview.setBackgroundResource(R.color.press_us_color);
			
		}else {
			textview.setBackgroundResource(R.color.white);
		}
		textview.setTextColor(mcontext.getResources().getColor(R.color.black));
	}
	
	public void hideUsuallySendContact(final RecipientsEditor mRecipientsEditor,final RecipientList mRecipientList) {
		setVisibility(View.GONE);
		// Parsing the editor input runs on the pool thread. populate is posted through mHandler so
		// it runs on the handler's thread, and an empty result leaves the recipient list
		// untouched.
		ThreadPoolMms.getOrCreateCacheMmsThread().execute(new Runnable() {

			@Override
			public void run() {
				// Nothing is parsed while the editor is not visible.
				if(mRecipientsEditor.getVisibility() == View.VISIBLE) {
					final ContactList contactList = mRecipientsEditor.constructContactsFromInput();
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							if(!contactList.isEmpty()) {
								mRecipientList.populate(contactList);
							}
						}
					});
				}
			}
		});
		// This runs as soon as the task is queued, not after the task finishes.
		usually_layout.setVisibility(View.GONE);
	}
	


}
