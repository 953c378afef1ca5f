/*
 * Shows a contact passed in as a ContactInfo extra, with an editable name header above a list of
 * field rows, and lets more fields be added. loadContact turns the contact into fieldList through
 * VCardFieldHelper and shows it with EditVCardAdapter, using the inflated header and footer.
 * Tapping the footer rebuilds the contact from the current fields and name, asks the helper which
 * fields can still be added, and opens ChooseVCardFieldActivity with them. onActivityResult
 * appends the returned field to fieldList and refreshes the adapter. presenter is created before
 * initViews and loadContact because both depend on it.
 */
package com.evledex.scanlib.module.vcard;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evledex.scanlib.R;
import com.evledex.scanlib.activity.BaseActivity;
import com.evledex.scanlib.data.bean.ContactInfo;
import com.evledex.scanlib.util.Logger2;
import com.evledex.scanlib.view.decoration.ContactDividerDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示并编辑联系人信息
 */
public class ShowAndEditVCardActivity extends BaseActivity {

    private ImageView backIcon;
    private TextView titleView;
    private TextView moreView;
    private RecyclerView contactList;
    /**
     * Inflated but not attached to the list; the adapter places it as the first row, and it holds
     * the avatar letter and the name editor.
     */
    private View headView;
    private TextView nameFirstChar;
    private EditText nameEdit;
    /**
     * The "add field" row, given to the adapter as the last row.
     */
    private View footView;

    //联系人全部信息
    private ContactInfo contact;
    //操作联系人信息
    private VCardFieldHelper presenter;
    //列表适配器
    private EditVCardAdapter adapter;
    //数据源
    private List<VCardField> fieldList = new ArrayList<>();

    private void initViews() {
        initTitleBar();

        contactList = (RecyclerView) findViewById(R.id.rw_contact);
        contactList.setLayoutManager(new LinearLayoutManager(this));
        contactList.addItemDecoration(new ContactDividerDecoration(this));

        // Header and footer are inflated before loadContact, which writes into nameEdit and hands
        // both views to the adapter.
        addHeaderView(contactList);
        addFooterView(contactList);
    }

    private void addHeaderView(ViewGroup parent) {
        // Inflating against parent with attachToRoot false gives the view the list's layout params
        // without adding it to the list.
        headView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sc_show_edit_vcard_headview, parent, false);
        nameFirstChar = (TextView) headView.findViewById(R.id.tv_name_first_char);
        nameEdit = (EditText) headView.findViewById(R.id.edit_name);
    }

    private void initTitleBar() {
        backIcon = (ImageView) findViewById(R.id.img_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        moreView = (TextView) findViewById(R.id.tv_more);

        titleView.setText(R.string.sc_show_edit_vcard_title);
        moreView.setText(R.string.sc_show_edit_vcard_more);

        ((View) backIcon.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //更多按钮暂无操作
        ((View) moreView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void addFooterView(ViewGroup parent) {
        footView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sc_show_edit_vcard_footview, parent, false);
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存修改
                updateContactName();

                //获取可以添加的字段
                ArrayList<VCardField> addFields = presenter.getAddableFields(fieldList);
                // When the helper returns null or an empty list, the picker is not opened and only
                // a log line is written.
                if (addFields != null && addFields.size() > 0) {
                    ChooseVCardFieldActivity.start(ShowAndEditVCardActivity.this, addFields);
                } else {
                    Logger2.info("字段数量已经达到最大数量");
                }
            }
        });
    }

    private void loadContact() {
        Intent intent = this.getIntent();
        contact = intent.getParcelableExtra("ContactInfo");

        if (contact == null) {
            contact = new ContactInfo();
        }

        //处理头像首字母
        String name = "";
        // Same avatar rule as the card screen: an empty name leaves the letter blank, otherwise
        // the first char of the name is shown.
        if (TextUtils.isEmpty(contact.getName())) {
            nameEdit.setText("");
        } else {
            nameEdit.setText(contact.getName());
            name = String.valueOf(contact.getName().charAt(0));
        }
        nameFirstChar.setText(name);
        nameFirstChar.setFocusableInTouchMode(true);//去掉EditText中Focus导致的跳到头像TextView的问题

        //先进行字段填充
        presenter.fillFields(contact, fieldList);

        //构造适配器
        adapter = new EditVCardAdapter(fieldList);
        adapter.setHeaderView(headView);
        adapter.setFooterView(footView);
        contactList.setAdapter(adapter);
    }

    /**
     * 在转到字段选择页面前先更新联系人信息和姓名
     */
    private void updateContactName() {
        // Rebuilds contact from the rows as currently edited, and an empty name field is stored as
        // null rather than "".
        contact = presenter.buildContact(fieldList);
        contact.setName(TextUtils.isEmpty(nameEdit.getText()) ? null : nameEdit.getText().toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returning with no data, e.g. after the picker's cancel button calls finish without
        // setting a result, is ignored.
        if (data == null) {
            return;
        }

        //添加字段
        if (requestCode == 101 && resultCode == RESULT_OK) {
            VCardField field = data.getParcelableExtra("field");
            // The picked field is appended to the same list the adapter holds, so updateFields and
            // notifyDataSetChanged redraw every row, including the header and footer.
            fieldList.add(field);
            //更新字段列表
            presenter.updateFields(fieldList);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sc_activity_show_and_edit_vcard);

        presenter = new VCardFieldHelper(this);

        initViews();
        loadContact();
    }
}
