/*
 * Sends a get-out-link request over HTTP. Creator.newInstance returns a new ClientOutLink, a
 * private class. Its getOutLink builds a fresh handler and a response typed to GetOutLinkResp,
 * copies the request's observers onto that response, then lets the handler send the request.
 */
package com.huawei.nd.outlink;

import com.huawei.nd.basic.http.HttpHandler;
import com.huawei.nd.basic.http.NDRequest;
import com.huawei.nd.basic.http.NDResponse;
import com.huawei.nd.outlink.bean.GetOutLinkResp;

import java.util.Observer;

public interface ICOutLink {
    void getOutLink(NDRequest<?> request);

    class Creator {
        private Creator() {
        }

        @SuppressWarnings("WeakerAccess")
        public static ICOutLink newInstance() {
            return new ClientOutLink();
        }

        private static class ClientOutLink implements ICOutLink {

            @SuppressWarnings("unchecked")
            @Override
            public void getOutLink(NDRequest<?> request) {
                HttpHandler httpHandler = new HttpHandler();
                NDResponse<GetOutLinkResp> response = new NDResponse<>(GetOutLinkResp.class);
                httpHandler.setResponse(response);
                // Observers are attached before sendRequest runs, so none is added after sending
                // starts.
                for (Observer observer : request.getObservers()) {
                    response.addObserver(observer);
                }
                httpHandler.sendRequest(request);
            }
        }
    }
}
