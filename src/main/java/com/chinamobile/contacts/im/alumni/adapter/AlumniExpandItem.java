/*
 * Row view that looks up its name, number and check box children once its layout is inflated, then
 * fills them from an AlumniCard each time bindCard is called.
 */
package com.chinamobile.contacts.im.alumni.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.alumni.model.AlumniCard;

/**
 * Row view for the card chooser; bindCard shows name, number and the checked state.
 */
public class AlumniExpandItem extends RelativeLayout implements View.OnClickListener {

    private ImageView iconView;
    private TextView nameView;
    private TextView numberView;
    private CheckBox checkBox;

    public AlumniExpandItem(Context context) {
        this(context, null);
    }

    public AlumniExpandItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The child lookups happen here rather than in the constructors, so bindCard must only run
     * after inflation finishes, or the view fields are still null.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconView = (ImageView) this.findViewById(R.id.expand_icon);
        nameView = (TextView) this.findViewById(R.id.expand_name);
        numberView = (TextView) this.findViewById(R.id.expand_number);
        checkBox = (CheckBox) this.findViewById(R.id.expand_check_box);
    }

    public final void bindCard(Context context, AlumniCard card,
            AlumniExpandInfoAdapter adapter,int position) {
        // State 1 means checked; anything else unchecks, so recycled rows never keep a stale tick.
        if(card.getState() == 1){
            checkBox.setChecked(true);
        }else{
            checkBox.setChecked(false);
        }
        // Both texts are overwritten on every bind, so a recycled row shows only the current
        // card's values.
        nameView.setText(card.getName());
        numberView.setText(card.getNumber());
    }

    @Override
    public void onClick(View v) {
    }

}
