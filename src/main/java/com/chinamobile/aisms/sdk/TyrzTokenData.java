/*
 * Holds an appId and appKey, both declared non-null, plus an optional sourceId, for use as token
 * parameters.
 */
package com.chinamobile.aisms.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@PublicApi
public class TyrzTokenData {
    /**
     * NonNull and Nullable are annotations only; nothing here rejects a null value at run time.
     */
    public TyrzTokenData(@NonNull String appId, @NonNull String appKey, @Nullable String sourceId) {
        this.appId = appId;
        this.appKey = appKey;
        this.sourceId = sourceId;
    }

    public String appId;

    public String appKey;

    public String sourceId;
}
