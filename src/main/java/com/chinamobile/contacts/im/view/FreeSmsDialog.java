/*
 * Defines message-type codes and field indexes for free SMS dialogs, plus a dialog shell that
 * keeps a context and the settings preferences it loads when constructed. An inner adapter lists
 * user strings and keeps a separate list of chosen numbers, which starts as a full copy of the
 * users.
 */
package com.chinamobile.contacts.im.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.util.ApplicationUtils;
import com.chinamobile.contacts.im.util.SSOUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds codes and a field separator for free SMS hint dialogs; show, hide and initDialog do
 * nothing.
 */
public class FreeSmsDialog extends BaseDialog{

	
	public static final int NAME=0;
	public static final int NUMBER=1;
	/**
	 * A rare symbol, so it is unlikely to turn up inside names or numbers that are joined with it.
	 */
	public final static String SEPARATOR="✈";
	/**
	 * The type codes are not consecutive: 4611 and 4613 are not taken by any constant here.
	 */
	public static final int EXPLAIN_FREESMS_TYPE=4608;
	public static final int ILLEGAL_USER=4609;
	public static final int REGIST= 4610;
	public static final int OUT_DAY_LIMIT_SIZE=4612;
	public static final int OUT_MONTH_LIMIT_SIZE=4614;
	private List<String> illegal_list;
	private Context mContext;
	private SharedPreferences sharedPreferences;
	private CheckBox showdialog;
	private AlertDialog.Builder builder;
	private Dialog freeSmsdlg;
	private IllegalUserAdapter iua;
	private ListView listview;
	private SSOUtils sso;
	private View view;
	private TextView contentView;
	private TextView contentView1;
	private TextView contentView2;
	private int msgType;
	public FreeSmsDialog(Context context, int theme) {
		super(context, theme);
		// mContext is assigned here, before initVars uses it for the preferences lookup.
		mContext = context;
		initVars();
	}	
	private void saveData(boolean showDialog)
	{
	}
	/**
	 * Only the reference is stored, so later changes the caller makes to the same list show
	 * through here.
	 */
	public void setIllegal_list(List<String> illegal_list) {
		this.illegal_list = illegal_list;
	}
	
	/**
	 * Needs mContext set first; calling it again simply fetches the preferences handle anew.
	 */
	public void initVars()
	{
		sharedPreferences= ApplicationUtils.getSettingNamePreferences(mContext);
	}

	
	
	@Override
	public void show()
	{
		
	}

	public void show(int type)
	{
		
	}
	
	private class IllegalUserAdapter extends BaseAdapter {

		private List<String> user_list;
		private List<String> choosed_numbers;
		private Context context;
		private CheckBox checkbox;
		private TextView nameview;
		private TextView numberview;

		public IllegalUserAdapter(List<String> user_list, Context context) {
			this.user_list = user_list;
			this.context = context;
			// choosed_numbers is its own ArrayList, so removing a choice never shrinks user_list
			// or changes getCount.
			choosed_numbers = new ArrayList<String>();
			// Every user starts out selected.
			for (int i = 0; i < user_list.size(); i++) {
				choosed_numbers.add(user_list.get(i));
			}
		}

		public List<String> getChoosed_numbers() {
			return choosed_numbers;
		}

		@Override
		public int getCount() {
			// The row count follows user_list, not the chosen list; a null list would already have
			// thrown in the constructor.
			return user_list.size();
		}

		@Override
		public String getItem(int position) {
			return user_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, so ids stay stable only while user_list is
			// unchanged.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			return null;
		}

	}

	public void initDialog() {
		
	}

	@Override
	public void hide() {
		
	}


}
