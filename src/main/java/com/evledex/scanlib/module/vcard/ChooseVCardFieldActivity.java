/*
 * Shows a list of vCard fields handed in by the caller so one can be picked, and is opened for a
 * result with request code 101. start puts the list into the "field" extra. onCreate sets the
 * layout, then initViews wires the title, the cancel button and a vertical list with dividers.
 * loadFields then reads the extra back and gives it to ChooseVCardFieldAdapter. initViews must run
 * first, because loadFields sets the adapter on the RecyclerView that initViews looks up.
 */
package com.evledex.scanlib.module.vcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evledex.scanlib.R;
import com.evledex.scanlib.activity.BaseActivity;
import com.evledex.scanlib.util.ViewUtil;
import com.evledex.scanlib.view.decoration.ColorDividerDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择要添加的字段
 */
public class ChooseVCardFieldActivity extends BaseActivity {

    private TextView cancelButton;
    private TextView titleView;

    private RecyclerView fieldList;

    private List<VCardField> fields;

    private void initViews() {

        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        titleView = (TextView) findViewById(R.id.tv_title);
        fieldList = (RecyclerView) findViewById(R.id.rw_fields);

        titleView.setText(R.string.sc_choose_field_title);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fieldList.setLayoutManager(new LinearLayoutManager(this));
        // The 0.5 dp divider thickness is converted to pixels and cast to int, so any fractional
        // pixel is dropped.
        fieldList.addItemDecoration(new ColorDividerDecoration(getResources().getColor(R.color.sc_gray_dedede),
                (int) ViewUtil.dpToPx(this, 0.5f), true));
    }

    /**
     * 选择可以进行添加的字段
     *
     * @param context     上下文
     * @param fieldsToAdd 当前联系人可以添加的字段
     */
    public static void start(Activity context, ArrayList<VCardField> fieldsToAdd) {
        Intent intent = new Intent(context, ChooseVCardFieldActivity.class);
        intent.putParcelableArrayListExtra("field", fieldsToAdd);
        // Request code 101 is the value ShowAndEditVCardActivity.onActivityResult checks before it
        // reads a picked field, so the two must stay equal.
        context.startActivityForResult(intent, 101);
    }

    private void loadFields() {

        //没有数据，就创建一个
        fields = getIntent().getParcelableArrayListExtra("field");
        // Both a missing extra and an empty list end up as a fresh empty list, so the adapter
        // never receives null.
        if(fields == null || fields.isEmpty()){
            fields = new ArrayList<>();
        }

        fieldList.setAdapter(new ChooseVCardFieldAdapter(this, fields));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sc_activity_choose_vcard_field);

        initViews();
        loadFields();
    }

}
