/*
 * Drives a RecyclerView over the items held in the shared DisplayVoCache, and adds a trailing
 * "add" row while the cache is not full. Positions below the cache size bind item rows with name,
 * icon and an optional highlight; the position just after them binds the add row, whose click is
 * passed on to OnAddListener. All data is read from the cache at bind time, and setSelectPosition
 * does not refresh anything, so the caller must call the notify methods after changing the cache
 * or the selection.
 */
package com.chinamobile.precall.adapter;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chinamobile.precall.R;
import com.chinamobile.precall.entity.DisplayVo;
import com.chinamobile.precall.utils.DisplayVoCache;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * 已设置图片列表 Adapter
 */
public class SwipeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public static final int TYPE_ADD = 1;
	public static final int TYPE_ITEM = 0;

	private Context mContext;

	/**
	 * -1 matches no position, so no row is highlighted until a selection is set.
	 */
	private int mSelectPosition = -1;
	private OnAddListener mOnAddListener;

	public SwipeListAdapter(Context context) {
		this.mContext = context;
	}

	public void setOnAddListener(OnAddListener onAddListener) {
		this.mOnAddListener = onAddListener;
	}

	/**
	 * Only stores the index; the highlight appears after the affected rows are rebound.
	 */
	public void setSelectPosition(int selectPosition) {
		this.mSelectPosition = selectPosition;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder;
		// viewType comes from getItemViewType, so any value other than TYPE_ITEM produces the add
		// row.
		if (viewType == TYPE_ITEM) {
			View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.ringback_drag_menu_item, parent, false);
			holder = new ItemViewHolder(inflate);
		} else {
			View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.ringback_drag_menu_item_add, parent, false);
			holder = new AddViewHolder(inflate);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (getItemViewType(position) == TYPE_ITEM) {
			ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

			// The colour is set in both branches because a recycled holder may still carry the
			// highlight from another position.
			if (mSelectPosition == position) {
				itemViewHolder.tv.setTextColor(Color.parseColor("#03C9A9"));
			} else {
				itemViewHolder.tv.setTextColor(Color.parseColor("#333333"));
			}

			// Indexed directly by position, which getItemViewType has already limited to below the
			// cache size.
			DisplayVo vo = DisplayVoCache.getInstance().getDataList().get(position);

			String title = vo.getName();
			// An empty name falls back to the id; only a trailing ".jpg" is stripped, so
			// "clip.mp4" is shown unchanged.
			if (TextUtils.isEmpty(title)) {
				title = vo.getId();
			} else if (title.endsWith(".jpg")) {
				title = title.substring(0, title.length() - ".jpg".length());
			}
			itemViewHolder.tv.setText(title);

			Glide.with(mContext)
					.load(vo.getPicLink())
					.placeholder(R.drawable.precall_my_show_icon)
					.error(R.drawable.precall_my_show_icon)
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.into(itemViewHolder.iconIm);
		} else {
			AddViewHolder addViewHolder = (AddViewHolder) holder;
			// The listener is set again on each bind and does nothing when no OnAddListener is
			// registered.
			addViewHolder.tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					if (mOnAddListener != null) {
						mOnAddListener.add();
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		}
	}

	@Override
	public int getItemViewType(int position) {
		// With 3 cached items, positions 0 to 2 are item rows and position 3 is the add row.
		if (position > DisplayVoCache.getInstance().getDataList().size() - 1) {
			return TYPE_ADD;
		}
		return TYPE_ITEM;
	}

	@Override
	public int getItemCount() {
		// With 3 items in a cache that is not full this returns 4, which includes the add row;
		// when the cache is full it returns the count alone, so there is no add row.
		int count = DisplayVoCache.getInstance().getCount();
		if (DisplayVoCache.getInstance().isFull()) {
			return count;
		} else {
			return count + 1;
		}
	}

	static class ItemViewHolder extends RecyclerView.ViewHolder {
		TextView tv;
		ImageView iconIm;
		ImageView menuIm;

		public ItemViewHolder(View itemView) {
			super(itemView);
			tv = (TextView) itemView.findViewById(R.id.ringback_drag_menu_name_tv);
			iconIm = (ImageView) itemView.findViewById(R.id.ringback_drag_menu_icon_im);
			menuIm = (ImageView) itemView.findViewById(R.id.ringback_drag_menu_im);
		}
	}

	static class AddViewHolder extends RecyclerView.ViewHolder {
		TextView tv;

		public AddViewHolder(View itemView) {
			super(itemView);
			tv = (TextView) itemView.findViewById(R.id.ringback_menu_item_add_tv);
		}
	}

	public interface OnAddListener {
		void add();
	}

}
