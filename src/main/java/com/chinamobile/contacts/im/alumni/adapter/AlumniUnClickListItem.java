package com.chinamobile.contacts.im.alumni.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.alumni.model.AlumniCard;

/** Row of a card list that only shows the card (name and number), as AlumniUnClickListAdapter binds it. */
public class AlumniUnClickListItem extends RelativeLayout {

    private TextView nameView;
    private TextView numberView;

    public AlumniUnClickListItem(Context context) {
        this(context, null);
    }

    public AlumniUnClickListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameView = (TextView) findViewById(R.id.unclick_name);
        numberView = (TextView) findViewById(R.id.unclick_number);
    }

    public void bind(Context context, AlumniCard card, AlumniUnClickListAdapter adapter) {
        nameView.setText(card.getName());
        numberView.setText(card.getNumber());
    }

    public void unbind() {
        nameView.setText("");
        numberView.setText("");
    }
}
