package com.evledex.scanlib.network.http.parser.typed;

import com.evledex.scanlib.network.http.model.BaseResponse;
import com.evledex.scanlib.network.http.parser.ParseConfig;

/** A parser of JSON answers into responses of type T (a BaseResponse). */
public interface ObjectParser<T extends BaseResponse> extends ParseConfig<BaseResponse> {
}
