/*
 * Keeps an ordered list of DisplayVo items for a drag-sortable grid, and mirrors a shared selected
 * list into preview fragments held by an FPageAdapter. addDataChanged appends an item to the grid
 * list and marks it as set. It then appends the item to the selected list with a 1-based sequence
 * and rebuilds every preview page from that list. deleteItem reverses this: it clears the flag,
 * closes the gap in the remaining sequences, removes the matching preview fragment and drops the
 * grid entry. Subclasses supply the item views, and mHidePosition lets a dragged cell be hidden.
 */
package com.chinamobile.precall.ringbackshowset.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.chinamobile.precall.R;
import com.chinamobile.precall.entity.DisplayVo;
import com.chinamobile.precall.ringbackshow.ImageFragment;
import com.chinamobile.precall.ringbackshow.LazyLoadFragment;
import com.chinamobile.precall.ringbackshow.VideoFragment;
import com.chinamobile.precall.ringbackshow.adapter.FPageAdapter;
import com.chinamobile.precall.view.DragGridView;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@NBSInstrumented
public abstract class BaseRingAdapter extends BaseAdapter implements ViewPager.OnPageChangeListener, DragGridView.DragGridBaseAdapter {
    /**
     * Grid contents in display order; reorderItems and deleteItem edit it by position, while
     * addDataNoChanged re-sorts it by DisplayVo's natural ordering.
     */
    private final List<DisplayVo> list = new ArrayList<DisplayVo>();
    /**
     * 我选中的资源
     */
    private List<DisplayVo> mSelectedList;
    /**
     * Decoded once in the constructor; DragAdapter draws it in the trailing "+" cell.
     */
    protected Bitmap defaultBmp;
    private ViewPager mViewPager;
    private FPageAdapter mPageAdapter;
    /**
     * Position of the cell to draw invisible while it is dragged; -1 hides nothing, because grid
     * positions are never negative.
     */
    public int mHidePosition = -1;
    protected Context mContext;
    
    public BaseRingAdapter(Context context,List<DisplayVo> selectedList,FPageAdapter pageAdapter){
    	 this.mContext = context;
         this.mPageAdapter = pageAdapter;
         this.mSelectedList = selectedList;
         defaultBmp = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.precall_upload_icon);
    }
    
    
    /** 绑定ViewPager并监听翻页 */
    public void setViewPager(ViewPager viewPager) {
        // Rebinding the same pager does nothing, which also stops this listener from being added
        // to it twice.
        if (mViewPager == viewPager)
            return;
        
        // Detach from the previous pager so its page events stop arriving here.
        if (mViewPager != null)
            mViewPager.removeOnPageChangeListener(this);
        
        // The new pager must already have an adapter; otherwise the exception is thrown before
        // mViewPager is replaced.
        PagerAdapter adapter = viewPager.getAdapter();
        if (null == adapter) {
            throw new IllegalStateException(" adapter is Null");
        }
        
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
    }
    
    /** 添加数据,刷新UI */
    public void addDataChanged(DisplayVo vo) {
        // A null item is ignored and triggers no refresh.
        if (vo == null)
            return;

        list.add(vo);
        // Order matters: addSelected gives the item a sequence equal to the new selected size (3
        // after two earlier picks), and only then are the preview pages rebuilt from the whole
        // selected list, so the new item gets its page.
        vo.setIsSetted(1);
        addSelected(vo);
        addPreViewFragmentPage(getAllSelectedList());

        notifyDataSetChanged();
    }

    /** 添加数据，不刷新UI */
    public void addDataNoChanged(DisplayVo vo) {
        // Unlike addDataChanged, this does not mark, select or preview the item and leaves the
        // refresh to the caller; the sort can also move items that were already present.
        list.add(vo);
        Collections.sort(list);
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

    public List<DisplayVo> getDisplayPhotoList() {
        return list;
    }

    @Override
    public View getView(final int position, View convertView,final ViewGroup parent) {
        final View contentView = getView(parent, convertView, position);

        return contentView;
    }

    /**内容区加载不同的view*/
    public abstract View getView(ViewGroup parent,View convertView, final int position);

    /** 添加 已选择(播放中) item */
    protected void addSelected(DisplayVo vo) {
        List<String> list = new ArrayList<String>();
        // Sequences are 1-based and equal the list size right after the append.
        mSelectedList.add(vo);
        vo.setSequence(mSelectedList.size());
    }

    /** 移除 已选择(播放中) item */
    protected void removeSelected(DisplayVo vo) {
        if (vo != null) {
            // Remove first, then renumber: with sequences 1, 2, 3, removing the item at 2 turns
            // the 3 into 2, leaving 1, 2 with no gap.
            int sequence = vo.getSequence();
            mSelectedList.remove(vo);

            for (int i = 0; i < mSelectedList.size(); i++) {
                DisplayVo itemVo = mSelectedList.get(i);
                int seq = itemVo.getSequence();
                if (seq > sequence) {
                    --seq;
                    itemVo.setSequence(seq);
                    Log.e("LibraryAdapter", "去掉选择的并把去掉后面的页面位置减1,去掉选择后面的页面新位置是=" + seq);
                }
            }

            // The removed item is set to 0, a value addSelected never assigns, since it counts
            // from 1.
            cleanSequence(vo);
        }
    }

    protected void cleanSequence(DisplayVo vo) {
        vo.setSequence(0);
    }

    /** 获取 all selected list */
    public List<DisplayVo> getAllSelectedList() {
        return mSelectedList;
    }

    /** 是否超过选择上限 */
    protected boolean isOver5() {
        // Five is the same limit DragAdapter uses to drop the "+" cell from the grid.
        if (mSelectedList.size() >= 5) {
            return true;
        }
        return false;
    }

    /** 按已选列表重建预览页：类型1、3为图片，类型2为视频 */
    public void addPreViewFragmentPage(List<DisplayVo> list) {
        // Pages are cleared and rebuilt in full, so their order follows the given list; types 1
        // and 3 become image pages, type 2 becomes a video page, and any other type gets no page.
        mPageAdapter.clear();

        LazyLoadFragment lazyLoadFragment = null;
        List<LazyLoadFragment> fragments = new ArrayList<LazyLoadFragment>();
        for (int i = 0; i < list.size(); i++) {
            DisplayVo displayVo = list.get(i);
            // A null entry ends the rebuild at once, leaving the pager cleared and setFragments
            // not called.
            if (displayVo == null) {
                return;
            }
            if (displayVo.getType() == 1 || displayVo.getType() == 3) {
                lazyLoadFragment = ImageFragment.newInstance(mContext, displayVo);
                fragments.add(lazyLoadFragment);
            } else if (displayVo.getType() == 2) {
                lazyLoadFragment = new VideoFragment();
                lazyLoadFragment = VideoFragment.newInstance(mContext, displayVo);
                fragments.add(lazyLoadFragment);
            }
        }
        mPageAdapter.setFragments(fragments);
        mPageAdapter.notifyDataSetChanged();
    }

    /** 按id移除预览页 */
    protected void removePreViewFragmentPage(DisplayVo displayName) {
        /** 删除一个预览 */
        int size = mPageAdapter.getFragments().size();
        LazyLoadFragment fragment;
        DisplayVo displayVo;
        // Each fragment's DisplayVo is read from its "key_display_vo" argument and compared by id;
        // only the first match is removed.
        for (int i = 0; i < size; i++) {
            fragment = mPageAdapter.getItem(i);
            Object obj = fragment.getArguments().get("key_display_vo");
            // A fragment without that argument stops the search and skips the notify below.
            if (obj == null) {
                return;
            }
            displayVo = (DisplayVo) obj;
            if (TextUtils.equals(displayName.getId(), displayVo.getId())) {
                mPageAdapter.removeFragment(fragment);
                Log.e("LibraryAdapter", "删除一个预览 删除displayVo位置是 =  " + displayName.getSequence() + " name: " + displayName.getName());
                break;
            }
        }
        mPageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageSelected(int position) {
        // Instrumentation hooks bracket an otherwise empty page-selected handler.
        NBSEventTraceEngine.onPageSelectedEnter(position, this);
        NBSEventTraceEngine.onPageSelectedExit();
    }

    @Override
    public void reorderItems(int originalPosition, int newPosition) {
        // The item moves toward its target by adjacent swaps, which shifts the items in between by
        // one slot; moving 0 to 2 in [A, B, C] gives [B, A, C], then [B, C, A].
        DisplayVo temp = list.get(originalPosition);
        if (originalPosition < newPosition) {
            for (int i = originalPosition; i < newPosition; i++) {
                Collections.swap(list, i, i + 1);
            }
        } else if (originalPosition > newPosition) {
            for (int i = originalPosition; i > newPosition; i--) {
                Collections.swap(list, i, i - 1);
            }
        }

        list.set(newPosition, temp);
    }

    @Override
    public void setHideItem(int hidePosition) {
        // The refresh makes getView run again, so the hidden cell is redrawn.
        this.mHidePosition = hidePosition;
        notifyDataSetChanged();
    }

    @Override
    public void deleteItem(int position) {
        // Negative positions, and positions at or past the end, are ignored.
        if (position < 0) {
            return;
        }

        if (list != null && position < list.size()) {
            DisplayVo vo = getDisplayPhotoList().get(position);
            // The flag is cleared and the remaining sequences are renumbered before the preview is
            // removed (that match is by id), and the grid entry goes last because vo was read from
            // it.
            vo.setIsSetted(0);
            removeSelected(vo);
            removePreViewFragmentPage(vo);
            list.remove(position);
            notifyDataSetChanged();
        }
    }

}
