/*
 * Connects AsyncFilter to a ListSource. The worker thread calls query for each constraint and
 * wraps the returned list and its size. The result thread resets the source, then publishes the
 * list unless this filter's flag is set.
 */
package com.chinamobile.contacts.im.call.calllog;

import java.util.List;

public class ListFilter extends AsyncFilter {
    ListFilter.ListSource source;
    /**
     * The two overrides below read and write only this field, not the base class flag.
     */
    private boolean enabled = false;

    public ListFilter(ListFilter.ListSource source) {
        this.source = source;
    }

    @Override
    public boolean getEnabled() {
        return this.enabled;
    }

    @Override
    public void setEnabled2(boolean flag) {
        this.enabled = flag;
    }

    @Override
    protected AsyncFilter.FilterResults performFiltering2(CharSequence constraint) {
        // A null list becomes count 0 with null values, so publish may receive null.
        List<?> l = this.source.query(constraint);
        AsyncFilter.FilterResults r = new AsyncFilter.FilterResults();
        if(l != null) {
            r.count = l.size();
            r.values = l;
        } else {
            r.count = 0;
            r.values = null;
        }

        return r;
    }

    @Override
    protected void publishResults(CharSequence constraint, AsyncFilter.FilterResults results) {
        // Reset runs even when the results are then held back.
        this.source.reset();
        if(this.getEnabled()) {
            return;
        }

        this.source.publish((List)results.values);
        if(results.values != null) {
            Object values = results.values;
        }

    }

    public interface ListSource {
        List<?> query(CharSequence constraint);

        List<?> reset();

        void publish(List<?> items);
    }
}
