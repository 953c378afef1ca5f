/*
 * Applies query and network outcomes to the activity's views and paging state. Message 1 carries a
 * SearchEntity: a full page of pageSize items keeps the footer and hasMore, a shorter non-empty
 * page ends paging, and an empty page only removes the footer. Messages 2 and 3 report a failed
 * request and message 5 a missing network. Each failure path hides the spinner, shows the reload
 * view on the first page and clears the loading flag.
 */
package com.velroto.superyellowpage.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.velroto.superyellowpage.entity.SearchEntity;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;

final class ResultHandler extends Handler {
    final NearlyListActivity activity;
    ResultHandler(NearlyListActivity nearlyListActivity) {
        activity=nearlyListActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Drops results that arrive after the activity starts finishing, so no view of a closing
        // screen is touched.
        if (activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case 1:
                if (activity.loadingView.getVisibility() == View.VISIBLE) {
                    activity.loadingView.setVisibility(View.GONE);
                }
                if (activity.reloadView.getVisibility() == View.VISIBLE) {
                    activity.reloadView.setVisibility(View.GONE);
                }
                if (activity.noResultsView.getVisibility() == View.VISIBLE) {
                    activity.noResultsView.setVisibility(View.GONE);
                }
                // Cleared before any early return, so the next scroll can start a load.
                activity.loading = false;
                if (activity.keyword == null || activity.keyword.length() > 0) {
                    SearchEntity result = (SearchEntity) msg.obj;
                    // A null result, or an error status on the first page, shows the reload view.
                    // On later pages an error status falls through and is handled by merchant
                    // count.
                    if (result == null) {
                        activity.reloadView.setVisibility(View.VISIBLE);
                        return;
                    }
                    if (result.status > 0 && activity.stepIndex == 0) {
                        activity.reloadView.setVisibility(View.VISIBLE);
                        return;
                    }
                    // 清空之前的所有数据
                    if (activity.stepIndex == 0 && activity.shopItems!=null) {
                        // Offset 0 means a fresh first page, so earlier items are replaced rather
                        // than appended.
                        activity.shopItems.clear();
                    }
                    // Exactly pageSize items, e.g. 20 of 20, suggests another page exists; 12
                    // items would go to the next branch and end paging.
                    if (result.merchantList != null
                            && result.merchantList.size() == activity.pageSize && activity.shopItems!=null) { // 有更多
                        activity.shopItems.addAll(result.merchantList);
                        activity.loadMoreText.setText(VelrotoResourceMap.getStringId(activity
                                .getApplicationContext(), "velroto_superyellowpage_load_more_data"));
                        activity.hasMore = true;
                        // The footer is added only once, and before setAdapter, since older
                        // ListView versions accept footers only before an adapter is set.
                        if (activity.listView.getFooterViewsCount() == 0
                                && activity.shopItems.size() > 0) {
                            // 才是真正有数据
                            activity.listView.addFooterView(activity.footerView);
                            activity.listView.setAdapter(activity.adapter);
                        }
                        activity.adapter.notifyDataSetChanged();
                        if (activity.stepIndex == 0) { // 第一次到达数据
                            activity.listView.setSelection(0);
                        }
                    } else if (result.merchantList != null
                            && result.merchantList.size() > 0 && activity.shopItems!=null) { // 以全部加载完或返回少数数据
                        // A short page is appended and the footer removed, so scrolling can no
                        // longer reach the footer and ask for more.
                        activity.shopItems.addAll(result.merchantList);
                        if (activity.listView.getFooterViewsCount() > 0) {
                            activity.listView.removeFooterView(activity.footerView);
                        }
                        activity.hasMore = false;
                        if (activity.stepIndex == 0) {
                            // setAdapter runs here only for the first page; a later short page
                            // reuses the adapter already attached.
                            activity.listView.setAdapter(activity.adapter);
                        }
                        activity.adapter.notifyDataSetChanged();
                        if (activity.stepIndex == 0) { // 第一次到达数据
                            activity.listView.setSelection(0);
                        }
                    } else { // 返回为0
                        if (activity.listView.getFooterViewsCount() > 0) {
                            activity.listView.removeFooterView(activity.footerView);
                        }
                        activity.hasMore = false;
                    }

                    activity.loadProgress.setVisibility(View.GONE);
                    // An empty list after any of the branches shows the no-results view instead of
                    // the footer.
                    if (activity.shopItems.size() == 0) {
                        activity.noResultsView.setVisibility(View.VISIBLE);
                        if (activity.listView.getFooterViewsCount() > 0) {
                            activity.listView.removeFooterView(activity.footerView);
                        }

                    } else {
                        activity.noResultsView.setVisibility(View.GONE);
                    }
                }
                break;
            case 5: // 无网络操作
                Toast.makeText(activity.getApplicationContext(), VelrotoResourceMap.getStringId(activity.getApplicationContext(),
                        "velroto_superyellowpage_network_not_available"), Toast.LENGTH_LONG).show();
                // Reload is offered only when nothing has loaded yet; on later pages the footer
                // text reports the missing network instead.
                if (activity.stepIndex == 0) {
                    activity.reloadView.setVisibility(View.VISIBLE);
                }
                if (activity.loadingView.getVisibility() == View.VISIBLE) {
                    activity.loadingView.setVisibility(View.GONE);
                }
                if (activity.noResultsView.getVisibility() == View.VISIBLE) {
                    activity.noResultsView.setVisibility(View.GONE);
                }
                activity.loadMoreText.setText(VelrotoResourceMap.getStringId(activity
                        .getApplicationContext(), "velroto_superyellowpage_network_not_available"));
                activity.loadProgress.setVisibility(View.GONE);
                activity.loading = false;
                break;
            case 2:
            case 3:
                if (activity.loadingView.getVisibility() == View.VISIBLE) {
                    activity.loadingView.setVisibility(View.GONE);
                }
                if (activity.noResultsView.getVisibility() == View.VISIBLE) {
                    activity.noResultsView.setVisibility(View.GONE);
                }
                if (activity.stepIndex == 0) {
                    activity.reloadView.setVisibility(View.VISIBLE);
                }
                // QueryTask sends message 3 with no object, so that path ends in the timeout text.
                // Status 205 means no more data, and 403 or any other positive status means a
                // server error.
                SearchEntity result = (SearchEntity) msg.obj;
                if (result != null && result.status == 205) { // 已经没有数据
                    activity.hasMore = false;
                    if (activity.listView.getFooterViewsCount() > 0) {
                        activity.listView.removeFooterView(activity.footerView);
                    }
                    activity.loadProgress.setVisibility(View.GONE);
                } else if (result!=null && result.status == 403) {
                    activity.loadMoreText.setText(VelrotoResourceMap.getStringId(activity.getApplicationContext(),
                            "velroto_superyellowpage_request_server_error"));
                    activity.loadProgress.setVisibility(View.GONE);
                } else if(result!=null &&result.status > 0){
                    activity.loadMoreText.setText(VelrotoResourceMap.getStringId(activity.getApplicationContext(),
                            "velroto_superyellowpage_request_server_error"));
                    activity.loadProgress.setVisibility(View.GONE);
                }else {
                    activity.loadMoreText.setText(VelrotoResourceMap.getStringId(activity.getApplicationContext(),
                            "velroto_superyellowpage_request_server_timeout"));
                    activity.loadProgress.setVisibility(View.GONE);
                }

                // Undoes the increment from onScrollStateChanged so a retry asks for the same
                // page; a failed load at 40, for example, returns to 20. Status 205 keeps the
                // offset, since paging has ended.
                if (activity.stepIndex > 0 && (result == null || result.status != 205)) {
                    activity.stepIndex -= activity.pageSize;
                }
                activity.loading = false;
                break;

        }
    }
}
