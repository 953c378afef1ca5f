/*
 * Shows DisplayVo items as a thumbnail, a display name and a set button, drawn from a list the
 * caller owns. The button's look follows each item's isSetted flag (1 means set). Tapping the
 * thumbnail previews the item through RingBackLocalCallView. Tapping the button of an item that is
 * not set opens DragCallShowAc with that item, unless the count given to the constructor has
 * reached 5, in which case a toast is shown instead.
 */
package com.chinamobile.precall.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chinamobile.precall.DragCallShowAc;
import com.chinamobile.precall.R;
import com.chinamobile.precall.entity.DisplayVo;
import com.chinamobile.precall.view.RingBackLocalCallView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class RingBackShopAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	private List<DisplayVo> list;
	/**
	 * Count of already set items, fixed at construction and compared against the limit of 5 when
	 * the set button is tapped.
	 */
	private int setedNumber;//已设置的个数

	public RingBackShopAdapter(Context context, List<DisplayVo> list,int setedNumber){
		this.context = context;
		inflater = LayoutInflater.from(context);
		// The caller's list is kept by reference, so later changes to it appear after the next
		// notifyDataSetChanged.
		this.list = list;
		this.setedNumber = setedNumber;
	}
	
	@Override
	public int getCount() {
		return list != null?list.size():0;
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		
		if(convertView == null ){
			// Inflating with a null parent means the root layout params of the item layout are
			// ignored.
			convertView = inflater.inflate(R.layout.precall_ringback_shop_item, null);
			holder = new ViewHolder();
			holder.photo = (ImageView) convertView.findViewById(R.id.ringback_shop_item_img);
			holder.tv = (TextView) convertView.findViewById(R.id.ringback_shop_setting_btn);
			holder.tv_name = (TextView) convertView.findViewById(R.id.ringback_shop_name_tv);
			convertView.setTag(R.id.view_tag, holder);
		}else{
			holder = (ViewHolder) convertView.getTag(R.id.view_tag);
		}
		
		DisplayVo mDisplayVo = list.get(position);
		// The bound item is tagged on the thumbnail so its click listener previews the item
		// currently shown in that row.
		holder.photo.setTag(R.id.view_tag, mDisplayVo);
		if(mDisplayVo.getIsSetted() == 1){
			holder.tv.setText("已设置");
			// The position is tagged in both branches because the button's click handler looks the
			// item up in the list by this tag.
			holder.tv.setTag(R.id.view_tag, position);
			holder.tv.setTextColor(0xffffffff);
			holder.tv.setBackgroundResource(R.drawable.precall_set_sel);
		}else{
			holder.tv.setText("设置");
			holder.tv.setTag(R.id.view_tag, position);
			holder.tv.setTextColor(Color.parseColor("#333333"));
			holder.tv.setBackgroundResource(R.drawable.precall_set_un_sel);
		}
		
		// An empty or null name leaves the label as an empty string.
		String name="";
		if(!TextUtils.isEmpty(mDisplayVo.getName())){
			String string = mDisplayVo.getName();
			// replace removes every occurrence anywhere in the name, and ".jpg" is checked first:
			// "sea.jpg" becomes "sea", "x.jpg.bak" becomes "x.bak", and "a.jpg.mp4" becomes
			// "a.mp4".
			if( string.contains(".jpg") ){
				name = string.replace(".jpg", "");
			}else if( string.contains(".mp4") ){
				name = string.replace(".mp4", "");
			}else{
				name = string;
			}

		}
		
		holder.tv_name.setText(name);
		Glide.with(context)
		.load(mDisplayVo.getPicLink())
		.placeholder(R.drawable.precall_handup_load)
		.error(R.drawable.precall_handup_load)
		.diskCacheStrategy( DiskCacheStrategy.SOURCE)
		.into(holder.photo);
		
		holder.photo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				DisplayVo item = (DisplayVo) v.getTag(R.id.view_tag);

				RingBackLocalCallView.getInstance(context).show(item);
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		
		
		holder.tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// The item is looked up from the list at click time using the tagged position, not
				// captured when the row was bound.
				int position = (Integer) v.getTag(R.id.view_tag);
				DisplayVo mDisplayVo = list.get(position);
				// Taps on an item that is already set do nothing.
				if(mDisplayVo.getIsSetted() == 0){
					//没有设置
					if(setedNumber >= 5){
						Toast.makeText(context, "本版本仅支持5张设置图片，请在编辑页面长按图片删除后再进行添加。", Toast.LENGTH_SHORT).show();
						
					}else{
						Intent mIntent = new Intent(context, DragCallShowAc.class);
						// putExtra accepts the DisplayVo only because it is Serializable or
						// Parcelable; the activity reads it under the key "key_displayvo_entity".
						mIntent.putExtra("key_displayvo_entity", mDisplayVo);
						context.startActivity(mIntent);
						notifyDataSetChanged();
					}
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		
		return convertView;
	}

	private static class ViewHolder{
		public ImageView photo;
		public TextView tv;
		public TextView tv_name;
	}
}
