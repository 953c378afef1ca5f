/*
 * Shows editable vCard fields as data rows between the header and footer rows handled by
 * HeaderFooterAdapter. Each row shows a field's label and value, and a TextWatcher writes every
 * edit straight back into its VCardField, so the list passed in is the live model the caller reads
 * later. Tapping the delete icon opens the row's swipe menu. That menu's delete button removes the
 * field from the list and notifies the adapter, using getDataPosition to turn an adapter position
 * into a list index.
 */
package com.evledex.scanlib.module.vcard;

import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.evledex.scanlib.R;
import com.evledex.scanlib.util.ViewUtil;
import com.evledex.scanlib.view.ScanSwipeMenuLayout;
import com.evledex.scanlib.view.adapter.HeaderFooterAdapter;

import java.util.ArrayList;
import java.util.List;

public class EditVCardAdapter extends HeaderFooterAdapter<EditVCardAdapter.EditVCardViewHolder> {
    private List<VCardField> fields = new ArrayList<>();

    public EditVCardAdapter(List<VCardField> data) {
        this.fields = data;
    }

    @Override
    public int getDataCount() {
        if (this.fields == null) {
            return 0;
        }
        return fields.size();
    }

    @Override
    public int getDataItemViewType(int rowIndex) {
        // Each data row reports its own index as its view type, so rows at different indexes never
        // share a type.
        return rowIndex;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sc_show_edit_vcard_item, parent, false);
        return new EditVCardViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(final EditVCardViewHolder holder, int position) {
        final VCardField item = fields.get(position);
        if (item == null) {
            return;
        }

        // A recycled holder still carries the watcher of the field it showed before. That watcher,
        // kept in the view's tag, is detached first; otherwise the setText below would write this
        // item's value into the old field.
        if (holder.valueEdit.getTag() != null && holder.valueEdit.getTag() instanceof TextWatcher) {
            holder.valueEdit.removeTextChangedListener((TextWatcher) holder.valueEdit.getTag());
            holder.valueEdit.setTag(null);
        }

        holder.typeText.setText(!TextUtils.isEmpty(item.getLabel()) ? item.getLabel() : "");
        holder.valueEdit.setText(!TextUtils.isEmpty(item.getValue()) ? item.getValue() : "");
        holder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (holder.itemView instanceof ScanSwipeMenuLayout) {
                    ((ScanSwipeMenuLayout) holder.itemView).openMenu();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // The position is read at click time rather than captured at bind time, because
                // earlier removals shift the rows. It is an adapter position that counts header
                // rows, so getDataPosition turns it into the list index.
                int position = holder.getLayoutPosition();
                fields.remove(getDataPosition(position));
                notifyItemRemoved(position);

                //如果移除的是最后一个，忽略
                if (position != getItemCount() - getFooterCount()) {
                    // Rebinds the rows from the removed position up to the footer so their new
                    // positions are refreshed. For example, with 1 footer row and 5 items left,
                    // removing at position 2 refreshes 5 - 2 - 1 = 2 rows.
                    notifyItemRangeChanged(position, getItemCount() - position - getFooterCount());
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every keystroke updates the bound field in place; nothing else copies the edited
                // text back.
                item.setValue(s.toString());
            }
        };
        holder.valueEdit.addTextChangedListener(watcher);
        // Storing the watcher in the tag is what lets the next bind of this holder find and remove
        // it.
        holder.valueEdit.setTag(watcher);

        holder.valueEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While ViewUtil.canScroll reports that the value box can scroll, the parent is
                // told not to intercept touches, so a drag scrolls the text instead of the list.
                // On ACTION_UP interception is allowed again. Returning false keeps the EditText's
                // normal handling of cursor and focus.
                if (v.getId() == R.id.edit_value && ViewUtil.canScroll(holder.valueEdit)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
    }

    static class EditVCardViewHolder extends RecyclerView.ViewHolder {
        ImageView deleteImage;
        TextView typeText;
        EditText valueEdit;
        Button deleteButton;

        EditVCardViewHolder(View view) {
            super(view);
            deleteImage = (ImageView) view.findViewById(R.id.img_delete);
            typeText = (TextView) view.findViewById(R.id.tv_type);
            valueEdit = (EditText) view.findViewById(R.id.edit_value);
            deleteButton = (Button) view.findViewById(R.id.btn_delete);
        }
    }

}
