/*
 * Common base for the scan network calls. The constructor stores the context and parser and then
 * runs prepare and buildRequest, so each subclass starts its call while it is being constructed.
 * execute takes the raw reply, parses it into result and notifies the listener, while getTaskName
 * reports the request body as JSON.
 */
package com.evledex.scanlib.network.request;

import android.content.Context;

import com.evledex.scanlib.callback.BaseTask;
import com.evledex.scanlib.callback.TaskListener;
import com.evledex.scanlib.network.http.model.BaseResponse;
import com.evledex.scanlib.network.http.parser.ParseConfig;
import com.evledex.scanlib.network.body.RequestBody;
import com.evledex.scanlib.util.Logger2;

/**
 * 扫一扫 BaseRequest
 *
 */
public abstract class BaseScanRequest extends BaseTask {
    static final String TAG = "b";

    protected Context context;
    public ParseConfig<BaseResponse> parser = null;
    protected RequestBody requestBody;
    public BaseResponse result = null;

    public BaseScanRequest(Context context, ParseConfig<BaseResponse> parser,
                           TaskListener listener) {
        super(listener);
        this.parser = parser;
        this.context = context;

        // Context and parser must be assigned before this point, because buildRequest reads
        // context. A body given through setRequestBody can only arrive after construction, so
        // buildRequest never sees it.
        prepare();
        buildRequest();
    }

    @Override
    protected void prepare() {
    }

    protected abstract void buildRequest();

    public void setRequestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
    }

    @Override
    public void execute(String data) {
        // A null reply is reported as error 998 and never reaches the parser.
        if (data == null) {
            notifyError(998, "获取数据错误");
            return;
        }
        try {
            if (parser != null) {
                result = parser.parseResponse(data);
                notifyResult(this);
            } else {
                // Throwing here sends a missing parser through the catch below, so it reports the
                // same error 999 as a parse failure.
                throw new Exception("Parser is null.");
            }
        } catch (Exception e) {
            Logger2.error(e);
            notifyError(999, "响应数据解析类型不支持");
        }
    }

    @Override
    public String getTaskName() {
        // Returns null when no body has been set, or when serialising the body throws.
        if (requestBody == null) {
            return null;
        }
        try {
            return requestBody.toJson();
        } catch (Exception e) {
            return null;
        }
    }

    protected String getTimestamp() {
        // The current time in milliseconds as a decimal string, for example a 13-digit count.
        return String.valueOf(System.currentTimeMillis());
    }
}
