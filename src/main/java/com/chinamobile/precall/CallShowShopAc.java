/*
 * Lists shows in a grid and saves the user's choice when the back icon is pressed. onCreate reads
 * the launch extras, which are where the screen was opened from and how many displays are already
 * set. requestShow then fills the grid through getShopAdapter, which the base activity supplies.
 * onBackImClicked runs saveShow, which on success clears a stored text value and returns to
 * CallShowSettingAc with clear-top. A second listener, held as a field, builds the grid from a raw
 * JSON "dataList" and leaves out type 1 entries.
 */
package com.chinamobile.precall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.chinamobile.precall.adapter.ShopAdapter;
import com.chinamobile.precall.common.OnCallBackListener;
import com.chinamobile.precall.entity.DisplayVo;
import com.chinamobile.precall.entity.GetShowHttpResult;
import com.chinamobile.precall.jcvideoplayer_lib.JCVideoPlayer;
import com.chinamobile.precall.netReq.GetShowHttp;
import com.chinamobile.precall.netReq.SaveMyShowHttp;
import com.chinamobile.precall.utils.SPUtils;
import com.chinamobile.precall.view.ProgressDialog;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallShowShopAc extends BaseCallProductActivity implements View.OnClickListener {
    // Debugging
    private static String TAG = CallShowShopAc.class.getSimpleName();
    private GridView mGridView;
    private ShopAdapter mShopAdapter;
    private ProgressDialog mProdialog;
    /**
     * Value 1 makes the mine-layout click finish this screen with RESULT_OK; any other value,
     * including the default 0, uses the base behaviour.
     */
    private int mFrom;

    /**
     * Number of displays the setting screen already had, taken from its pager count; it is 0 when
     * the extra is absent.
     */
    private int haveSetedNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFrom = getIntent().getIntExtra("key_from", 0);
        setContentLayout(R.layout.precall_ringback_shop_main, R.string.precall_callshow_shop);
        initView();
        haveSetedNumber = getIntent().getIntExtra("key_seted_num_ringback", 0);
        requestShow();
    }

    private void initView() {
        mGridView = findViewById(R.id.ringback_shop_gridview);
    }

    @Override
    public void onBackImClicked() {
        saveShow();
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
        // The grid is refreshed when the screen returns to the front, because items may have
        // changed on another screen.
        if (mShopAdapter != null) {
            mShopAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JCVideoPlayer.releaseAllVideos();
    }

    private void requestShow() {
        GetShowHttp mGetShowHttp = new GetShowHttp(this, "", new OnCallBackListener() {
            @Override
            public void onSuccess(Object o) {
                GetShowHttpResult mGetShowHttpResult = (GetShowHttpResult) o;
                // A missing data object ends the callback quietly; an empty or null list leaves
                // the grid without an adapter.
                if (mGetShowHttpResult.getData() == null) return;
                List<DisplayVo> voList = mGetShowHttpResult.getData().getDataList();
                if (voList != null && !voList.isEmpty()) {
                    mShopAdapter = getShopAdapter(voList);
                    mGridView.setAdapter(mShopAdapter);
                }
            }

            @Override
            public void onFail(String failMsg) {
            }
        });
        mGetShowHttp.runThread();
    }

    OnCallBackListener onCallBackListener = new OnCallBackListener() {
        @Override
        public void onSuccess(Object object) {
            if (object == null) {
                return;
            }

            try {
                List<DisplayVo> votestlist = new ArrayList<>();
                // The payload is expected to be a JSONObject that holds "dataList" directly, not a
                // string.
                JSONObject mJsonObject2 = (JSONObject) object;
                JSONArray mJSONArray = mJsonObject2.optJSONArray("dataList");
                Gson gson = new Gson();
                if (mJSONArray != null) {
                    for (int i = 0; i < mJSONArray.length(); i++) {
                        JSONObject jsonObject = mJSONArray.getJSONObject(i);
                        DisplayVo vo = gson.fromJson(jsonObject.toString(), DisplayVo.class);
                        // Type 1 entries are left out of this grid.
                        if (vo.getType() != 1) {
                            votestlist.add(vo);
                        }
                    }
                    // When the array exists, the adapter is replaced even if every entry was
                    // filtered out, which leaves an empty grid.
                    mShopAdapter = getShopAdapter(votestlist);
                    mGridView.setAdapter(mShopAdapter);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFail(String failMsg) {

        }
    };

    private void saveShow() {
        // Same lazy create-and-show pattern as the setting screen, so repeated saves do not stack
        // dialogs.
        if (mProdialog == null) {
            mProdialog = new ProgressDialog(this, "加载中...");
        }
        if (!mProdialog.isShowing()) {
            mProdialog.show();
        }
        SaveMyShowHttp mSaveMyShowHttp = new SaveMyShowHttp(this, new OnCallBackListener() {
            @Override
            public void onSuccess(Object o) {
                if (mProdialog != null && mProdialog.isShowing()) {
                    mProdialog.dismiss();
                }
                // On success the stored "key_textlib_local" value is reset to an empty string
                // before returning.
                SPUtils.put(CallShowShopAc.this, "key_textlib_local", "");
                Toast.makeText(CallShowShopAc.this, "回铃秀设置成功!", Toast.LENGTH_SHORT).show();
                Intent mIntent = new Intent(CallShowShopAc.this, CallShowSettingAc.class);
                // Clear-top removes the activities stacked above an existing CallShowSettingAc, so
                // back does not return to the shop.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);
            }

            @Override
            public void onFail(String failMsg) {
                if (mProdialog != null && mProdialog.isShowing()) {
                    mProdialog.dismiss();
                }
                // The server message is appended to the fixed failure text, even when it is empty.
                Toast.makeText(CallShowShopAc.this, "回铃秀设置失败!" + failMsg, Toast.LENGTH_SHORT).show();
            }
        });
        mSaveMyShowHttp.runThread();
    }

    @Override
    protected void onMineLayoutClicked() {
        if (mFrom == 1) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            super.onMineLayoutClicked();
        }
    }
}
