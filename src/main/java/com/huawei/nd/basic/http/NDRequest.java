package com.huawei.nd.basic.http;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

/**
 * One call into the SDK: the request bean (its class carries the RequestObject that names the
 * command and the server path) and the observers that are told the outcome. A client copies these
 * observers onto the NDResponse it sends the request with.
 *
 * @param <T> the request bean, e.g. LoginReq
 */
public class NDRequest<T> {

    private final T request;

    private final List<Observer> observers = new ArrayList<Observer>();

    public NDRequest(T request) {
        this.request = request;
    }

    public T getRequest() {
        return request;
    }

    /** Adds the observer once; adding it again changes nothing. */
    public synchronized void addObserver(Observer observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    /** A copy of the observers, in the order they were added. */
    public synchronized List<Observer> getObservers() {
        return new ArrayList<Observer>(observers);
    }
}
