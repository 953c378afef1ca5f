/*
 * Shows the contents of one theme in a grid. The theme id and name come from the setting screen's
 * grid click. The id is sent to ThemeContentHttp, and a non-empty result becomes a ShopAdapter
 * from the base activity. The back icon opens the shop.
 */
package com.chinamobile.precall;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.chinamobile.precall.adapter.ShopAdapter;
import com.chinamobile.precall.common.OnCallBackListener;
import com.chinamobile.precall.entity.ThemeContentEntity;
import com.chinamobile.precall.entity.ThemeContentHttpResult;
import com.chinamobile.precall.jcvideoplayer_lib.JCVideoPlayer;
import com.chinamobile.precall.netReq.ThemeContentHttp;

import java.util.List;

public class CallShowThemeAc extends BaseCallProductActivity implements View.OnClickListener {


    private GridView mGridView;
    private ShopAdapter mShopAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.precall_ringback_theme, R.string.precall_callshow_theme);
        initView();
        // A missing extra gives id 0, which is still sent to the server.
        int id = getIntent().getIntExtra("key_theme_id", 0);
        requestThemeContent(id);//主题内容请求
    }

    private void initView() {
        mGridView = findViewById(R.id.ringback_theme_gridview);
        String name = getIntent().getStringExtra("key_theme_name");
        // The name label is set only when a name was passed, so otherwise the layout's default
        // text stays.
        if (!TextUtils.isEmpty(name)) {
            TextView mTextView = findViewById(R.id.ringback_theme_name_tv);
            mTextView.setText(name);
        }
    }


    private void requestThemeContent(int id) {
        ThemeContentHttp mThemeContentHttp = new ThemeContentHttp(this, id, new OnCallBackListener() {
            @Override
            public void onSuccess(Object object) {
                ThemeContentHttpResult httpResult = (ThemeContentHttpResult) object;
                List<ThemeContentEntity> contentEntities = httpResult.getData();
                // A null or empty result leaves the grid without an adapter; failures are ignored
                // in the same way.
                if (contentEntities != null && !contentEntities.isEmpty()) {
                    mShopAdapter = getShopAdapter(contentEntities);
                    mGridView.setAdapter(mShopAdapter);
                }
            }

            @Override
            public void onFail(String failMsg) {

            }
        });
        mThemeContentHttp.runThread();
    }

    @Override
    public void onBackImClicked() {
        // The shop is opened without "key_seted_num_ringback", so its count of already set
        // displays is 0.
        startActivity(new Intent(this, CallShowShopAc.class));
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.precall_back_area) {
            onBackPressed();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the grid on return so item state changed elsewhere is shown.
        if (mShopAdapter != null) {
            mShopAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every video player, so no playback outlives the screen.
        JCVideoPlayer.releaseAllVideos();
    }

}
