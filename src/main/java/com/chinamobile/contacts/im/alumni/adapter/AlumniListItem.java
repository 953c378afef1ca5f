/*
 * Renders one alumni card as a list row with icon, name, first phone number and a check box tied
 * to the card's selection state. onFinishInflate finds the child views and attaches a
 * CheckChangeListener, so bindCard can only run after inflation. bindCard fills the row,
 * highlighting the first occurrence of a search string in the name and number. The listener writes
 * box changes into whichever card is bound at that moment, and notifyCheckChanged drives it from
 * code.
 */
package com.chinamobile.contacts.im.alumni.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.alumni.model.AlumniCard;

public class AlumniListItem extends RelativeLayout implements View.OnClickListener {

    private ImageView iconView;
    private TextView nameView;
    private TextView numberView;
    CheckBox checkBox;
    AlumniCard card;

    CompoundButton.OnCheckedChangeListener checkedListener;

    public AlumniListItem(Context context) {
        this(context, null);
    }

    public AlumniListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconView = (ImageView) this.findViewById(R.id.icon);
        nameView = (TextView) this.findViewById(R.id.name);
        numberView = (TextView) this.findViewById(R.id.number);
        checkBox = (CheckBox) this.findViewById(R.id.check_box);
        checkedListener = new CheckChangeListener(this);
        checkBox.setOnCheckedChangeListener(checkedListener);
    }

    /**
     * Flips the selection: a card in state 1 is set to 0 and its box unchecked, any other state
     * becomes 1 and checked. A card must already be bound.
     */
    public void notifyCheckChanged() {
        checkedListener.onCheckedChanged(checkBox, !(card.getState() == 1));
    }

    /**
     * isChecbox is passed straight to setVisibility, so it must be a View visibility constant; str
     * must be non-null, and empty means no search highlight.
     */
    public final void bindCard(Context context, AlumniCard card,
            AlumniListAdapter adapter, int isChecbox, int drawableId, String str) {
        // Rows are reused, so both texts are cleared before a card without phones could leave the
        // previous number showing.
        nameView.setText("");
        numberView.setText("");

        // The card is assigned before setChecked, so the listener fired by a box change writes the
        // state into this card, not the previous one.
        this.card = card;

        checkBox.setVisibility(isChecbox);
        int color = this.getResources().getColor(R.color.contact_list_resutl_high_light);
        if (this.card.getState() == 1) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        if (iconView != null) {
            iconView.setImageResource(headIconFor(drawableId));
        }

        if (str.length() == 0) {
            nameView.setText(this.card.getName());
            if (this.card.getTel() != null && this.card.getTel().size() > 0) {
                numberView.setText((CharSequence) this.card.getTel().get(0));
            }

        } else {
            String nameStr = card.getName();
            // Case-sensitive match of the first occurrence: name "Zhang Wei" with str "Wei" gives
            // index 6 and colors characters 6 to 9.
            int index = nameStr.indexOf((str));
            if (index != -1) {
                SpannableString nameSpan = new SpannableString(nameStr);
                ForegroundColorSpan fcs = new ForegroundColorSpan(color);
                nameSpan.setSpan(fcs, index, index + str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                nameView.setText(nameSpan);
            } else {
                nameView.setText(nameStr);
            }

            // Only the first phone number is shown or highlighted; the rest of the list is
            // ignored.
            if (card.getTel() != null && card.getTel().size() > 0) {
                String phone = card.getTel().get(0);
                index = phone.indexOf((str));
                if (index != -1) {
                    SpannableString nameSpan = new SpannableString(phone);
                    ForegroundColorSpan fcs = new ForegroundColorSpan(color);
                    nameSpan.setSpan(fcs, index, index + str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    numberView.setText(nameSpan);
                } else {
                    numberView.setText((CharSequence) card.getTel().get(0));
                }
            }

        }
    }

    public final void reset() {
    }

    @Override
    public void onClick(View v) {
    }


    /** Keeps the card's selection (state 1 picked, 0 not) in step with its check box. */
    static class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
        private final AlumniListItem item;

        CheckChangeListener(AlumniListItem item) {
            this.item = item;
        }

        /**
         * Returns early while no card is bound. When the box itself fires this, isChecked already
         * matches it, so setChecked isn't called again; the check matters only for direct calls
         * such as notifyCheckChanged.
         */
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            if (item.card == null) {
                return;
            }
            item.card.setState(isChecked ? 1 : 0);
            if (button.isChecked() != isChecked) {
                button.setChecked(isChecked);
            }
        }
    }

    /** The default head icons of the contact list, one of four colors chosen by the id. */
    private static int headIconFor(int id) {
        // Java's remainder keeps the sign, so ids 5 → blue, 8 → default, and any negative id such
        // as -1 gives -1 and falls to the default icon.
        switch (id % 4) {
            case 1:
                return R.drawable.contact_head_icon_blue;
            case 2:
                return R.drawable.contact_head_icon_green;
            case 3:
                return R.drawable.contact_head_icon_yellow;
            default:
                return R.drawable.default_contact_head_icon;
        }
    }
}
