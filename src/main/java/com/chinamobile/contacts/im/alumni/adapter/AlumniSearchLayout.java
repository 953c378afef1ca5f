/*
 * Search bar for alumni lists that routes each text change to the host activity, found by testing
 * the construction context's type. In the alumni list and alumni-to-contacts hosts the full text
 * is sent to the list adapter's filter on every keystroke. Afterwards the delete button shows
 * whenever there is text, and the search button only for the search and recycle hosts. Clearing
 * through the delete button re-enters onTextChanged with empty text, which resets the filter and
 * hides both buttons.
 */
package com.chinamobile.contacts.im.alumni.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.alumni.AlumniListActivity;
import com.chinamobile.contacts.im.alumni.AlumniSearchActivity;
import com.chinamobile.contacts.im.alumni.AlumniToContactsActivity;
import com.chinamobile.contacts.im.sync.ContactsRecycleActivity;
import com.chinamobile.contacts.im.utils.Logger2;

public class AlumniSearchLayout extends LinearLayout implements TextWatcher,View.OnClickListener{

	private EditText searchEdit;
	private Button searchCancelButton;
	private ImageButton deleteButton;
	private Context context;

	public AlumniSearchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(getContext()).inflate(R.layout.enterprise_search_barview, this);
	}

	public AlumniSearchLayout(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(getContext()).inflate(R.layout.enterprise_search_barview, this);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}
	
	/**
	 * The cancel button is relabelled as a search button and starts hidden; onTextChanged decides
	 * when it reappears.
	 */
	private void initViews() {
		searchEdit = (EditText) findViewById(R.id.search_bar_edit);
		searchEdit.addTextChangedListener(this);
		deleteButton = (ImageButton) findViewById(R.id.enterprise_contact_search_del_btn);
		deleteButton.setOnClickListener(this);
		searchCancelButton = (Button) findViewById(R.id.enterprise_btn_searchcancle);
		searchCancelButton.setText("搜索");
		searchCancelButton.setVisibility(View.GONE);
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	public EditText getAlumni_search_edit() {
		return searchEdit;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.enterprise_contact_search_del_btn:
			// setText fires onTextChanged, so the filter and button visibility follow the cleared
			// text without further calls here.
			searchEdit.setText("");
				break;
			default:
				break; 
		}
	}
	
	/**
	 * The instanceof checks match only when the construction context is the activity itself; a
	 * wrapped context matches no branch and no filtering happens.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	    if(context instanceof AlumniListActivity){
	        searchCancelButton.setVisibility(View.GONE);
            ((AlumniListActivity) context).getCardListView().getAlumniListAdapter().getFilter().filter(s.toString());
        }else if(context instanceof AlumniToContactsActivity){
            searchCancelButton.setVisibility(View.GONE);
            
            ((AlumniToContactsActivity) context).getCardListView().getAlumniListAdapter().getFilter().filter(s.toString());
        }else if(context instanceof ContactsRecycleActivity){
            searchCancelButton.setVisibility(View.GONE);
        }
		// Reads the field rather than s, though both hold the same text here; empty text hides
		// both buttons whatever the host.
		if (searchEdit.getText().length() == 0) {
			deleteButton.setVisibility(View.GONE);
			searchCancelButton.setVisibility(View.GONE);
		} else {
			deleteButton.setVisibility(View.VISIBLE);
			if (context instanceof AlumniSearchActivity) {
				searchCancelButton.setVisibility(View.VISIBLE);
			}
			if (context instanceof ContactsRecycleActivity) {
			    searchCancelButton.setVisibility(View.VISIBLE);
			    Logger2.d("aaaaaa", s.toString());
			}
		}
	}
	
	
	/**
	 * Needs the inflated button, so it must be called after onFinishInflate has run initViews.
	 */
	public void setSearchOnClick(View.OnClickListener listener){
	    searchCancelButton.setOnClickListener(listener);
	}
}
