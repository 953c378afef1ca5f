/*
 * Runs a query through a client callback, wraps the returned list and its size in FilterResults,
 * and on publish gives that list to the client as its new data source unless the no2update flag is
 * set.
 */
package com.chinamobile.contacts.im.call.adapter;

import java.util.List;

public class CursorFilter extends Filter {

	CursorFilterClient mClient;
    private boolean no2update = false;

    public interface CursorFilterClient {
        List<?> runQueryOnBackgroundThread(CharSequence constraint);
        List<?> getDataSource();
        void changeDataSource(List<?> dataSource);
    }

    public CursorFilter(CursorFilterClient client) {
        mClient = client;
    }

    @Override
    public boolean isNo2update() {
        return no2update;
    }

    @Override
    public void setNo2update(boolean no2update) {
        this.no2update = no2update;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        List<?> data = mClient.runQueryOnBackgroundThread(constraint);
        FilterResults results = new FilterResults();

        // A null query result becomes count 0 and null values, and publishing that sets the
        // client's data source to null.
        if (data != null) {
            results.count = data.size();
            results.values = data;
        } else {
            results.count = 0;
            results.values = null;
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        List<?> oldData = mClient.getDataSource();
        // While no2update is true, published results are dropped and the client keeps its current
        // list.
        if (!isNo2update()) {
            mClient.changeDataSource((List<?>) results.values);
            if (results.values != null && results.values != oldData) {

            }
        }
    }
}
