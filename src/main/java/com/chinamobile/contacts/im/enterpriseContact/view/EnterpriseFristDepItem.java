/*
 * Binds a top-level organization entry into a two-line row, with the full name on top and the
 * position underneath.
 */
package com.chinamobile.contacts.im.enterpriseContact.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.enterpriseContact.model.EnterpriseInfo;

/**
 * 首次顶层组织组
 */
public class EnterpriseFristDepItem extends RelativeLayout {

    private TextView nameView;
    private TextView companyView;

    public EnterpriseFristDepItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        this.nameView = (TextView) findViewById(R.id.remote_name);
        this.companyView = (TextView) findViewById(R.id.remote_company_name);
    }


    public void bind(EnterpriseInfo item) {

        // A null value becomes an empty string, so a reused row never shows stale text.
        nameView.setText(item.getFullName() == null ? "" : item.getFullName());
        companyView.setText(item.getPosition() == null ? "" : item.getPosition());

    }


}
