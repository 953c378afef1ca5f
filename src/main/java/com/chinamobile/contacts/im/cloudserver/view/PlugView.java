/*
 * Pager of shortcut pages. init loads the plug list from PlugsManager, setPagerItems splits it
 * into PagerItem grids of up to six tiles each, and a small adapter hands those prebuilt pages to
 * the ViewPager. getView inflates each tile with its name, icon, badge and a Plugs tag that
 * PagerItem.onClick reads. init must be called before anything shows, and calling it again
 * rebuilds every page from a fresh list.
 */
package com.chinamobile.contacts.im.cloudserver.view;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.cloudserver.util.PlugsManager;
import com.chinamobile.contacts.im.setting.util.SettingManager;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class PlugView extends ViewPager {
    
    /**
     * Tiles per page; with three per row in PagerItem this gives two rows.
     */
    public static final int PAGE_SIZE = 6;
    
    private Context mContext;
    private List<PlugsManager.Plugs> mList = new ArrayList<PlugsManager.Plugs>();
    private List<PagerItem> list;
    private PlugPagerAdapter plg;

    public PlugView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The page count rounds up and the last page takes the remainder. Example with 14 plugs: 3
     * pages holding indices 0–5, 6–11 and 12–13; an empty list makes no pages.
     */
    private List<PagerItem> setPagerItems() {

        int oneheight = ApplicationUtils.dip2px(mContext, 100);

        List<PagerItem> list = new ArrayList<PagerItem>();

        int pageSize = PAGE_SIZE;

        int pageCount = 0;
        if (mList.size() % pageSize == 0) {
            pageCount = mList.size() / pageSize;
        } else {
            pageCount = mList.size() / pageSize + 1;
        }

        for (int i = 0; i < pageCount; i++) {
            PagerItem item = new PagerItem(mContext);
            int end = 0;
            if (i == pageCount - 1) {
                end = mList.size();
            } else {
                end = i * pageSize + pageSize;
            }
            for (int j = i * pageSize; j < end; j++) {
                PlugsManager.Plugs plugs = mList.get(j);
                // Null entries are skipped, so a page can hold fewer tiles than its index range.
                if (plugs != null) {
                    item.addView(
                            getView(plugs),
                            new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT));
                }
            }
            list.add(item);
        }
        // More than three plugs gives two 100 dp rows plus 10 px, otherwise one row. The total
        // plug count decides this, not the count on any one page, and the params expect a
        // RelativeLayout parent with a sibling R.id.sync.
        int w = mList.size() > 3 ? (oneheight * 2) + 10 : oneheight;
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, w);
        params.addRule(RelativeLayout.BELOW, R.id.sync);
        setLayoutParams(params);
        return list;
    }

    private View getView(PlugsManager.Plugs plugs) {
        View v = inflate(mContext, R.layout.plug_item, null);
        ImageView logo = (ImageView) v.findViewById(R.id.logo);
        ImageView isnotice = (ImageView) v.findViewById(R.id.isnotice);
        TextView name = (TextView) v.findViewById(R.id.name);
        name.setText(plugs.getName());
        logo.setImageResource(plugs.getResource());

        // The badge shows when SettingManager marks the plug as either notice or new, the same two
        // flags PagerItem clears on tap.
        if (!SettingManager.getIntance().getItemIsNotice(plugs.getId())
                && !SettingManager.getIntance().getItemIsNew(plugs.getId())) {
            isnotice.setVisibility(View.INVISIBLE);
        } else {
            isnotice.setVisibility(View.VISIBLE);
        }

        // PagerItem.onClick casts this tag back to Plugs, so every tile must carry it.
        v.setTag(plugs);
        return v;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void init() {
        // Clearing first keeps repeated calls from duplicating tiles; each call also replaces the
        // adapter.
        mList.clear();
        mList.addAll(PlugsManager.getInstance().getList(mContext));
        list = setPagerItems();
        plg = new PlugPagerAdapter(list);
        setAdapter(plg);
        LogUtils.e("plugview================", "initview");
    }

    /**
     * Serves prebuilt pages. instantiateItem attaches the stored PagerItem and returns it as the
     * key, so isViewFromObject is an identity check. destroyItem detaches the page but keeps it in
     * the list for reuse.
     */
    private class PlugPagerAdapter extends PagerAdapter {

        private List<PagerItem> item;

        public PlugPagerAdapter(List<PagerItem> item) {
            this.item = item;
        }

        @Override
        public int getCount() {
            return item.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewGroup) container).removeView(item.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewGroup) container).addView(item.get(position));
            return item.get(position);
        }
    }
}
