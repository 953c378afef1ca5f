/*
 * Shows a list of dialing prefixes and places a call made of the chosen prefix followed by a
 * stored phone number. The constructor normalizes the number once. onCreate binds the caller's
 * adapter to the list and wires the add and delete actions. Tapping a row, or confirming a newly
 * typed prefix, dials that prefix plus the number and closes the dialog. The delete action asks
 * for confirmation and then clears all saved custom prefixes. Each handler's body sits between
 * tracing enter and exit calls.
 */
package com.chinamobile.contacts.im.call.view;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.CallPrefs;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.InputDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class VoipPrefixDialog extends BaseDialog implements OnClickListener,OnItemClickListener{

	private Context context;
	private ListView listView;
	private BaseAdapter adapter;
	/**
	 * The number with separators and the listed leading prefixes removed; it is appended after
	 * whichever prefix is dialed.
	 */
	private String prefix;
	public VoipPrefixDialog(Context context,BaseAdapter adapter,String prefix) {
		super(context);
		this.context=context;
		this.adapter=adapter;
		// A null number fails here with a NullPointerException, because normalizeNumber calls
		// methods on it.
		this.prefix=normalizeNumber(prefix);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.voip_list_dialog);
		listView=(ListView)findViewById(R.id.datalist);
		listView.setAdapter(adapter);
		// More than eight rows gets a fixed 320dp list height so the list scrolls instead of
		// growing; with eight or fewer rows, or a null adapter, the layout's own height stays.
		if(adapter!=null && adapter.getCount() > 8){
			listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,ApplicationUtils2.dpToPx(context,320.0F)));
		}
		findViewById(R.id.add_voip_phone).setOnClickListener(this);
		TextView del=(TextView)findViewById(R.id.del_voip_phone);
		del.setOnClickListener(this);
		LinearLayout lineLayout = (LinearLayout)findViewById(R.id.layout_line);
		// The -1 default treats a missing count like zero, so the delete button and its divider
		// line are hidden until at least one custom prefix is recorded.
		int len=CallPrefs.getPrefs(context).getInt("VOIP_PHONE_NUM", -1);
		if(len<1){
			del.setVisibility(View.GONE);
			lineLayout.setVisibility(View.GONE);
		}
		listView.setOnItemClickListener(this);
		// The base class's onCreate runs only after the content view and all listeners are in
		// place.
		super.onCreate(savedInstanceState);
	}

	
	/**
	 * Removes every hyphen and space, then strips each listed leading prefix at most once, in the
	 * order shown; for example "+86 17951 138-0013-8000" becomes "+861795113800138000", then
	 * "1795113800138000", then "13800138000".
	 */
	public String normalizeNumber(String number){
		number=number.replaceAll("-", "");
		number=number.replaceAll(" ", "");
		if(number.startsWith("+86")){
			number=number.substring("+86".length());
		}
		
		if(number.startsWith("0086")){
			number=number.substring("0086".length());
		}
		
		if(number.startsWith("17951")){
			number=number.substring("17951".length());
		}
		
		if(number.startsWith("17909")){
			number=number.substring("17909".length());
		}
		
		if(number.startsWith("17911")){
			number=number.substring("17911".length());
		}
		
		if(number.startsWith("12593")){
			number=number.substring("12593".length());
		}
		return number;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		NBSEventTraceEngine.onItemClickEnter(view, position, this);
		// The row item's toString is used as the prefix text, so the adapter's items must render
		// as the dialable prefix.
		String str=adapter.getItem(position).toString();
		// The prefix comes first and the normalized number second, so item "P" with number
		// "13800138000" dials "P13800138000".
		ApplicationUtils2.callNumber(context,str+prefix);
		dismiss();
		NBSEventTraceEngine.onItemClickExit();
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch(v.getId()){
		case R.id.add_voip_phone:
			InputDialog input=new InputDialog(context, "添加前缀号码", "");
			input.setEditInputType( InputType.TYPE_CLASS_NUMBER);
			input.setButton(new ButtonListener() {
				
				@Override
				public void OnPositiveButtonClickListener(String content) {
					// The typed prefix is saved first and then dialed with the normalized number.
					CallPrefs.addVoipPhoneNumber(context,content);
					ApplicationUtils2.callNumber(context,content+prefix);
					dismiss();
				}
			}, R.string.ok, R.string.cancel);
			input.show();
			break;
		case R.id.del_voip_phone:
			HintsDialog settingsDialog = new HintsDialog(getContext(), "删除前缀号码", "删除所有自定义前缀吗？");
			settingsDialog.setButton(new ButtonListener() {

				@Override
				public void OnPositiveButtonClickListener(String str) {
					// Clears all saved custom prefixes; the adapter shown in this dialog is not
					// notified before the dialog closes.
					CallPrefs.clearVoipPhoneNumbers(context);
					dismiss();
				}
			}, R.string.remove, R.string.cancel);
			settingsDialog.show();
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

}
