/*
 * Lists hang-up card templates for the logged-in number and saves the one the user picked when
 * they leave. onCreate builds the title and the list, then requests the templates with
 * CardGetMatListHttp. onCallBackListener parses the reply's "data" array with Gson into
 * HandupCardTemplateEntity objects and gives them to HandUpCardAdapter. On back, a positive
 * selected card id from the adapter is sent through CardSaveSettingHttp just before the activity
 * closes, without waiting for the reply.
 */
package com.chinamobile.precall;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.chinamobile.precall.adapter.HandUpCardAdapter;
import com.chinamobile.precall.common.OnCallBackListener;
import com.chinamobile.precall.entity.HandupCardTemplateEntity;
import com.chinamobile.precall.netReq.CardGetMatListHttp;
import com.chinamobile.precall.netReq.CardSaveSettingHttp;
import com.chinamobile.precall.utils.ApplicationUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * <br>Description: 挂断名片设置
 * </p>
 */
public class HandUpCardSettingAc extends FragmentActivity implements View.OnClickListener {

    private ListView handupList;
    private static String TAG = "HandUpCardSettingAc";
    private HandUpCardAdapter handUpCardAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.precall_handupcard_setting);
        initTitle();
        initView();

        String mobileByLogin = ApplicationUtils.getMobileByLogin(this);
        // initView must run first, because the reply is written into handUpCardAdapter.
        new CardGetMatListHttp(this, mobileByLogin, onCallBackListener).runThread();
    }

    private void initTitle(){
        findViewById(R.id.precall_common_title_mine_layout).setVisibility(View.GONE);

        findViewById(R.id.precall_back_area).setVisibility(View.VISIBLE);
        findViewById(R.id.precall_back_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing through onBackPressed means the title back button also triggers the save
                // step.
                onBackPressed();
            }
        });
        TextView title_tv = (TextView) findViewById(R.id.precall_title_tv);
        title_tv.setText("电后名片");
        TextView title_right = (TextView) findViewById(R.id.precall_title_right_tv);
        // INVISIBLE hides the right-hand text but keeps its space in the title layout, unlike
        // GONE.
        title_right.setVisibility(View.INVISIBLE);
    }

    private void initView() {
        handupList = (ListView) findViewById(R.id.handupcard_list);
        handUpCardAdapter = new HandUpCardAdapter(this);
        handupList.setAdapter(handUpCardAdapter);
    }

    @Override
    public void onClick(View v) {
    }

    OnCallBackListener onCallBackListener = new OnCallBackListener() {
        @Override
        public void onSuccess(Object data) {
            // A null reply is ignored. Any other reply is cast to String and must hold a JSON
            // object.
            if(data == null){
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject((String) data);
                // optJSONArray gives null when "data" is missing or is not an array, and the list
                // then stays as it is. For example, a "data" array of two objects yields two
                // entities.
                JSONArray array = jsonObject.optJSONArray("data");
                Gson gson = new Gson();
                if(array != null){
                    List<HandupCardTemplateEntity> handupCardTemplateEntities = new ArrayList<>();
                    for (int i=0; i< array.length(); i++){
                        HandupCardTemplateEntity defaultEntity = gson.fromJson(array.getJSONObject(i).toString(), HandupCardTemplateEntity.class);
                        handupCardTemplateEntities.add(defaultEntity);
                    }

                    handUpCardAdapter.addDataNoChanged(handupCardTemplateEntities);
                    handUpCardAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFail(String e) {

        }
    };



    private void saveTemplateSetting(int cardId){
        String mobileByLogin = ApplicationUtils.getMobileByLogin(this);
        // Success is silent; only a failure shows a toast.
        new CardSaveSettingHttp(this, mobileByLogin, cardId, new OnCallBackListener() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onFail(String e) {
                Toast.makeText(HandUpCardSettingAc.this, "设置失败", Toast.LENGTH_SHORT).show();
            }
        }).runThread();
    }

    @Override
    public void onBackPressed() {
        int selectedCardId = handUpCardAdapter.getSelectedCardId();
        // A selected id of 0 or less is treated as no selection, and nothing is saved.
        if(selectedCardId > 0){
            saveTemplateSetting(selectedCardId);
        }
        // The activity closes right after the save request starts, so the request's reply arrives
        // after the screen has gone.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
