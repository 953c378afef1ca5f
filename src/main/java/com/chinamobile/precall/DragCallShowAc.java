/*
 * Lets the user arrange the ring-back show items held in the DisplayVoCache singleton list. A
 * ViewPager previews each item as an image, video or GIF fragment, and a SwipeMenuRecyclerView
 * lists the same items for long-press reordering and swipe removal. Both views read that one
 * shared list: updatePageAdapter rebuilds every pager page from it, and selectSwipeListPosition
 * keeps the list highlight on the pager's page. The list adapter's add callback opens a bottom
 * dialog that either picks a gallery photo for PictureUploadActivity (request 8001) or opens
 * CallShowShopAc (request 8002), and returning from either rebuilds the pager. The title back area
 * saves through SaveMyShowHttp and, on success, moves to CallShowSettingAc after 800 ms.
 */
package com.chinamobile.precall;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chinamobile.precall.adapter.SwipeListAdapter;
import com.chinamobile.precall.common.OnCallBackListener;
import com.chinamobile.precall.common.takephoto.app.TakePhoto;
import com.chinamobile.precall.common.takephoto.app.TakePhotoFragmentActivity;
import com.chinamobile.precall.common.takephoto.compress.CompressConfig;
import com.chinamobile.precall.common.takephoto.model.TResult;
import com.chinamobile.precall.entity.DisplayVo;
import com.chinamobile.precall.jcvideoplayer_lib.JCVideoPlayer;
import com.chinamobile.precall.netReq.SaveMyShowHttp;
import com.chinamobile.precall.netReq.SetRingBackShowHttp;
import com.chinamobile.precall.ringbackshow.GifFragment;
import com.chinamobile.precall.ringbackshow.ImageFragment;
import com.chinamobile.precall.ringbackshow.LazyLoadFragment;
import com.chinamobile.precall.ringbackshow.VideoFragment;
import com.chinamobile.precall.ringbackshow.adapter.FPageAdapter;
import com.chinamobile.precall.ringbackshowset.adapter.ZoomOutPageTransformer;
import com.chinamobile.precall.utils.DateUtil;
import com.chinamobile.precall.utils.DisplayUtils;
import com.chinamobile.precall.utils.DisplayVoCache;
import com.chinamobile.precall.utils.FileUtils;
import com.chinamobile.precall.utils.SPUtils;
import com.chinamobile.precall.view.CirclePageIndicator;
import com.chinamobile.precall.view.PagerSelectedListener;
import com.chinamobile.precall.view.ProgressDialog;
import com.chinamobile.precall.view.swipe.SwipeItemClickListener;
import com.chinamobile.precall.view.swipe.SwipeMenuRecyclerView;
import com.chinamobile.precall.view.swipe.touch.OnItemMoveListener;
import com.chinamobile.precall.view.swipe.touch.OnItemMovementListener;
import com.chinamobile.precall.view.swipe.touch.OnItemStateChangedListener;
import com.chinamobile.precall.view.swipe.widget.DefaultItemDecoration;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 拖拽类型
 */

public class DragCallShowAc extends TakePhotoFragmentActivity implements View.OnClickListener, PagerSelectedListener {
    /**
     * Set to true when a row enters the drag state and read when the row goes idle, so that the
     * end of a drag can be told apart from the end of a swipe removal.
     */
    private boolean mDragging;
    /**
     * Set from the cache count just before the shop is opened; onDestroy resets it to 0.
     */
    private static int previewCount;
    public static ExecutorService mExecutor = Executors.newCachedThreadPool();
    private static String TAG = "DragCallShowAc";
    private FPageAdapter mPageAdapter;
    private ViewPager mViewPager;
    private SwipeMenuRecyclerView mSwipeMenuRecyclerView;
    private Dialog bottomDialog;
    private DisplayVo mDisplayVo;
    private ProgressDialog mProdialog;
    private View mEmptyView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.precall_callshow_drag);
        initTitle();
        // initView must run after setContentView, since every findViewById inside it looks up
        // views from the inflated layout.
        initView();
        Serializable serializableExtra = getIntent().getSerializableExtra("key_displayvo_entity");
        // The entity extra is optional; when it is absent, mDisplayVo stays null.
        if (serializableExtra != null) {
            mDisplayVo = (DisplayVo) serializableExtra;
        }
    }

    private void initTitle() {
        findViewById(R.id.precall_back_area).setVisibility(View.VISIBLE);
        findViewById(R.id.precall_back_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog is created once and then reused; saveShow dismisses it in
                // both its success and failure callbacks.
                if (mProdialog == null) {
                    mProdialog = new ProgressDialog(DragCallShowAc.this, "加载中...");
                }
                if (!mProdialog.isShowing()) {
                    mProdialog.show();
                }
                // Leaving through the title bar does not finish directly; navigation happens only
                // when the save succeeds.
                saveShow();
            }
        });
        TextView title_tv = (TextView) findViewById(R.id.precall_title_tv);
        title_tv.setText("我的回铃秀");
        findViewById(R.id.precall_common_title_count_layout).setVisibility(View.GONE);
        findViewById(R.id.precall_common_title_mine_layout).setVisibility(View.GONE);
    }

    private void initView() {
        RelativeLayout viewPageFrame = (RelativeLayout) findViewById(R.id.ringback_viewPage_container);
        mEmptyView = findViewById(R.id.ringback_viewpager_empty_layout);
        mViewPager = (ViewPager) findViewById(R.id.ringback_viewPage);
        // Turning off child clipping on both the pager and its parent lets the neighbouring pages
        // draw outside the narrow pager bounds. The two offscreen pages on each side stay alive,
        // and they sit 120 px apart.
        mViewPager.setClipChildren(false);
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setPageMargin(120);
        viewPageFrame.setClipChildren(false);
        int screenHeight = DisplayUtils.getScreenHeight(this);
        int statusBarHeight = DisplayUtils.getStatusBarHeight(this);
        int titleBarHeight = DisplayUtils.dip2px(this, 290);
        // Worked example: with a 1920 px screen, a 60 px status bar and 290 dp equal to 870 px,
        // the height is (1920 - 60 - 870) * 0.6 = 594 and the width is 594 * 2 / 3 = 396, which
        // gives a 2:3 portrait page.
        int height = (int) ((screenHeight - statusBarHeight - titleBarHeight) * 0.6);
        int width = height * 2 / 3;
        RelativeLayout.LayoutParams pagerParam = new RelativeLayout.LayoutParams(width, height);
        pagerParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        mViewPager.setLayoutParams(pagerParam);
        mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());

        mPageAdapter = new FPageAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPageAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the list in step with a page swipe: it highlights the row at the same
                // index and scrolls that row into view.
                selectSwipeListPosition(position);
                mSwipeMenuRecyclerView.scrollToPosition(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // updatePageAdapter touches only the pager and the empty view, so it can run before the
        // list below is created.
        updatePageAdapter();

        CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        // The indicator is bound after the adapter is set, so it can read the current page count.
        mIndicator.setViewPager(mViewPager);
        mIndicator.setRadius(8);
        mIndicator.setOrientation(LinearLayout.HORIZONTAL);
        mIndicator.setSnap(true);

        // 初始化SwipeRecyclerView。
        mSwipeMenuRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.swipe_list);
        // 线性布局管理器。
        mSwipeMenuRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 添加分割线。
        mSwipeMenuRecyclerView.addItemDecoration(new DefaultItemDecoration(Color.parseColor("#D8D8D8")));
        // 监听拖拽和侧滑删除，更新UI和数据源。
        mSwipeMenuRecyclerView.setLongPressDragEnabled(true);
        mSwipeMenuRecyclerView.setItemViewSwipeEnabled(true);
        mSwipeMenuRecyclerView.setOnItemMoveListener(mItemMoveListener);
        mSwipeMenuRecyclerView.setOnItemStateChangedListener(new OnItemStateChangedListener() {
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // Only drag (2) and idle (0) are acted on. A swipe gesture changes nothing here
                // until its row returns to idle.
                if (actionState == 2) { // 拖拽状态
                    mDragging = true;
                } else if (actionState == 0) { // 空闲状态

                    // By the time the row goes idle, mItemMoveListener has already swapped or
                    // removed the item in the cache, so this rebuild reflects the final order.
                    updatePageAdapter(); // 更新PageAdapter

                    if (mDragging) { // 如果是拖动状态时，重新匹配PageAdapter。
                        // 滚动ViewPager的Item。
                        int position = viewHolder.getAdapterPosition();
                        selectSwipeListPosition(position);
                        mDragging = false;
                        mViewPager.setCurrentItem(position, true);
                    } else { // 侧滑删除时，更新ViewPager。
                        // After a swipe removal, the pager keeps its current index, and
                        // notifyDataSetChanged makes it query the rebuilt fragment list again.
                        int position = mViewPager.getCurrentItem();
                        selectSwipeListPosition(position);
                        mViewPager.getAdapter().notifyDataSetChanged();
                    }
                }
            }
        });
        /**
         * 设置可移动和侧滑区域。
         */
        mSwipeMenuRecyclerView.setOnItemMovementListener(new OnItemMovementListener() {
            @Override
            public int onDragFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Worked case: with 3 cached items, rows 0 to 2 return 3, but row 3, the row after
                // the data, returns 0 and can never be dragged.
                if (viewHolder.getAdapterPosition() > DisplayVoCache.getInstance().getDataList().size() - 1) {
                    return 0;
                }
                return 3;//上下拖动；数据之后的增加按钮不可拖动
            }

            @Override
            public int onSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // The same bound applies to swiping: rows past the last cached index return 0, and
                // data rows return 12.
                if (viewHolder.getAdapterPosition() > DisplayVoCache.getInstance().getDataList().size() - 1) {
                    return 0;
                }
                return 12;//左右侧滑；数据之后的增加按钮不可侧滑
            }
        });
        mSwipeListAdapter = new SwipeListAdapter(this);
        mSwipeListAdapter.setOnAddListener(new SwipeListAdapter.OnAddListener() {
            @Override
            public void add() {
                selectDialog();
            }
        });
        mSwipeMenuRecyclerView.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // A tap highlights the row and animates the pager to the same index. List rows and
                // pages share indices because both are built from the cached list in order.
                selectSwipeListPosition(position);
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(position, true);
                }
            }
        });
        // 设置Adapter。
        mSwipeMenuRecyclerView.setAdapter(mSwipeListAdapter);
        // The initial highlight follows the pager's current item, which is 0 on a freshly set
        // adapter.
        selectSwipeListPosition(mViewPager.getCurrentItem());
    }
    private SwipeListAdapter mSwipeListAdapter;

    private void selectSwipeListPosition(int position) {
        // The null check covers calls that arrive before the list adapter is assigned. A full
        // refresh redraws every row, so the old highlight is cleared as well.
        if (mSwipeListAdapter != null) {
            mSwipeListAdapter.setSelectPosition(position);
            mSwipeListAdapter.notifyDataSetChanged();
        }
    }

    private void updatePageAdapter() {
        // Every fragment is discarded, and one page is re-added per cached item in list order. An
        // item whose type is not 1, 2, 3 or 5 adds no page, so the pages after it shift down by
        // one.
        mPageAdapter.clear();
        int count = DisplayVoCache.getInstance().getCount();
        if (count > 0) {
            List<DisplayVo> dataList = DisplayVoCache.getInstance().getDataList();
            for (int i = 0; i < count; i++) {
                setViewPagerAdapter(dataList.get(i));
            }
            mPageAdapter.notifyDataSetChanged();
            mEmptyView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            // On the empty path, the adapter is set again instead of notified, which makes the
            // pager rebuild from the now empty adapter.
            mViewPager.setAdapter(mPageAdapter);
        }
    }

    /**
     * 选择弹层
     */
    private void selectDialog() {
        //创建dialog，构造函数中指定一个style
        bottomDialog = new Dialog(this, R.style.precallBottomDialog);
        // The layout params read below are assigned only when setContentView attaches the view, so
        // this order of steps is required.
        View contentView = LayoutInflater.from(this).inflate(R.layout.precall_dialog_bottom_normal, null);
        bottomDialog.setContentView(contentView);
        // Both dialog options are handled by this activity's onClick.
        contentView.findViewById(R.id.local_photo_upload).setOnClickListener(this);
        contentView.findViewById(R.id.ringback_shop).setOnClickListener(this);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        //设置dialog的宽度为当前手机屏幕的宽度
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);//设置Dialog底部显示
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.getWindow().setWindowAnimations(R.style.precallBottomDialog_Animation);//添加动画
        bottomDialog.show();
    }

    /**
     * 关闭弹窗
     */
    private void closeDialog() {
        if (bottomDialog != null && bottomDialog.isShowing()) {
            bottomDialog.dismiss();
        }
    }


    /**
     * 切换到选中的页面
     */
    @Override
    public void onPagerSelected(int selected) {
        mViewPager.setCurrentItem(selected, true);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The dialog is closed first, and compression is configured before the gallery opens, so
        // the picked image is compressed. The outcome arrives at takeSuccess, takeFail or
        // takeCancel.
        if (id == R.id.local_photo_upload) {
            closeDialog();
            FileUtils.getJPGFileByName(DateUtil.getNowDateTime());
            configCompress(getTakePhoto());
            getTakePhoto().onPickFromGallery();
        } else if (id == R.id.ringback_shop) {
            if (bottomDialog != null && bottomDialog.isShowing()) {
                bottomDialog.dismiss();
            }
            // 跳转商店
            Intent intent = new Intent(this, CallShowShopAc.class);
            intent.putExtra("key_from", 1);
            // The same count goes to the shop as the number of items already set.
            previewCount = DisplayVoCache.getInstance().getCount();
            intent.putExtra("key_seted_num_ringback", previewCount);//已设置的数量
            // The shop returns under request code 8002, and onActivityResult rebuilds the pager on
            // that code.
            startActivityForResult(intent, 8002);
        }
    }

    private void configCompress(TakePhoto takePhoto) {
        // The limits are 600 * 1024 = 614400 bytes and 800 * 800 = 640000 pixels.
        int maxSize = 600 * 1024;
        int width = 800;
        int height = 800;
        CompressConfig config;
        config = new CompressConfig.Builder()
                .setMaxPixel(width * height)
                .setMaxSize(maxSize)
                .create();
        takePhoto.onEnableCompress(config, true);
    }

    @Override
    public void takeSuccess(TResult result) {
        Log.i(TAG, "takeSuccess：" + result.getImage().getPath());
        Uri parse = Uri.parse(result.getImage().getPath());
        String path = result.getImage().getPath();

        // 跳转图片上传界面
        Intent intent = new Intent(this, PictureUploadActivity.class);
        // The upload screen returns under request code 8001, and the pager is then rebuilt from
        // the cache.
        intent.putExtra("key_picture_path", path);
        startActivityForResult(intent, 8001);
    }

    @Override
    public void takeFail(TResult result, String msg) {
        Log.i(TAG, "takeFail:" + msg);
        // A failed pick only logs and shows a toast; a cancelled pick, below, only logs.
        Toast.makeText(this, "失败,请重试!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void takeCancel() {
        Log.i(TAG, "takeCancel");
    }

    /**
     * Appends one page for the item's type, with types 1 and 3 sharing the image fragment. The
     * pager is refreshed even when the item is null or its type matches no branch.
     */
    private void addDisplayVo(DisplayVo displayVO) {
        if (displayVO != null) {
            if (displayVO.getType() == 1 || displayVO.getType() == 3) {
                ImageFragment imageFragment = ImageFragment.newInstance(DragCallShowAc.this, displayVO);
                mPageAdapter.addFragment(imageFragment);
            } else if (displayVO.getType() == 2) {
                VideoFragment videoFragment = VideoFragment.newInstance(DragCallShowAc.this, displayVO);
                mPageAdapter.addFragment(videoFragment);
            } else if (displayVO.getType() == 5) {
                GifFragment gifFragment = GifFragment.newInstance(DragCallShowAc.this, displayVO);
                mPageAdapter.addFragment(gifFragment);
            }
        }
        mPageAdapter.notifyDataSetChanged();//刷新ViewPager
    }

    /**
     * 设置回铃秀
     */
    private void saveSettingShow(List<DisplayVo> listDisplayVo) {
        // Sends the given list. On success it clears the "key_textlib_local" preference and, after
        // 800 ms, opens CallShowSettingAc with FLAG_ACTIVITY_CLEAR_TOP, which closes any
        // activities stacked above an existing instance of it in the task.
        new SetRingBackShowHttp(DragCallShowAc.this, listDisplayVo, new OnCallBackListener() {
            @Override
            public void onSuccess(Object data) {
                SPUtils.put(DragCallShowAc.this, "key_textlib_local", "");
                Toast.makeText(DragCallShowAc.this, "回铃秀设置成功!", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(DragCallShowAc.this, CallShowSettingAc.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }, 800);
            }

            @Override
            public void onFail(String e) {
                Toast.makeText(DragCallShowAc.this, "回铃秀设置失败!" + e, Toast.LENGTH_SHORT).show();
            }
        }).runThread();
    }

    /**
     * 回铃秀管理  显示数据
     *
     * @param displayVo
     */
    private void setViewPagerAdapter(DisplayVo displayVo) {
        // Unlike addDisplayVo, this does not notify the pager, so updatePageAdapter can refresh it
        // only once after adding every page.
        LazyLoadFragment fragment = null;
        if (displayVo.getType() == 3 || displayVo.getType() == 1) {
            fragment = ImageFragment.newInstance(DragCallShowAc.this, displayVo);
        } else if (displayVo.getType() == 2) {
            fragment = VideoFragment.newInstance(DragCallShowAc.this, displayVo);
        } else if (displayVo.getType() == 5) {
            fragment = GifFragment.newInstance(DragCallShowAc.this, displayVo);
        }
        if (fragment != null) {
            mPageAdapter.addFragment(fragment);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Fragments are cleared and all video players are released when the screen goes away.
        // previewCount is static and outlives this instance, so it is reset here.
        if (mPageAdapter != null) {
            mPageAdapter.clear();
        }
        JCVideoPlayer.releaseAllVideos();
        mDisplayVo = null;
        previewCount = 0;
    }


    /**
     * 判读是否第一次加载
     *
     * @return 为true时代表首次安装
     */
    private boolean isFirstInstall() {
        // The stored flag defaults to true when it has never been written. The cast expects
        // SPUtils.get to return a Boolean for a Boolean default.
        return (boolean) SPUtils.get(this, "key_is_first_install_for_editor", true);
    }


    /**
     * @Explain:直接永久保存
     */
    private void saveShow() {
        // No list is passed here, unlike saveSettingShow. Both callbacks dismiss the progress
        // dialog that the back-area click showed.
        new SaveMyShowHttp(this, new OnCallBackListener() {
            @Override
            public void onSuccess(Object data) {
                if (mProdialog != null && mProdialog.isShowing()) {
                    mProdialog.dismiss();
                }
                SPUtils.put(DragCallShowAc.this, "key_textlib_local", "");
                Toast.makeText(DragCallShowAc.this, "回铃秀设置成功!", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(DragCallShowAc.this, CallShowSettingAc.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }, 800);
            }

            @Override
            public void onFail(String e) {
                if (mProdialog != null && mProdialog.isShowing()) {
                    mProdialog.dismiss();
                }
                Toast.makeText(DragCallShowAc.this, "回铃秀设置失败!" + e, Toast.LENGTH_SHORT).show();
            }
        }).runThread();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes rebuild the pager whatever the resultCode, so even a cancelled visit to the
        // shop or the upload screen reloads the pages from the cache.
        if (requestCode == 8002) {
            updatePageAdapter();
        } else if (requestCode == 8001) {
            updatePageAdapter();
        }
    }

    /**
     * 拖拽Listener。
     */
    OnItemMoveListener mItemMoveListener = new OnItemMoveListener() {
        @Override
        public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            // 此方法在Item拖拽交换位置时被调用。
            // 第一个参数是要交换为之的Item的ViewHolder，
            // 第二个是当前位置的Item的ViewHolder。
            // 从得到Item的原始position。

            int fromPosition = srcHolder.getAdapterPosition();
            // 得到目标Item的position。
            int toPosition = targetHolder.getAdapterPosition();
            // The cached list is the single source for both views, so the swap happens there
            // first. For example, dragging row 0 onto row 1 swaps cache items 0 and 1, and the
            // pager is rebuilt at once so the pages follow the drag.
            Collections.swap(DisplayVoCache.getInstance().getDataList(), fromPosition, toPosition);
            updatePageAdapter(); // 更新PageAdapter
            if (mSwipeListAdapter != null) {
                mSwipeListAdapter.notifyItemMoved(fromPosition, toPosition);
            }

            // Returning true accepts the move, and notifyItemMoved animates the row without
            // rebinding the whole list.
            return true;
        }

        @Override
        public void onItemDismiss(RecyclerView.ViewHolder viewHolder) {
            // 此方法在Item在侧滑删除时，侧滑到一定的距离时被调用。
            // 执行删除一个Item。
            int position = viewHolder.getAdapterPosition();
            // The item is removed from the cache here, but the pager is rebuilt only later, when
            // the row's state returns to idle in the listener set in initView.
            DisplayVoCache.getInstance().getDataList().remove(position);
            if (mSwipeListAdapter != null) {
                mSwipeListAdapter.notifyItemRemoved(position);
            }
        }

    };
}
