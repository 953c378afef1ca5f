/*
 * Binds time-machine backup records to timeline rows that show time, date parts, source, action,
 * contact count and a change summary, and supports an edit mode with per-row checkboxes. getView
 * reads each TimeMachineRecord, copies its six phone and cloud counts into adapter fields, and
 * buildSyncSummary turns those fields into the description text, which is also written back onto
 * the record. Selection state lives in each record's checked flag plus the adapter's
 * selectedCount, which checkbox taps and enterEditMode update and report through
 * SelectionListener. Button clicks go through ItemClickListener, which casts the Context to
 * Activity and TimeMachineActivity, so the adapter must be created with that activity.
 */
package com.chinamobile.contacts.im.sync.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.sync.TimeMachineActivity;
import com.chinamobile.contacts.im.sync.model.TimeMachineRecord;
import com.chinamobile.contacts.im.sync.util.TimeMachineUtils;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.PermissionUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SyncTimeAdapter extends BaseAdapter {
	private Context context;
	private List<TimeMachineRecord> list;
	
	/**
	 * Scratch state shared by getView and buildSyncSummary: getView overwrites all six counts for
	 * the current row immediately before building its summary, so the summary must never be built
	 * before these are set.
	 */
	private String phoneAddCount;
	private String phoneModifyCount;
	private String phoneDeleteCount;
	private String cloudAddCount;
	private String cloudModifyCount;
	private String cloudDeleteCount;
	
    /**
     * Callbacks fired when the number of checked rows changes and when entering edit mode needs
     * the host to refresh.
     */
    public interface SelectionListener {
    	void onHasSelectionChanged(boolean flag);
    	void onCountChanged(int count);
    	void onRefresh();
    }
    private SelectionListener listener = null;
    
    /**
     * Controls checkbox visibility in getView; changing it only shows in rows that are rebound,
     * which enterEditMode forces with notifyDataSetChanged.
     */
    private boolean editMode = false;
    private boolean checkAllFlag = false;
    private boolean pointVisible = false;
    /**
     * Number of checked rows: incremented and decremented by checkbox taps, set to one by
     * enterEditMode for a selectable record, and reset by exitEditMode and clearSelection.
     */
    private int selectedCount = 0;
    
	public SyncTimeAdapter(Context context, ListView listView, List<TimeMachineRecord> list) {
		this.context = context;
		this.list = list;
    }
	
	public void setListener(SelectionListener listener) {
    	this.listener = listener;
    }
	
	/**
	 * Resets only the mode and the counter; the checked flags already stored on records are left
	 * as they are.
	 */
	public void exitEditMode() {
		editMode = false;
		selectedCount = 0;
	}
	
	public void clearSelection() {
		selectedCount = 0;
	}
	
    /**
     * Lets the host set the counter directly, for example after checking every row, so it matches
     * the records' checked flags.
     */
    public void setSelectedCount(int count) {
		this.selectedCount = count;
	}

	public int getSelectedCount() {
		return selectedCount;
	}
	
    public void setCheckAllFlag(boolean flag) {
    	this.checkAllFlag = flag;
    }
	
	public void setPointVisible(boolean pointVisible){
		this.pointVisible = pointVisible;
	}
	
    private class ViewHolder {
    	public TextView timeText;
    	public TextView actionText;
    	public TextView countText;
    	public TextView changeText;
    	public TextView fromText;
    	public Button detailButton;
    	public Button restoreButton;
    	public ImageView phoneImage;
    	public TextView dateText;
    	public CheckBox checkBox;
    	public LinearLayout checkBoxLayout;
    	public RelativeLayout pointLayout;
    	public LinearLayout fromLayout;
    	public TextView firstRowText;
    	public LinearLayout greenPointLayout;
    	public TextView yearText;
    	public TextView monthText;
    	public TextView dayText;
    }
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings({ "unused", "deprecation" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// Only a null convertView triggers inflation; any recycled view is assumed to carry the
		// ViewHolder set below.
		if(convertView == null){
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.sync_time_item, null);
			holder.timeText = (TextView)convertView.findViewById(R.id.sync_recovery_list_item_time);//消息记录时间
			holder.actionText = (TextView)convertView.findViewById(R.id.sync_recovery_list_item_action_tv);//动作
			holder.countText = (TextView)convertView.findViewById(R.id.sync_recovery_list_item_count);//人数
			holder.changeText = (TextView)convertView.findViewById(R.id.sync_recovery_list_item_detail_change);//详情
			holder.fromText = (TextView)convertView.findViewById(R.id.sync_recovery_list_item_detail_from);
			holder.detailButton = (Button)convertView.findViewById(R.id.sync_recovery_list_item_detail_btn);
			holder.restoreButton = (Button)convertView.findViewById(R.id.restore_btn);
			holder.phoneImage = (ImageView)convertView.findViewById(R.id.sync_time_machine_phone_img);
			holder.dateText = (TextView)convertView.findViewById(R.id.sync_date);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.check_box);
			holder.checkBoxLayout = (LinearLayout)convertView.findViewById(R.id.checkbox_ly);
			holder.pointLayout = (RelativeLayout)convertView.findViewById(R.id.sync_time_machine_point_ly);
			holder.fromLayout = (LinearLayout)convertView.findViewById(R.id.sync_recovery_list_item_detail_from_ly);
			holder.firstRowText = (TextView)convertView.findViewById(R.id.first_row_txt);
			holder.greenPointLayout = (LinearLayout)convertView.findViewById(R.id.green_point1_ly);
			holder.yearText = (TextView)convertView.findViewById(R.id.sync_recovery_list_item_year);
			holder.monthText = (TextView)convertView.findViewById(R.id.sync_recovery_list_item_month);
			holder.dayText = (TextView)convertView.findViewById(R.id.sync_recovery_list_item_day);
			convertView.setTag(holder);
			
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		try{
			final TimeMachineRecord item = list.get(position);
			
			// The first row gets extra top margin and shows the first-row text; every other row
			// resets both, which recycled views need.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)holder.phoneImage.getLayoutParams();
			if(position == 0){
				lp.setMargins(0, AppUtils.dip2px(context, 21), 0, AppUtils.dip2px(context, 5));
				holder.firstRowText.setVisibility(View.VISIBLE);
			}else{
				lp.setMargins(0, 0, 0, AppUtils.dip2px(context, 5));
				holder.firstRowText.setVisibility(View.GONE);
			}
			holder.phoneImage.setLayoutParams(lp);
			
			// True when this row continues the previous one: it is not the first row, its date
			// label is empty or equal to the previous row's, and it does not switch from a
			// selectable previous row to an unselectable one.
			if(position != 0 && 
					(TextUtils.isEmpty(item.getDateLabel()) || item.getDateLabel().equals(list.get(position - 1).getDateLabel()) ) 
					&& (item.isSelectable() || !list.get(position - 1).isSelectable() ) ){
				
				holder.dateText.setVisibility(View.GONE);
				

			}
			else{
				holder.dateText.setVisibility(View.GONE);
				holder.dateText.setText(item.getDateLabel());
				
				if((position == 0 && !item.isSelectable()) ||
						(position != 0 && !item.isSelectable() && list.get(position - 1).isSelectable())){
				}else{
				}
			}
			
			if(position == 0 && !editMode && !checkAllFlag){
				if(pointVisible){
					
				}else{
					
				}
				
			}else{
				
			}
			
			// The record time must match "yyyy-MM-dd HH:mm"; a ParseException from parse skips the
			// rest of this row's binding through the catch below.
			SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date date = sdf.parse(item.getTime());
			
			// %tR formats the time as 24-hour HH:mm, so a stored time ending in 09:30 is shown as
			// "09:30".
			String timeStr = String.format("%tR", date);
			holder.timeText.setText(timeStr);
			
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				int year = cal.get(Calendar.YEAR);
				// Calendar.MONTH is zero-based, so one is added before display.
				int month = cal.get(Calendar.MONTH) + 1;
				int day = cal.get(Calendar.DAY_OF_MONTH);
			holder.yearText.setText(year + "年");
			holder.monthText.setText(month + "月");
			holder.dayText.setText(String.valueOf(day));
			
			// A new listener is attached on each bind so a recycled view always acts on its
			// current position.
			holder.detailButton.setOnClickListener(new ItemClickListener(position));
			holder.restoreButton.setOnClickListener(new ItemClickListener(position));
			
			
			phoneAddCount = item.getPhoneAddCount();
			phoneModifyCount = item.getPhoneModifyCount();
			phoneDeleteCount = item.getPhoneDeleteCount();
			
			cloudAddCount = item.getCloudAddCount();
			cloudModifyCount = item.getCloudModifyCount();
			cloudDeleteCount = item.getCloudDeleteCount();
			
			// The computed summary is also saved onto the record, so the record's description is
			// set only once its row has been bound.
			String dscr = buildSyncSummary();
			item.setDescription(dscr);
			
			holder.changeText.setText(dscr);
			
			// The contact count is shown as stored, followed by the person-count suffix.
			holder.countText.setText(item.getContactCount() + "人");
			
			String device = item.getSource();
			// Source codes "1" to "5" each get a fixed label, and code "3" shows the device name
			// or an unknown-device label when the name is empty; any other code leaves the
			// previous text, which on a recycled row belongs to another record.
			if("1".equals(device)) {
				holder.fromText.setText("来自 WEB");

			} else if("2".equals(device)) {
				holder.fromText.setText("来自 WAP");
				
			} else if("3".equals(device)) {
				String type = item.getDeviceType();
				String phoneResult = item.getDeviceName();
				if(TextUtils.isEmpty(phoneResult)) {
					holder.fromText.setText("未知设备");
				} else {
					holder.fromText.setText(phoneResult);
				}
			} else if("4".equals(device)){
				holder.fromText.setText("自动触发");
			} else if("5".equals(device)){
				holder.fromText.setText("来自开发平台");
			}
			// Sources "2" and "3" get the phone icon; every other source, including unrecognized
			// ones, gets the computer icon.
			if("2".equals(device) || "3".equals(device)) {
				holder.phoneImage.setBackgroundResource(R.drawable.sync_time_machine_phone_iv);
			} else {
				holder.phoneImage.setBackgroundResource(R.drawable.sync_time_machine_computer_iv);
			}
			
			holder.actionText.setText(TimeMachineUtils.getActionName(item) + ":");
			
			boolean canNotRestore = "0".equals(item.getRestoreFlag());
			boolean canNotDetail = "0".equals(item.getDetailFlag());

			// In edit mode the checkbox column replaces the timeline point and source line;
			// outside it they swap back.
			holder.checkBoxLayout.setVisibility(editMode?View.VISIBLE:View.GONE);
			holder.pointLayout.setVisibility(editMode?View.GONE:View.VISIBLE);
			holder.fromLayout.setVisibility(editMode?View.GONE:View.VISIBLE);
			
			if(position == 0){
				holder.greenPointLayout.setPadding(0, AppUtils.dip2px(context, 12), 0, 0);
			}
			
			//编辑状态下可选框设置
			if(editMode) {
				// Only selectable records get a visible checkbox; the others have their listener
				// removed and are hidden.
				if (item.isSelectable()) {
					holder.checkBox.setVisibility(View.VISIBLE);
					holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							// Ignores changes that were not made by a press, such as the
							// setChecked call below while binding, so rebinding never changes
							// selectedCount.
							if(!buttonView.isPressed()) {
								return;
							}
							item.setChecked(isChecked);
							// Each real tap moves the counter by exactly one, and the record keeps
							// its own checked flag so the state survives view recycling.
							if(isChecked) {
								selectedCount++;
							} else {
								selectedCount--;
							}
							if(listener != null) {
								listener.onHasSelectionChanged(selectedCount > 0);
                            	listener.onCountChanged(selectedCount);
                            }
						}
					});
					// The listener is attached before this call, so the isPressed guard is what
					// keeps this programmatic check from being counted.
					holder.checkBox.setChecked(item.isChecked());
				}else {
					holder.checkBox.setOnCheckedChangeListener(null);
					holder.checkBox.setVisibility(View.GONE);
                }
			}else {
				// Outside edit mode the listener is removed so a recycled checkbox cannot change
				// counts.
				holder.checkBox.setOnCheckedChangeListener(null);
			}
		}catch(Exception e){
			
			// Any exception during binding ends this row's binding and is only printed; the view
			// is still returned, possibly holding values from its previous row.
			e.printStackTrace();
		}
		
		return convertView;
	}

	/**
	 * Runs only when not already in edit mode, pre-checking the long-pressed record if it is
	 * selectable and reporting a count of one, or zero otherwise. The listener must already be
	 * set. notifyDataSetChanged then rebinds every row so checkboxes appear.
	 */
	public void enterEditMode(final TimeMachineRecord item) {
		
		if (!editMode){
			editMode = true;
			if (item.isSelectable()) {
				item.setChecked(true);
				selectedCount++;
				listener.onRefresh();
				listener.onCountChanged(1);
			}else {
				item.setChecked(false);
				listener.onRefresh();
				listener.onCountChanged(0);
            }
			notifyDataSetChanged();
		}
	}
	

	@NBSInstrumented
	private class ItemClickListener implements View.OnClickListener {
        
        /**
         * Position captured when the listener is created during getView and used to read the
         * record from the list at click time.
         */
        private int position;
        
        public ItemClickListener(int position) {
            this.position = position;
        }

        public void onClick(View v) {
        	NBSEventTraceEngine.onClickEventEnter(v, this);
        	// The restore button records a click statistic and restores only when the phone-state
        	// permission is granted and TimeMachineUtils.canRecover allows it; without the
        	// permission a tip is shown. Any other button opens the record's detail screen.
        	if(v.getId() == R.id.restore_btn) {
        		ClickStatistics.recordClick(context, "time_machine_recovery_btn");
        		final TimeMachineRecord item = list.get(position);
        		if(PermissionUtils.hasPermission((Activity)context, PermissionUtils.PHONE_STATE)){
        			if(TimeMachineUtils.canRecover(context, false)){
        				TimeMachineUtils.recover(context, item);
        			}
        		}else{
        			PermissionUtils.showPermissionTip("本机识别码", "时光机");
        		}
        		
        		
        	} else {
        		((TimeMachineActivity)context).showDetail(context, list.get(position));
        	}
        	NBSEventTraceEngine.onClickEventExit();
        }
    }
	
	/**
	 * Empty or "0" counts add no text; any other value adds a fragment ending in a full-width
	 * comma, which buildSyncSummary trims.
	 */
	private String describeAdded(String number) {
		if (TextUtils.isEmpty(number) || "0".equals(number)) {
			return "";
		} else {
			return "增加" + number + "人，";
		}
	}
	
	private String describeModified(String number) {
		if (TextUtils.isEmpty(number) || "0".equals(number)) {
			return "";
		} else {
			return "修改" + number + "人，";
		}
	}
	
	private String describeDeleted(String number) {
		if (TextUtils.isEmpty(number) || "0".equals(number)) {
			return "";
		} else {
			return "删除" + number + "人，";
		}
	}
	
	/**
	 * Checks for the literal string "0" only, so a null or empty count does not count as zero
	 * here.
	 */
	private boolean isAllZero(String a, String b, String c) {
		return "0".equals(a) && "0".equals(b) && "0".equals(c);
	}

	
	/**
	 * Builds the change summary from the six count fields: the no-change text when all six are
	 * "0", a phone-only line when every cloud count is "0", a cloud-only line when every phone
	 * count is "0", and otherwise a phone line and a cloud line separated by a newline.
	 */
	private String buildSyncSummary() {
		StringBuffer buffer = new StringBuffer();
		if (isAllZero(phoneAddCount, phoneModifyCount, phoneDeleteCount)
			&& isAllZero(cloudAddCount, cloudModifyCount, cloudDeleteCount)) {
				buffer.append("无变化");
		} else if (isAllZero(cloudAddCount, cloudModifyCount, cloudDeleteCount)) {
			buffer.append("手机");

			buffer.append(describeAdded(phoneAddCount));
			buffer.append(describeModified(phoneModifyCount));
			buffer.append(describeDeleted(phoneDeleteCount));
		} else if (isAllZero(phoneAddCount, phoneModifyCount, phoneDeleteCount)) {
			buffer.append("云端");

			buffer.append(describeAdded(cloudAddCount));
			buffer.append(describeModified(cloudModifyCount));
			buffer.append(describeDeleted(cloudDeleteCount));
		} else {
			buffer.append("手机");
			buffer.append(describeAdded(phoneAddCount));
			buffer.append(describeModified(phoneModifyCount));
			buffer.append(describeDeleted(phoneDeleteCount));
			// Drops the phone line's trailing comma before the newline: phone add "2" and cloud
			// delete "1" give "手机增加2人\n云端删除1人".
			buffer.delete(buffer.length()-1, buffer.length());
			buffer.append("\n");
			buffer.append("云端");
			buffer.append(describeAdded(cloudAddCount));
			buffer.append(describeModified(cloudModifyCount));
			buffer.append(describeDeleted(cloudDeleteCount));
		}
		// Every result except the no-change text ends with a trailing comma, which is removed
		// here: phone add "3" with every other count "0" gives "手机增加3人".
		if(!buffer.toString().equals("无变化")){
			buffer.delete(buffer.length()-1, buffer.length());
		}
		
		
		return buffer.toString();
	}
}
