/*
 * An abstract list adapter for a library of DisplayVo items that also keeps a selected list and
 * the preview pages of a ViewPager. Items are appended through addDataChanged or addDataNoChanged,
 * and row views come from the subclass's getView with parent first. Each selected item carries a
 * sequence number: addSelected places new items, which have sequence 0, after the pager's current
 * page and shifts later ones up; removeSelected closes the gap and resets the removed item to 0.
 * addPreViewFragmentPage rebuilds the FPageAdapter pages from a list, and
 * removePreViewFragmentPage drops the page whose stored item has the same id.
 */
package com.chinamobile.precall.ringbackshow.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.chinamobile.precall.R;
import com.chinamobile.precall.entity.DisplayVo;
import com.chinamobile.precall.ringbackshow.GifFragment;
import com.chinamobile.precall.ringbackshow.ImageFragment;
import com.chinamobile.precall.ringbackshow.LazyLoadFragment;
import com.chinamobile.precall.ringbackshow.VideoFragment;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@NBSInstrumented
public abstract class LibraryAdapter extends BaseAdapter implements ViewPager.OnPageChangeListener {
    private static final String TAG = "LibraryAdapter";
    protected Bitmap defaultBmp;
    protected Context mContext;
    private ViewPager mViewPager;
    private FPageAdapter mPageAdapter;
    private final List<DisplayVo> list = new ArrayList<>();
    /**
     * This is the caller's list, not a copy, so every add, renumber and sort here is visible to
     * the caller.
     */
    private List<DisplayVo> mSelectedList;

    public LibraryAdapter(Context context, List<DisplayVo> selectedList, FPageAdapter pageAdapter) {
        this.mContext = context;
        this.mPageAdapter = pageAdapter;
        mSelectedList = selectedList;
        defaultBmp = NBSBitmapFactoryInstrumentation.decodeResource(mContext.getResources(), R.drawable.precall_ringback_upload_icon);
    }

    /**
     * Passing the same pager again does nothing; the listener is moved from the old pager so only
     * one pager reports, and the new pager must already have an adapter or IllegalStateException
     * is thrown.
     */
    public void setViewPager(ViewPager viewPager) {
        if (mViewPager == viewPager) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        final PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException(" adapter is Null");
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);

    }

    /**
     * 同步数据
     */
    public void addDataChanged(DisplayVo data) {

        if (data == null) {
            return;
        }
        list.add(data);
        notifyDataSetChanged();
    }
    /**
     * 同步数据
     */
    public void addDataNoChanged(DisplayVo data) {
        // No null check and no refresh; the caller must call notifyDataSetChanged afterwards.
        list.add(data);
    }

    /**
     * 本地库已经预设置过的资源
     */
    public List<DisplayVo> getSingleLibSelectedData() {
        // Returns a new list of the items whose isSetted flag is 1, in library order.
        List<DisplayVo> list = new ArrayList<>();
        for (int i = 0; i < this.list.size(); i++) {
            DisplayVo displayVo = this.list.get(i);
            if (displayVo.getIsSetted() == 1) {
                list.add(displayVo);
            }
        }
        return list;

    }

    @Override
    public int getCount() {
        return list.size();
    }


    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public List<DisplayVo> getDisplayPhotoList() {
        return list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Bridges BaseAdapter's signature to the abstract one, which takes the parent first.
        return getView(parent, convertView, position);
    }

    public abstract View getView(ViewGroup parent, View convertView, int position);

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    
    }

    @Override
    public void onPageSelected(int i) {
        // Page selection is only reported to the tracing engine; no adapter state changes.
        NBSEventTraceEngine.onPageSelectedEnter(i, this);
        NBSEventTraceEngine.onPageSelectedExit();
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    
    }

    /**
     * Example: with A=1, B=2, C=3 selected and current page 1, adding D (sequence 0) gives add=1
     * and sequenceTemp=2; C becomes 2+1+1=4 and D becomes 2+1=3, so the sort gives A, B, D, C.
     * Without a pager the item is appended unnumbered.
     */
    protected void addSelected(DisplayVo displayVo) {
        List<DisplayVo> selectedNoCrop = new ArrayList<>();
        mSelectedList.add(displayVo);
        if (displayVo != null && mViewPager != null) {

            int currentIem = mViewPager.getCurrentItem();
            for (DisplayVo displayinfo : mSelectedList) {
                if (displayinfo.getSequence() == 0) {
                    selectedNoCrop.add(displayinfo);
                }
            }
            int add = selectedNoCrop.size();
            int sequenceTemp = currentIem + 1;
            // This holds only on the first selection, when every selected item is still 0, so new
            // items are numbered from 1.
            if (currentIem == 0 && mSelectedList.size() == add) {
                sequenceTemp = 0;
            }

            Log.e(TAG, "当前预览位置=" + sequenceTemp);
            int tmpSequence = 0;
            // Items after the insert point are moved past the new items, one step apart, to keep
            // their relative order.
            for (int i = 0; i < mSelectedList.size(); i++) {
                DisplayVo displayVoSelected = mSelectedList.get(i);
                //把当前增加位置的预览里面的其他图片或视频重置位置
                if (displayVoSelected.getSequence() > sequenceTemp) {
                    tmpSequence++;
                    displayVoSelected.setSequence(sequenceTemp + add + tmpSequence);
                    Log.e(TAG, "增加了一个，大于增加位置的，预览里面原有的图或视频，重置位置==" + displayVoSelected.getSequence());
                }
            }
            int temp = 0;
            for (int i = 0; i < mSelectedList.size(); i++) {
                DisplayVo displayVoSelected = mSelectedList.get(i);
                if (displayVoSelected.getSequence() == 0) {
                    temp++;
                    displayVoSelected.setSequence(sequenceTemp + temp);
                    Log.e(TAG, "预览里面新增加page的，位置==" + displayVoSelected.getSequence());
                }

            }

        }
        Collections.sort(mSelectedList);

    }

    /**
     * Example: removing B from A=1, B=2, C=3 moves C to 2 and resets B to 0, so sequences stay
     * contiguous.
     */
    protected void removeSelected(DisplayVo displayVo) {
        if (displayVo != null){
            int sequence = displayVo.getSequence();
            mSelectedList.remove(displayVo);
            for (int i = 0; i < mSelectedList.size(); i++) {
                DisplayVo vo = mSelectedList.get(i);
                int newSequence = vo.getSequence();
                if (newSequence> sequence){
                    newSequence--;
                    vo.setSequence(newSequence);
                    Log.e(TAG, "去掉选择的并把去掉后面的页面位置减1"+",去掉选择后面的页面新位置是="+newSequence);
                }
            }
            cleanSequence(displayVo);
        }
    }

    protected void cleanSequence(DisplayVo displayVo) {
        displayVo.setSequence(0);
    }

    protected List<DisplayVo> getAllSelectedList() {
        return mSelectedList;
    }

    /**
     * True at five or more selected items.
     */
    protected boolean isOver5() {
        int num = 5;
        return mSelectedList.size() >= num;
    }

    /**
     * Types 1 and 3 get an ImageFragment, 2 a VideoFragment and 5 a GifFragment, and other types
     * get no page. A null entry returns at once, leaving the old pages cleared and no new list
     * set.
     */
    protected void addPreViewFragmentPage(List<DisplayVo> subList) {
        mPageAdapter.clear();
        List<LazyLoadFragment> list = new ArrayList<>();
        for (int i = 0; i < subList.size(); i++) {
            DisplayVo displayVo = subList.get(i);
            if (displayVo == null) {
                return;
            }
            if (displayVo.getType() == 1 || displayVo.getType() == 3) {
                list.add(ImageFragment.newInstance(mContext, displayVo));
            } else if (displayVo.getType() == 2) {
                list.add(VideoFragment.newInstance(mContext, displayVo));
            } else if (displayVo.getType() == 5) {
                list.add(GifFragment.newInstance(mContext, displayVo));
            }
        }

        mPageAdapter.setFragments(list);
        mPageAdapter.notifyDataSetChanged();


    }

    /**
     * Ids are compared with TextUtils.equals, and only the first matching page is removed. A page
     * without the stored item returns before notifying; otherwise POSITION_NONE makes the pager
     * rebuild its pages.
     */
    protected void removePreViewFragmentPage(DisplayVo displayVo) {
        int count = mPageAdapter.getFragments().size();

        for (int i = 0; i < count; i++) {

            LazyLoadFragment fragment = mPageAdapter.getItem(i);
            Bundle arguments = fragment.getArguments();
            Object data = arguments.get("key_display_vo");
            if (data == null) {
                return;
            }
            DisplayVo freshData = (DisplayVo) data;
            boolean equals = TextUtils.equals(displayVo.getId(), freshData.getId());
            if (equals) {
                mPageAdapter.removeFragment(fragment);
                Log.e(TAG, "删除一个预览 " + "删除displayVo位置是 =  " + displayVo.getSequence() + " name: " + displayVo.getName());
                break;
            }
        }
        mPageAdapter.notifyDataSetChanged();
    }

}
