/*
 * Declares share-link calls for creating, deleting, getting direct links and listing. Each reports
 * through a McloudShareListener and returns an operation, and listing takes two ints and an Order.
 */
package com.chinamobile.mcloud.api.share;

import com.chinamobile.mcloud.api.base.McloudOperation;

public interface McloudShareApi {
    McloudOperation addLink(Object obj, McloudShareListener mcloudShareListener, String[] strArr, String str);

    McloudOperation delLink(Object obj, McloudShareListener mcloudShareListener, String[] strArr);

    McloudOperation directLink(Object obj, McloudShareListener mcloudShareListener, String[] strArr);

    McloudOperation listLink(Object obj, McloudShareListener mcloudShareListener, int i, int i2, McloudShareNode.Order order);
}
