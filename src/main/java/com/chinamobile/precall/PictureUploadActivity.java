package com.chinamobile.precall;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.chinamobile.precall.common.OnCallBackListener;
import com.chinamobile.precall.entity.DisplayVo;
import com.chinamobile.precall.netReq.UploadMinePhotoHttp;
import com.chinamobile.precall.utils.DisplayVoCache;
import com.google.gson.Gson;

/**
 * Uploads the picture the user picked (extra key_picture_path) to "my" show library and adds the
 * returned show to the picked shows, then returns RESULT_OK to the editor (DragCallShowAc).
 */
public class PictureUploadActivity extends Activity {

    private String picturePath;
    private EditText nameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.precall_picture_upload);
        picturePath = getIntent().getStringExtra("key_picture_path");
        nameEdit = (EditText) findViewById(R.id.precall_picture_title_edt);
        Glide.with(this).load(picturePath).into((ImageView) findViewById(R.id.img));
        findViewById(R.id.precall_back_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });
    }

    private void upload() {
        if (TextUtils.isEmpty(picturePath)) {
            finish();
            return;
        }
        final String name = nameEdit.getText().toString().trim();
        final UploadMinePhotoHttp http = new UploadMinePhotoHttp(this, Uri.parse(picturePath), new OnCallBackListener() {
            @Override
            public void onSuccess(final Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DisplayVo vo = new Gson().fromJson((String) data, DisplayVo.class);
                        if (vo != null && !TextUtils.isEmpty(name)) {
                            vo.setName(name);
                        }
                        DisplayVoCache.getInstance().add(vo);
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }

            @Override
            public void onFail(final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PictureUploadActivity.this, "上传失败:" + message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                http.runMainThread();
            }
        }).start();
    }
}
