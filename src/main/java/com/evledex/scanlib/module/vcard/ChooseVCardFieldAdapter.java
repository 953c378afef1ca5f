/*
 * Lists vCard fields and returns the one the user taps to the hosting activity as its result.
 * RecyclerView's onCreateViewHolder and onBindViewHolder hand off to createHolder and
 * bindViewHolder, which inflate the item layout and fill its single text view. A tap on a labelled
 * row puts that VCardField into the result intent under the "field" key, sets RESULT_OK and
 * finishes the activity, so the caller gets the field in its activity-result callback.
 */
package com.evledex.scanlib.module.vcard;

import android.app.Activity;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.evledex.scanlib.R;

import java.util.List;

public class ChooseVCardFieldAdapter extends RecyclerView.Adapter {
    private ChooseVCardFieldActivity activity;
    private List<VCardField> fields;

    public ChooseVCardFieldAdapter(ChooseVCardFieldActivity activity, List<VCardField> fields) {
        this.activity = activity;
        this.fields = fields;
    }

    public ChooseFieldViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sc_choose_vcard_field_item, parent, false);
        ChooseFieldViewHolder holder = new ChooseFieldViewHolder(view);
        return holder;
    }

    /**
     * Rows whose item is null are not bound at all. Rows with an empty label get neither text nor
     * a click listener, so the user cannot choose them.
     */
    public void bindViewHolder(final ChooseFieldViewHolder holder, int position) {
        final VCardField item = this.fields.get(position);
        if (item == null) {
            return;
        }
        if (!TextUtils.isEmpty(item.getLabel())) {
            holder.textView.setText(item.getLabel());

            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    Intent intent = new Intent();
                    // The field object itself becomes the extra, so putExtra only accepts it if
                    // VCardField is Serializable or Parcelable.
                    intent.putExtra("field", item);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty here, but bindViewHolder reads the list without a null
        // check.
        if (this.fields == null) {
            return 0;
        }
        return this.fields.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // This cast is safe to rely on because onCreateViewHolder always returns a
        // ChooseFieldViewHolder.
        bindViewHolder((ChooseFieldViewHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    static class ChooseFieldViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        public ChooseFieldViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_field);
        }

    }
}
