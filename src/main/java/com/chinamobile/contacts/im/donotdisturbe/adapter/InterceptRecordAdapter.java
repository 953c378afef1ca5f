/*
 * Shows intercepted-call records as list rows and runs each row's actions: delete, call back, and
 * either take the number off the black list or put it on the white list. getView inflates a row
 * once, caches its child views in a ViewHolder, fills in name, number, type label, location and
 * time, and writes the new flag and black flag back into the record it draws. The three action
 * buttons carry their row index as a tag and all route to onClick, which reads the record from the
 * same list. Deletion goes to the server through deleteInterceptRecord when the record has a mark
 * id and online intercept is shown, and otherwise straight to the local database.
 */
package com.chinamobile.contacts.im.donotdisturbe.adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.call.view.SimCardSelectDialog;
import com.chinamobile.contacts.im.contacts.model.CachedContact;
import com.chinamobile.contacts.im.data.BlackWhiteListDBManager;
import com.chinamobile.contacts.im.data.PhoneInterceptDBManager;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.donotdisturbe.callback.DisturbeNotifier;
import com.chinamobile.contacts.im.donotdisturbe.intercept.DisturbeRequestUtil;
import com.chinamobile.contacts.im.donotdisturbe.intercept.InterceptManager;
import com.chinamobile.contacts.im.donotdisturbe.model.PhoneInterceptEntity;
import com.chinamobile.contacts.im.mms2.utils.MessageUtils;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.request.RequestBuilder;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class InterceptRecordAdapter extends BaseAdapter implements
        View.OnClickListener {
    private Context context;
    /**
     * Rows keep their index into this list as a button tag, and onClick looks records up by that
     * index, so the list seen at click time must match the one used at draw time.
     */
    private List<PhoneInterceptEntity> entities;
    /**
     * Record of the row being drawn; overwritten on each getView call and read only there.
     */
    private PhoneInterceptEntity currentEntity;
    /**
     * With -1 no row opens, since positions start at 0; the selected row shows its czLayout action
     * bar.
     */
    private int selectedPosition = -1;// 选中的位置
    /**
     * Holder of the row currently being bound, reassigned on every getView call.
     */
    private ViewHolder viewHolder;
    /**
     * The czLayout last shown for the selected row; onClick hides it before a delete.
     */
    private View actionView;

    public InterceptRecordAdapter(Context context,
            List<PhoneInterceptEntity> entities) {
        this.context = context;
        this.entities = entities;
    }

    @Override
    public int getCount() {
        return this.entities.size();
    }

    @Override
    public Object getItem(int position) {
        return this.entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Caches one row's child views so a recycled row skips the findViewById lookups; each inflated
     * row stores its holder as its tag.
     */
    public class ViewHolder{
    	public LinearLayout onlineLayout;
    	public ImageView iconView;
        public TextView nameView;
        public TextView phoneNumberView;
        public TextView ownerLandView;
        public TextView callTimeView;
        public LinearLayout deleteLayout;
        public LinearLayout callPhoneLayout;
        public LinearLayout reconverLayout;
        public LinearLayout czLayout;
        public LinearLayout nameLayout;
        public TextView blackText;
        public ImageView blackIcon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no view is offered for reuse; recycled rows get their holder
        // back from the tag set below.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null root, so the layout_ attributes on the layout's root are not
            // applied against the list.
            convertView = inflater.inflate(
                    R.layout.donotdisturbe_phone_item, null);
            viewHolder.iconView = (ImageView) convertView
                    .findViewById(R.id.unread_phone_icon);
            viewHolder.nameView = (TextView) convertView
                    .findViewById(R.id.name);
            viewHolder.nameLayout = (LinearLayout) convertView
            		.findViewById(R.id.name_lly);
            viewHolder.phoneNumberView = (TextView) convertView
                    .findViewById(R.id.phone_number);
            viewHolder.callTimeView = (TextView) convertView
                    .findViewById(R.id.call_time);
            viewHolder.ownerLandView = (TextView) convertView
                    .findViewById(R.id.ownerland);
            viewHolder.deleteLayout = (LinearLayout) convertView
                    .findViewById(R.id.delete);
            viewHolder.callPhoneLayout = (LinearLayout) convertView
                    .findViewById(R.id.call_phone);
            viewHolder.reconverLayout = (LinearLayout) convertView
                    .findViewById(R.id.reconver);
            viewHolder.czLayout = (LinearLayout) convertView.findViewById(R.id.cz);
            viewHolder.onlineLayout = (LinearLayout) convertView.findViewById(R.id.online_ly);
            viewHolder.blackIcon = (ImageView)convertView
            		.findViewById(R.id.black_iv);
            viewHolder.blackText = (TextView)convertView
            		.findViewById(R.id.black_txt);
    		convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
        currentEntity = this.entities.get(position);

		// Opening the action bar also sets the record's new flag to 1, which the next check turns
		// into a hidden unread icon.
		if(selectedPosition != -1 && selectedPosition == position){
			viewHolder.czLayout.setVisibility(View.VISIBLE);
			actionView = viewHolder.czLayout;
			currentEntity.setNew(1);
		}else{
			viewHolder.czLayout.setVisibility(View.GONE);
		}
        
        // Flag 0 shows the unread icon and 1 hides it; any other value leaves the visibility the
        // recycled row already had.
        if (currentEntity.getNew() == 0) {
            viewHolder.iconView.setVisibility(View.VISIBLE);
        } else if (currentEntity.getNew() == 1) {
            viewHolder.iconView.setVisibility(View.INVISIBLE);
        }
        String number = currentEntity.getContact().getNumber();
        // Empty numbers and the values "-1" and "-2" get the fixed unknown-number text as the
        // title and no second line.
        if (TextUtils.isEmpty(number) || "-1".equals(number)
        		|| "-2".equals(number)) {
            viewHolder.phoneNumberView.setVisibility(View.GONE);
            viewHolder.nameView.setText("未知号码");
		}else {
			String displayname = null;
			// A cached contact name wins: the name becomes the title and the number moves to the
			// second line.
			CachedContact contact = CachedContact.getContact(number);
			if (contact != null) {
				displayname = contact.getDisplayNameOrEmpty();
			}
			if (!TextUtils.isEmpty(displayname)) {
        	  viewHolder.phoneNumberView.setVisibility(View.VISIBLE);
        	  viewHolder.nameView.setText(displayname);
        	  viewHolder.phoneNumberView.setText(number);
        	  
			}else {
			 	// Without a name the number is the title; mold 0 hides the second line and molds 1
			 	// to 8 each put one intercept-type label string there, e.g. mold 2 shows
			 	// intercept_type_fraud. Any other mold leaves the second line's text and
			 	// visibility as the recycled row had them.
			 	switch (currentEntity.getMold()) {
		            case 0:
		            	viewHolder.phoneNumberView.setVisibility(View.GONE);
		            	viewHolder.nameView.setText(number);
		                break;
		            case 1:
		                viewHolder.phoneNumberView.setVisibility(View.VISIBLE);
		                viewHolder.nameView.setText(number);
		                viewHolder.phoneNumberView
		                        .setText(context.getString(R.string.intercept_type_disturbe));
		                break;
		            case 2:
		                viewHolder.phoneNumberView.setVisibility(View.VISIBLE);
		                viewHolder.nameView.setText(number);
		                viewHolder.phoneNumberView
		                        .setText(context.getString(R.string.intercept_type_fraud));
		                break;
		            case 3:
		                viewHolder.phoneNumberView.setVisibility(View.VISIBLE);
		                viewHolder.nameView.setText(number);
		                viewHolder.phoneNumberView
		                        .setText(context.getString(R.string.intercept_type_agent));
		                break;
		            case 4:
		                viewHolder.phoneNumberView.setVisibility(View.VISIBLE);
		                viewHolder.nameView.setText(number);
		                viewHolder.phoneNumberView
		                        .setText(context.getString(R.string.intercept_type_ad));
		                break;
		            case 5:
		                viewHolder.phoneNumberView.setVisibility(View.VISIBLE);
		                viewHolder.nameView.setText(number);
		                viewHolder.phoneNumberView
		                        .setText(context.getString(R.string.intercept_type_highfrequent));
		                break;
		            case 6:
		                viewHolder.phoneNumberView.setVisibility(View.VISIBLE);
		                viewHolder.nameView.setText(number);
		                viewHolder.phoneNumberView
		                        .setText(context.getString(R.string.intercept_type_insurance));
		                break;
		            case 7:
		                viewHolder.phoneNumberView.setVisibility(View.VISIBLE);
		                viewHolder.nameView.setText(number);
		                viewHolder.phoneNumberView
		                        .setText(context.getString(R.string.intercept_type_express));
		                break;
		            case 8:
		                viewHolder.phoneNumberView.setVisibility(View.VISIBLE);
		                viewHolder.nameView.setText(number);
		                viewHolder.phoneNumberView
		                        .setText(context.getString(R.string.intercept_type_taxi));
		                break;
		            default:
		                break;
			 	}
		      }
		}
        

        // The location lookup also runs for the unknown-number cases; an empty result hides the
        // field.
        String ownerland = ApplicationUtils2.getNumberLocation(number);
        if (!TextUtils.isEmpty(ownerland)) {
            viewHolder.ownerLandView.setText(ownerland);
            viewHolder.ownerLandView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ownerLandView.setVisibility(View.GONE);
        }
        viewHolder.callTimeView.setText(MessageUtils.getFormatMmsDate(currentEntity
                .getDate()));
        // The black-list lookup runs on every draw and its result is saved into the record, so
        // onClick's reconver branch acts on what the row last showed; only the label text differs
        // between the two branches.
        if(isBlackNumber(number)){
        	currentEntity.setBlack(true);
        	viewHolder.blackText.setText(context.getString(R.string.out_black));
        	viewHolder.blackIcon.setBackgroundResource(R.drawable.donnot_move_out_p);
        }else {
			currentEntity.setBlack(false);
			viewHolder.blackText.setText(context.getString(R.string.add_white));
        	viewHolder.blackIcon.setBackgroundResource(R.drawable.donnot_move_out_p);
		}

		// The online marker appears only when the online-intercept preference is on and the record
		// has a mark id, the same two tests onClick uses to choose server-side deletion.
		if (!InterceptManager.InterceptPrefs.isShowOnlineIntercept(context) || TextUtils.isEmpty(currentEntity.getMkId())) {
			viewHolder.onlineLayout.setVisibility(View.GONE);
		}else {
			viewHolder.onlineLayout.setVisibility(View.VISIBLE);
		}
        
        // The adapter is the listener for all three buttons; the tag is reset on every bind so a
        // recycled button never keeps the index of the row it showed before.
        viewHolder.deleteLayout.setOnClickListener(this);
        viewHolder.deleteLayout.setTag(position);

        viewHolder.reconverLayout.setOnClickListener(this);
        viewHolder.reconverLayout.setTag(position);

        viewHolder.callPhoneLayout.setOnClickListener(this);
        viewHolder.callPhoneLayout.setTag(position);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Paired with the exit call at the end; the switch has no early return between them.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Only the three buttons tagged in getView have this listener, so the tag is an Integer
        // row index.
        final int position = (Integer) v.getTag();
        switch (v.getId()) {
            case R.id.delete:

				// Closes the open action bar first; actionView stays null until some row has been
				// drawn as selected.
				if(null != actionView){
					actionView.setVisibility(View.GONE);
				}
				// Records with a mark id go through the server while online intercept is shown;
				// all others are removed from the local table by record id and confirmed at once.
				if (!TextUtils.isEmpty(entities.get(position).getMkId()) && InterceptManager.InterceptPrefs.isShowOnlineIntercept(context)) {
					//线上删除拦截
					deleteInterceptRecord(entities.get(position));
				}else {
					PhoneInterceptDBManager
					.deleteInsertPhoneInterceptEntity(entities.get(position)
					.getId());
					BaseToast.makeText(context, "已删除该记录",
							0).show();
				}
            break;
            case R.id.call_phone:
            	// Dials directly unless getCurrentSimStatus returns 23; with 23 the SIM choice
            	// dialog is shown, except on the two listed device models, which always dial
            	// directly.
            	if(MultiSimCardAccessor.getInstance().getCurrentSimStatus() != 23 || Build.MODEL.equals("GT-S7562") || Build.MODEL.equals("GT-S7572")){
            		ApplicationUtils2.callNumber(context,
                    		(CharSequence) entities.get(position).getContact().getNumber());
            	}else{
            		new SimCardSelectDialog(context, entities.get(position).getContact().getNumber()).show();
            	}
            break;

            case R.id.reconver:
            	// Uses the black flag saved at draw time: a black-listed number gets a confirm
            	// dialog to leave the list, any other number goes straight onto the white list.
            	if (entities.get(position).isBlack()) {
            		showRemoveBlackDialog(entities.get(position));
				}else {
					addToWhiteList(entities.get(position));
				}
            break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * 从黑名单列表中移除一个号码
     */
    public void removeFromBlackList(String number) {
        // Called from showRemoveBlackDialog before the number's intercept records are deleted.
        BlackWhiteListDBManager.deleteBlackWhiteListByNumber(number, 0, true);
    }

    /**
     * 判断一个号码是否在黑名单列表中
     */
    public boolean isBlackNumber(String number) {
        // Any nonzero result from checkBlackByNumber counts as black-listed.
        return BlackWhiteListDBManager.checkBlackByNumber(number) != 0;
    }
    
	/**
	 * 将拦截记录加入白名单
	 */
    private void addToWhiteList(PhoneInterceptEntity entity) {
    	// Inserts the number with a null name and list code 1, then notifies DisturbeNotifier
    	// listeners with event 8228; this adapter itself is not refreshed here.
    	BlackWhiteListDBManager.insertBlackWhiteList(entity
				.getContact().getNumber(), null, 1);
    	DisturbeNotifier.getInstance().notifyListener(8228);
		BaseToast.makeText(context, "已成功加入白名单",
				0).show();
    }
    
    /**
     * Nothing changes until the user confirms: then the number leaves the black list and its
     * intercept records are deleted through the overload that takes the number, not the record id.
     */
    private void showRemoveBlackDialog(final PhoneInterceptEntity entity){
		HintsDialog dialog = new HintsDialog(context, context.getString(R.string.out_black), context.getString(R.string.out_black_detail));
		dialog.setButton(new BaseDialog.ButtonListener() {
			
			@Override
			public void OnPositiveButtonClickListener(String info) {
					removeFromBlackList(entity.getContact().getNumber());
					PhoneInterceptDBManager
                    .deleteInsertPhoneInterceptEntity(entity
                            .getContact().getNumber());
					BaseToast.makeText(context, "移出成功",
							0).show();
			}
		}, R.string.out, R.string.cancel);
		dialog.show();
	}
    
	/**
	 * Only read during getView, so the list must redraw before the new selection shows.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}
	
	public int getSelectedPosition(){
		return selectedPosition;
	}

    /**
     * Shows a progress dialog, sends the record's mark id to the server's delete endpoint, and
     * deletes the local row by id only in onResult; on an error or with no network the local
     * record stays.
     */
    private void deleteInterceptRecord(final PhoneInterceptEntity entity){

	final ProgressDialog dialog = new ProgressDialog(context, "正在删除");
	dialog.show();
		RequestBuilder builder = new RequestBuilder(context, 2);
		builder.setPhone(LoginPrefs.getMobile(context));
		JSONArray array = new JSONArray();
		// A failure while adding the mark id is only printed; the request is still built and sent.
		try {
			array.put(entity.getMkId());
			builder.setMarkIds(array);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	JSONObject obj = builder.build();
		// The endpoint path is appended to the configured open-API base url.
		String req = ServerUrls.openApiUrl+"/command/sdk/delInterceptRecord";
		DisturbeRequestUtil.sendJsonRequest(context, req, obj.toString(),
				2, new DisturbeRequestUtil.ResponseCallback() {

			@Override
			public void onResult(String responsString) {
				Logger2.info("king","setIntercept onSuccess " + responsString);
				PhoneInterceptDBManager
				.deleteInsertPhoneInterceptEntity(entity.getId());
				dialog.dismiss();
				BaseToast.makeText(context, "已删除该记录",
						0).show();
			}

			@Override
			public void onError(String error, String msg) {
				Logger2.info("king","setIntercept onFail " + error + msg);
				dialog.dismiss();
				BaseToast.makeText(context, "删除失败",
						0).show();
			}

			@Override
			public void onNoNetwork() {
				// Unlike onError, no toast is shown here; the dialog is only closed.
				dialog.dismiss();
			}
		});
	}
}
