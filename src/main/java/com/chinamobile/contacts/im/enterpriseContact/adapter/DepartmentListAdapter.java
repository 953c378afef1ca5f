/*
 * Renders a company and department list from two parallel lists, where items holds one map per row
 * and types holds that row's string code at the same index. getCount and getItem follow items.
 * getView reads types at the same position to choose a layout and which EnterpriseInfo name to
 * show, so types must be at least as long as items.
 */
package com.chinamobile.contacts.im.enterpriseContact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.enterpriseContact.model.EnterpriseInfo;

import java.util.HashMap;
import java.util.List;

public class DepartmentListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Only the "data" key of each map is read, and its value must be an EnterpriseInfo.
	 */
	private List<HashMap<String, EnterpriseInfo>> items;
	/**
	 * Codes are compared with equals: "0", "1", "2" and "4" choose a row layout, and any other
	 * value draws a divider row with no text.
	 */
	private List<String> types;

	public DepartmentListAdapter(Context context,
								 List<HashMap<String, EnterpriseInfo>> items,List<String> types) {
		super();
		this.context = context;
		this.items = items;
		this.types=types;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {

		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a new view on every call without reusing convertView, passing a null parent, then
	 * writes the chosen name into R.id.remote_name.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view ;
		LayoutInflater inflater = LayoutInflater.from(context);
		if(types.get(position).equals("0")){
			// Type "0" rows whose company id contains "-" use the first-level department layout;
			// other type "0" rows use the company layout.
			if(items.get(position).get("data").getCompanyId().contains("-")){
				view=inflater.inflate(R.layout.enterprise_list_frist_dep_item, null);
				String dep = items.get(position).get("data").getDisplayName();
				((TextView)view.findViewById(R.id.remote_name)).setText(dep);
			}else{
				view=inflater.inflate(R.layout.enterprise_list_company_item, null);
				String dep = items.get(position).get("data").getCompanyName();
				((TextView)view.findViewById(R.id.remote_name)).setText(dep);
			}
		}else if(types.get(position).equals("1")){															
			view=inflater.inflate(R.layout.enterprise_list_frist_dep_item, null);
			// Type "1" and "2" rows are departments.
			String dep = items.get(position).get("data").getDepartmentName();
			((TextView)view.findViewById(R.id.remote_name)).setText(dep);
		}else if(types.get(position).equals("4")){															
			view=inflater.inflate(R.layout.enterprise_list_company_item, null); 
			// Type "4" rows are enterprises of their own.
			String dep = items.get(position).get("data").getDisplayName();
			((TextView)view.findViewById(R.id.remote_name)).setText(dep);
		}else if(types.get(position).equals("2")){																
			// Rows of type "2" use the my-department layout, while type "1" rows use the
			// first-level one; both show getDepartmentName.
			view=inflater.inflate(R.layout.enterprise_list_my_dep_item, null);
			String dep = items.get(position).get("data").getDepartmentName();
			((TextView)view.findViewById(R.id.remote_name)).setText(dep);
		}else{
			view=inflater.inflate(R.layout.enterprise_list__divide_item, null);
		}
		
		return view;
	}

}
