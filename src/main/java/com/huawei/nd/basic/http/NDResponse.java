package com.huawei.nd.basic.http;

import com.huawei.nd.basic.util.ErrorInfo;

import java.util.Observable;

/**
 * The outcome of one call: an instance of the response bean that the parser fills, handed to the
 * observers as the Observable. notifyLoaded tells them with no data; notifyError hands them an
 * ErrorInfo as the data, the bean then keeps what it held (its resultCode stays as parsed or 0).
 *
 * @param <T> the response bean, e.g. LoginResp
 */
public class NDResponse<T> extends Observable {

    private T response;

    public NDResponse(Class<T> clazz) {
        try {
            response = clazz.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("no public no-argument constructor: " + clazz.getName(), e);
        }
    }

    public T getResponse() {
        return response;
    }

    public void setResponse(T response) {
        this.response = response;
    }

    /** Tells every observer that the response is filled. */
    public void notifyLoaded() {
        setChanged();
        notifyObservers();
    }

    /** Tells every observer that the call failed, with an ErrorInfo(errorCode, description) as data. */
    public void notifyError(String description, int errorCode) {
        setChanged();
        notifyObservers(new ErrorInfo(errorCode, description));
    }
}
