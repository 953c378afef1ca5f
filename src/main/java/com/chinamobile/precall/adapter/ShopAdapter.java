/*
 * Lists DisplayVo items as thumbnail, name and a toggle button, where the set state comes from the
 * shared DisplayVoCache singleton instead of a flag on each item. getView fills each row through
 * three helpers. The button keeps its own state as a Boolean view tag: a tap on a checked button
 * removes the item from the cache, and a tap on an unchecked one adds it unless the cache is full.
 * Each change, if it happens, is reported to an optional OnSetUpListener.
 */
package com.chinamobile.precall.adapter;

import android.content.Context;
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
import com.chinamobile.precall.R;
import com.chinamobile.precall.entity.DisplayVo;
import com.chinamobile.precall.utils.DisplayVoCache;
import com.chinamobile.precall.view.RingBackLocalCallView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

/**
 * 图片列表 Adapter
 */
public class ShopAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * The wildcard type lets callers pass a list of any DisplayVo subtype; the adapter only reads
	 * from it.
	 */
	private List<? extends DisplayVo> mDataList;
	/**
	 * Optional; every call site checks for null first.
	 */
	private OnSetUpListener mOnSetUpListener;


	public ShopAdapter(Context context, List<? extends DisplayVo> list) {

		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mDataList = list;
	}

	/**
	 * Callbacks fired from the set button's click handler after the cache has changed.
	 */
	public interface OnSetUpListener {
		void setUp();

		void cancel();
	}

	@Override
	public int getCount() {
		return mDataList != null ? mDataList.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return mDataList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.precall_ringback_shop_item, parent, false);
			holder = new ViewHolder();
			holder.photoIm = (ImageView) convertView.findViewById(R.id.ringback_shop_item_img);
			holder.setUpTv = (TextView) convertView.findViewById(R.id.ringback_shop_setting_btn);
			holder.nameTv = (TextView) convertView.findViewById(R.id.ringback_shop_name_tv);
			convertView.setTag(R.id.view_tag, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.view_tag);
		}

		DisplayVo displayVo = mDataList.get(position);
		setPhotoIm(holder.photoIm, displayVo);
		setNameTv(holder.nameTv, displayVo);
		setSetUpTv(holder.setUpTv, displayVo);

		return convertView;
	}

	private void setPhotoIm(ImageView view, DisplayVo displayVo) {
		// The item is tagged on the image so the click listener previews the item currently bound
		// to this row.
		view.setTag(R.id.view_tag, displayVo);

		String picLink = displayVo.getPicLink();
		// When there is no picture link, the item id is passed to Glide as the load model instead.
		if (TextUtils.isEmpty(picLink)) {
			picLink = displayVo.getId();
		}
		Glide.with(mContext)
				.load(picLink)
				.placeholder(R.drawable.precall_handup_load)
				.error(R.drawable.precall_handup_load)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(view);

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				DisplayVo item = (DisplayVo) v.getTag(R.id.view_tag);

				RingBackLocalCallView.getInstance(mContext).show(item);
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}

	private void setNameTv(TextView view, DisplayVo displayVo) {
		String name = "";
		if (!TextUtils.isEmpty(displayVo.getName())) {
			String string = displayVo.getName();
			int length = string.length();
			// endsWith strips only a trailing suffix, unlike RingBackShopAdapter: "clip.mp4"
			// becomes "clip", but "a.jpg.mp4" becomes "a.jpg" and "x.jpg.bak" stays as it is.
			if (string.endsWith(".jpg")) {
				name = string.substring(0, length - ".jpg".length());
			} else if (string.endsWith(".mp4")) {
				name = string.substring(0, length - ".mp4".length());
			} else {
				name = string;
			}

		}
		view.setText(name);
	}

	private void setSetUpTv(TextView view, final DisplayVo entity) {
		// The initial look comes from the cache, so a row that is rebound after the cache changes
		// shows the current state.
		if (DisplayVoCache.getInstance().hasData(entity)) {
			setUpTvChecked(view);
		} else {
			setUpTvUnchecked(view);
		}

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// A missing tag is treated as false so that the unboxing cast below never meets
				// null.
				if (v.getTag(R.id.view_tag) == null) {
					v.setTag(R.id.view_tag, false);
				}

				// The Boolean tag mirrors what the button shows, because setUpTvChecked and
				// setUpTvUnchecked write it together with the text.
				boolean isSetUp = (Boolean) v.getTag(R.id.view_tag);
				if (isSetUp) {
					// The button is updated at once, before the cache, so the row changes without
					// a full list refresh.
					setUpTvUnchecked((TextView) v);
					DisplayVoCache.getInstance().remove(entity);
					if (mOnSetUpListener != null) {
						mOnSetUpListener.setUp();
					}
				} else {
					// Fullness is checked before adding, so a full cache leaves both the button
					// and the cache unchanged and only shows the toast.
					if (DisplayVoCache.getInstance().isFull()) {
						Toast.makeText(mContext, "本版本仅支持5张设置图片，请在编辑页面长按图片删除后再进行添加。", Toast.LENGTH_SHORT).show();
					} else {
						setUpTvChecked((TextView) v);
						DisplayVoCache.getInstance().add(entity);
						if (mOnSetUpListener != null) {
							mOnSetUpListener.cancel();
						}
					}
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}

	private void setUpTvChecked(TextView view) {
		view.setText("已设置");
		// This tag is the state that the click handler reads to decide between removing and
		// adding.
		view.setTag(R.id.view_tag, true);
		view.setTextColor(0xffffffff);
		view.setBackgroundResource(R.drawable.precall_set_sel);
	}

	private void setUpTvUnchecked(TextView view) {
		view.setText("设置");
		view.setTag(R.id.view_tag, false);
		view.setTextColor(Color.parseColor("#333333"));
		view.setBackgroundResource(R.drawable.precall_set_un_sel);
	}

	/**
	 * Replaces any earlier listener; passing null stops the callbacks.
	 */
	public void setOnSetUpListener(OnSetUpListener onSetUpListener) {
		mOnSetUpListener = onSetUpListener;
	}

	private static class ViewHolder {
		public ImageView photoIm;
		public TextView setUpTv;
		public TextView nameTv;
	}
}
