package com.huawei.nd.mgr;

import com.huawei.nd.basic.http.HttpHandler;
import com.huawei.nd.basic.http.NDRequest;
import com.huawei.nd.basic.http.NDResponse;
import com.huawei.nd.basic.util.LoginCallback;
import com.huawei.nd.basic.util.MyApp;
import com.huawei.nd.basic.util.ThreadUtils;
import com.huawei.nd.basic.util.UiObserver;
import com.huawei.nd.mgr.bean.LoginResp;
import com.huawei.nd.mgr.bean.SetAuthenticationReq;
import com.huawei.nd.mgr.bean.SetAuthenticationResp;
import com.huawei.nd.mgr.bean.SetPropertiesReq;

import java.util.Observer;

/**
 * The session of the SDK: where its servers are, the login, and the account and token that later
 * calls carry. Results reach the observers of the request, on the main thread.
 */
public interface ICMgr {

    /**
     * Server addresses, channel and timeouts for every later call; kept, nobody is told.
     *
     * @param request <b>请求参数：</b>{@link SetPropertiesReq}
     */
    void setProperties(NDRequest<?> request);

    /**
     * Logs in at the AAS server; the observers get a {@link LoginResp} (resultCode 0 and a token on
     * success), with an ErrorInfo as data when the server could not be reached.
     *
     * @param request <b>请求参数：</b>{@link com.huawei.nd.mgr.bean.LoginReq}
     */
    void login(NDRequest<?> request);

    /**
     * Makes the account and token of the request the session of later calls; the observers get a
     * {@link SetAuthenticationResp}. A null request changes nothing.
     *
     * @param request <b>请求参数：</b>{@link SetAuthenticationReq}
     */
    void setAuthentication(NDRequest<?> request);

    class Creator {

        private Creator() {
        }

        public static ICMgr newInstance() {
            return new ClientMgr();
        }

        private static class ClientMgr implements ICMgr {

            @Override
            public void setProperties(NDRequest<?> request) {
                MyApp.properties = (SetPropertiesReq) request.getRequest();
            }

            @Override
            public void login(final NDRequest<?> request) {
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        HttpHandler handler = new HttpHandler();
                        NDResponse<LoginResp> response = new NDResponse<LoginResp>(LoginResp.class);
                        handler.setResponse(response);
                        for (Observer o : request.getObservers()) {
                            response.addObserver(new UiObserver(o));
                        }
                        // added last, so told first: the session is set before the app hears of it
                        response.addObserver(new LoginCallback(request));
                        handler.sendRequest(request);
                    }
                });
            }

            @Override
            public void setAuthentication(NDRequest<?> request) {
                if (request == null) {
                    return;
                }
                SetAuthenticationReq req = (SetAuthenticationReq) request.getRequest();
                MyApp.userName = req.getAccount();
                MyApp.rcsToken = req.getToken();
                MyApp.accessName = req.getSysName();
                MyApp.putToken(req.getAccount(), req.getToken());
                NDResponse<SetAuthenticationResp> response =
                        new NDResponse<SetAuthenticationResp>(SetAuthenticationResp.class);
                response.getResponse().setDescription("ok");
                for (Observer o : request.getObservers()) {
                    response.addObserver(new UiObserver(o));
                }
                response.notifyLoaded();
            }
        }
    }
}
