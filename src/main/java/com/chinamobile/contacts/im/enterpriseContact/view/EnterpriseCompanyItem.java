package com.chinamobile.contacts.im.enterpriseContact.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.enterpriseContact.model.DeptInfo;

/**
 * 企业组织组item
 */
public class EnterpriseCompanyItem extends RelativeLayout {

    private TextView nameText;
    private ImageView avatarView;

    public EnterpriseCompanyItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // Child views exist only after inflation finishes, so the lookups in initViews cannot run
        // in the constructor.
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        this.nameText = (TextView) findViewById(R.id.remote_name);
        this.avatarView = (ImageView) findViewById(R.id.contact_icon);
    }


    /**
     * Shows the company name as the row title (the code is the company id); num 0 selects the
     * first default head icon, any other value the second.
     */
    public void bind(DeptInfo deptInfo,int num) {

        // A null name is shown as an empty string so a recycled row never keeps an old title.
        nameText.setText(deptInfo.getName() == null ? "" : deptInfo.getName());

        if( num == 0){
            avatarView.setImageResource(R.drawable.default_company_head_icon1);
        }else{
            avatarView.setImageResource(R.drawable.default_company_head_icon2);
        }


    }


}
