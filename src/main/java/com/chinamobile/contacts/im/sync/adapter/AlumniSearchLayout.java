/*
 * Wraps a search field with a hint label, a search icon, a clear button and a search button, all
 * inflated from enterprise_search_barview. initViews binds these views and installs internal
 * listeners: the layout's own text watcher toggles the clear and search buttons, a focus listener
 * swaps hint and icon, and an editor-action listener hides the keyboard and, for the search key,
 * clicks the search button. Hosts add behaviour through addTextWatcher, setSearchOnClick and
 * setOnEdtFocusChangeListener, which dereference the bound views and so need initViews to have run
 * first.
 */
package com.chinamobile.contacts.im.sync.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.sync.RecycleActivity;
import com.chinamobile.contacts.im.utils.Logger2;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Search bar whose child views come from enterprise_search_barview. They are bound in
 * onFinishInflate, or by the one-argument constructor when the bar is built in code.
 */
@NBSInstrumented
public class AlumniSearchLayout extends LinearLayout implements TextWatcher, View.OnClickListener {

	/**
	 * Used for getSystemService in the editor-action handler and for the RecycleActivity check in
	 * onTextChanged.
	 */
	private Context context;
	private TextView hintView;
	private ImageView searchIcon;
	private EditText searchEdit;
	private ImageButton clearButton;
	private Button searchCancelButton;
	
	public void setHint(String hint){
		hintView.setHint(hint);
	}
	
	/**
	 * True shows the hint and hides the icon; the focus listener passes the negated focus state,
	 * so a focused field shows the icon and an unfocused one shows the hint.
	 */
	public void updateHintVisibility(boolean hasFocus) {
		if (hasFocus) {
		    hintView.setVisibility(VISIBLE);
			searchIcon.setVisibility(GONE);
		} else {
			hintView.setVisibility(GONE);
			searchIcon.setVisibility(VISIBLE);
		}
	}
	
	/**
	 * Added alongside the layout's own watcher, so both run on every change.
	 */
	public void addTextWatcher(TextWatcher watcher) {
		searchEdit.addTextChangedListener(watcher);
	}
	
	/**
	 * A view holds one focus listener, so this replaces the internal one and hint and icon stop
	 * swapping on focus.
	 */
	public void setOnEdtFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
		searchEdit.setOnFocusChangeListener(onFocusChangeListener);
	}
	
	/**
	 * This listener also runs when the keyboard's search key triggers performClick.
	 */
	public void setSearchOnClick(OnClickListener onClickListener) {
		searchCancelButton.setOnClickListener(onClickListener);
	}
	
	public String getInputText() {
		return searchEdit.getText().toString();
	}
	
	public AlumniSearchLayout(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(getContext()).inflate(R.layout.enterprise_search_barview, this);
		initViews();
	}

	/**
	 * Views are not bound here; onFinishInflate binds them once XML inflation of this layout
	 * completes.
	 */
	public AlumniSearchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(getContext()).inflate(R.layout.enterprise_search_barview, this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}
	
	private void initViews() {
		hintView = (TextView) findViewById(R.id.enterprise_search_hint_tv);
		searchIcon = (ImageView) findViewById(R.id.contact_search_btn);
		searchEdit = (EditText) findViewById(R.id.search_bar_edit);
		searchCancelButton = (Button) findViewById(R.id.enterprise_btn_searchcancle);
		searchEdit.addTextChangedListener(this);
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning true below consumes every editor action, including ones neither branch
				// handles.
				if (actionId == EditorInfo.IME_ACTION_DONE) {	
					InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);  
					imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0); 
				} else if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);  
					imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0); 
					searchCancelButton.performClick();
				}
				return true;
			}
		});
		searchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				updateHintVisibility(!hasFocus);
			}
		});
		clearButton = (ImageButton) findViewById(R.id.enterprise_contact_search_del_btn);
		clearButton.setOnClickListener(this);
		// The button starts hidden; onTextChanged shows it only for non-empty text inside a
		// RecycleActivity.
		searchCancelButton.setText("搜索");
		searchCancelButton.setVisibility(GONE);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Trace: in a RecycleActivity, typing "a" hides the search button here, then shows it and
		// the clear button below; deleting back to empty hides both. In any other host the search
		// button stays hidden.
		if(context instanceof RecycleActivity) {
			searchCancelButton.setVisibility(GONE);
		}
		if(searchEdit.getText().length()==0){
			clearButton.setVisibility(GONE);
			searchCancelButton.setVisibility(GONE);
		}else{
			clearButton.setVisibility(VISIBLE);
			if(context instanceof RecycleActivity) {
				searchCancelButton.setVisibility(VISIBLE);
				Logger2.info("aaaaaa", s.toString());
			}
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch(v.getId()){
		case R.id.enterprise_contact_search_del_btn:
			// Clearing re-enters onTextChanged with empty text, which hides the clear button.
			searchEdit.setText("");
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
