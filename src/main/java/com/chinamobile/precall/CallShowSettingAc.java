/*
 * Shows the user's current ringback displays as a swipeable pager of fragments above a small grid
 * of recommended themes, and links to the shop, theme and drag screens. onCreate builds the views,
 * shows a first-run guide once, opens a progress dialog and starts two network requests. The
 * preview-photos request fills the pager and the shared DisplayVoCache together, and the recommend
 * request fills the grid. getAdapterFragment turns each DisplayVo into a fragment by its type, and
 * onNewIntent rebuilds the pager from DisplayVoCache. The pager adapter is also handed to the grid
 * adapter, so both work on the same pages.
 */
package com.chinamobile.precall;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.chinamobile.precall.common.OnCallBackListener;
import com.chinamobile.precall.entity.DisplayVo;
import com.chinamobile.precall.entity.ThemeEntity;
import com.chinamobile.precall.entity.ThemeRecommendHttpResult;
import com.chinamobile.precall.jcvideoplayer_lib.JCVideoPlayer;
import com.chinamobile.precall.netReq.EnterprisePreviewPhotosHttp;
import com.chinamobile.precall.netReq.ThemeRecommendHttp;
import com.chinamobile.precall.ringbackshow.GifFragment;
import com.chinamobile.precall.ringbackshow.ImageFragment;
import com.chinamobile.precall.ringbackshow.LazyLoadFragment;
import com.chinamobile.precall.ringbackshow.VideoFragment;
import com.chinamobile.precall.ringbackshow.adapter.FPageAdapter;
import com.chinamobile.precall.ringbackshow.adapter.RecommendLibAdapter;
import com.chinamobile.precall.utils.ApplicationUtils;
import com.chinamobile.precall.utils.DisplayVoCache;
import com.chinamobile.precall.utils.SPUtils;
import com.chinamobile.precall.utils.UITools;
import com.chinamobile.precall.view.CirclePageIndicator;
import com.chinamobile.precall.view.ProgressDialog;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallShowSettingAc extends FragmentActivity implements View.OnClickListener {
    // Debugging
    private static String TAG = CallShowSettingAc.class.getSimpleName();
    private ViewPager viewPager;
    /**
     * Shared with RecommendLibAdapter, and its page count is sent to the shop as the number of
     * displays already set.
     */
    private FPageAdapter pageAdapter;
    private ProgressDialog mProdialog;
    private TextView textboxTv;
    private GridView mGridView;
    private RecommendLibAdapter mRemommendLibAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.precall_callshow_setting);
        initView();
        // The stored flag defaults to true when it was never written, so the guide appears only on
        // the first launch and the flag is then saved as false.
        boolean isFirstTaskClick = isFirstInstall();
        if (isFirstTaskClick) {
            UITools.guideTipDialogForFirst(this, R.layout.precall_setting_guide, R.id.guide_setting_guide_imag);
            SPUtils.put(this, "key_is_first_install_for_setting", false);
        }
        // The dialog is closed by either callback of the preview request or by a failed recommend
        // request; a successful recommend request leaves it open.
        showProgressDialog();
        requestPreviewPhotos();
        requestRecommendTheme();//推荐回铃音库
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Rebuilds the pager from the cache rather than from the network, so the pages match
        // whatever DisplayVoCache holds at this moment.
        if (pageAdapter != null) {
            List<DisplayVo> dataList = DisplayVoCache.getInstance().getDataList();
            // An empty or null cache still clears the pager, so no stale pages remain.
            if (dataList == null || dataList.isEmpty()) {
                pageAdapter.clear();
                pageAdapter.notifyDataSetChanged();
                return;
            }
            pageAdapter.clear();
            for (DisplayVo mDisplayVo : dataList) {
                // Entries whose type has no fragment are skipped, so the page count can be lower
                // than the cache size.
                LazyLoadFragment mInitLayoutFragment = getAdapterFragment(mDisplayVo);
                if (mInitLayoutFragment != null) {
                    pageAdapter.addFragment(mInitLayoutFragment);
                }
            }
            pageAdapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.callshow_viewPage);
        // A 100 px gap separates pages, and an offscreen limit of 2 keeps two pages on each side
        // alive, so swiping does not rebuild nearby fragments.
        viewPager.setPageMargin(100);
        viewPager.setOffscreenPageLimit(2);
        pageAdapter = new FPageAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pageAdapter);
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.precall_ringback_indicator);
        indicator.setViewPager(viewPager);
        indicator.setRadius(8.0F);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        indicator.setSnap(true);
        ImageView view = findViewById(R.id.precall_back_area);
        view.setOnClickListener(this);
        mGridView = findViewById(R.id.callshow_gridView);
        mRemommendLibAdapter = new RecommendLibAdapter(this, pageAdapter);
        mGridView.setAdapter(mRemommendLibAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                // The last grid item opens the shop, the others open a theme
                if (mRemommendLibAdapter.getCount() == position + 1) {
                    intent = new Intent(CallShowSettingAc.this, CallShowShopAc.class);
                    intent.putExtra("key_seted_num_ringback", pageAdapter.getCount());
                } else {
                    // Positions other than the last are expected to hold ThemeEntity items, so the
                    // cast depends on how the adapter orders its data.
                    ThemeEntity entity = (ThemeEntity) mRemommendLibAdapter.getItem(position);
                    intent = new Intent(CallShowSettingAc.this, CallShowThemeAc.class);
                    intent.putExtra("key_theme_id", entity.getId());
                    intent.putExtra("key_theme_name", entity.getName());
                }

                startActivity(intent);
            }
        });

        textboxTv = (TextView) findViewById(R.id.precall_ringback_textbox_id);
        // The text box, and the mine layout further down, are hidden on this screen.
        textboxTv.setVisibility(View.GONE);
        TextView titleTv = findViewById(R.id.precall_title_tv);
        titleTv.setText(getResources().getString(R.string.precall_callshow_name));
        ImageView mImageView = findViewById(R.id.ringback_setting_id);
        mImageView.setOnClickListener(this);
        View mMineLayout = (findViewById(R.id.precall_common_title_mine_layout));
        mMineLayout.setVisibility(View.GONE);
    }

    private boolean isFirstInstall() {
        // SPUtils.get returns an Object, which is cast to boolean; the default true is what a
        // fresh install sees.
        boolean isFirstInstall = (boolean) (SPUtils.get(this, "key_is_first_install_for_setting", true));
        return isFirstInstall;
    }

    private void showProgressDialog() {
        // The dialog is created once and reused, and the isShowing check keeps a repeated call
        // from showing it twice.
        if (mProdialog == null) {
            mProdialog = new ProgressDialog(this, "加载中...");
        }
        if (!mProdialog.isShowing()) {
            mProdialog.show();
        }
    }

    private void cancelProgressDialog() {
        if (mProdialog != null && mProdialog.isShowing()) {
            mProdialog.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.precall_back_area) {
            onBackPressed();
        } else if (viewId == R.id.ringback_setting_id) {
            Intent settiongIntent = new Intent(this, DragCallShowAc.class);
            startActivity(settiongIntent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pages are dropped and every video player is released, so no playback outlives the
        // screen.
        if (pageAdapter != null) {
            pageAdapter.clear();
        }
        JCVideoPlayer.releaseAllVideos();
    }

    private void requestPreviewPhotos() {
        // The preview list is requested for the logged-in mobile number.
        String mobileByLogin = ApplicationUtils.getMobileByLogin(this);
        EnterprisePreviewPhotosHttp mEnterprisePreviewPhotosHttp = new EnterprisePreviewPhotosHttp(this,
                mobileByLogin, new OnCallBackListener() {
            @Override
            public void onSuccess(Object o) {
                // The dialog is closed before any check, so it never stays open after a null or
                // late result.
                cancelProgressDialog();
                if (o == null) {
                    return;
                }
                // A result that arrives while the activity is finishing is ignored, so views of a
                // closing screen are not touched.
                if (isFinishing()) {
                    return;
                }
                try {
                    String josnResult = (String) o;
                    JSONObject mJSONObject = new JSONObject(josnResult);
                    // The payload must be a JSON string with a "data" object; if "data" is
                    // missing, getJSONObject throws, the catch below handles it, and the pager
                    // keeps its old pages.
                    JSONObject mJsonObject2 = mJSONObject.getJSONObject("data");
                    JSONArray mJSONArray = mJsonObject2.optJSONArray("dataList");
                    if (mJSONArray != null) {
                        // The pager and the cache are cleared together and refilled in the same
                        // loop, so they stay in step; each DisplayVo enters the cache even when it
                        // gets no fragment.
                        pageAdapter.clear();
                        DisplayVoCache.getInstance().clear();
                        for (int i = 0; i < mJSONArray.length(); i++) {
                            JSONObject jsonObject = mJSONArray.getJSONObject(i);
                            DisplayVo vo = new Gson().fromJson(jsonObject.toString(), DisplayVo.class);
                            LazyLoadFragment mInitLayoutFragment = getAdapterFragment(vo);
                            if (mInitLayoutFragment != null) {
                                pageAdapter.addFragment(mInitLayoutFragment);
                            }
                            DisplayVoCache.getInstance().add(vo);
                        }
                    } else {
                        // Without a "dataList" array both stores are emptied, which shows no
                        // displays.
                        DisplayVoCache.getInstance().clear();
                        pageAdapter.clear();
                    }
                    // The adapter is notified once, after all pages are added.
                    pageAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String failMsg) {
                cancelProgressDialog();
                // An empty server message is replaced by a fixed failure text.
                if (TextUtils.isEmpty(failMsg)) {
                    failMsg = "加载数据失败!";
                }
                Toast.makeText(CallShowSettingAc.this, failMsg, Toast.LENGTH_SHORT).show();
            }
        });
        mEnterprisePreviewPhotosHttp.runThread();
    }

    //请求推荐回铃音库
    private void requestRecommendTheme() {
        ThemeRecommendHttp mThemeRecommendHttp = new ThemeRecommendHttp(this, new OnCallBackListener() {
            @Override
            public void onSuccess(Object object) {
                // Success here does not close the progress dialog; only the preview request or a
                // failure does.
                ThemeRecommendHttpResult httpResult = (ThemeRecommendHttpResult) object;
                List<ThemeEntity> entities = httpResult.getData();
                // Only the first three themes are kept: five entities become indices 0 to 2.
                // subList returns a view backed by the original list.
                if (entities.size() > 3) {
                    entities = entities.subList(0, 3);
                }
                mRemommendLibAdapter.addDataChanged(entities);
            }

            @Override
            public void onFail(String failMsg) {
                cancelProgressDialog();
                if (TextUtils.isEmpty(failMsg)) {
                    failMsg = "加载数据失败!";
                }
                Toast.makeText(CallShowSettingAc.this, failMsg, Toast.LENGTH_SHORT).show();
            }
        });
        mThemeRecommendHttp.runThread();

    }

    private void requestRecommendPhotos() {
    }

    private boolean isRepeatSetting(DisplayVo displayVo) {
        // Walks every pager fragment, reads the DisplayVo stored under "key_display_vo" in its
        // arguments, and returns true on the first name match; fragments without arguments are
        // skipped.
        for (int i = 0; i < pageAdapter.getCount(); i++) {
            Bundle mBundle = pageAdapter.getItem(i).getArguments();
            if (mBundle == null) {
                continue;
            }
            DisplayVo mDisplayVo = (DisplayVo) mBundle.getSerializable("key_display_vo");
            // TextUtils.equals tolerates nulls and treats two null names as equal.
            if (TextUtils.equals(mDisplayVo.getName(), displayVo.getName())) {
                return true;
            }
        }
        return false;
    }

    private LazyLoadFragment getAdapterFragment(DisplayVo displayVo) {
        LazyLoadFragment mLayoutFragment;
        // Types 1 and 3 become image pages, 2 a video page and 5 a GIF page; any other type gives
        // null, and callers leave null results out of the pager.
        if ((displayVo.getType() == 1) || (displayVo.getType() == 3)) {
            mLayoutFragment = ImageFragment.newInstance(this, displayVo);
        } else if (displayVo.getType() == 2) {
            mLayoutFragment = VideoFragment.newInstance(this, displayVo);
        } else if (displayVo.getType() == 5) {
            mLayoutFragment = GifFragment.newInstance(this, displayVo);
        } else {
            return null;
        }
        return mLayoutFragment;
    }
}
